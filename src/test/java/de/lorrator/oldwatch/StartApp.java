/*
 * Renders the app once off-device and writes two PNG images for inspection, without asserting
 * anything. It launches the settings screen and places a widget with the same steps the tests use,
 * and idles the main looper so the widget has drawn its picture. It then draws the activity's
 * whole window into a bitmap of its laid-out size and saves it, followed by the widget's own
 * bitmap.
 */
package de.lorrator.oldwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start. Robolectric stands in for the Android device: this opens the settings screen from the
 * launcher and places one widget, as Android does, and saves both as target/settings.png and
 * target/widget.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws IOException {
        // Sends Android log output to standard out, so it appears in the run's console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetProviderRound.class, R.layout.appwidget_round);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = settings.getWindow().getDecorView();
        // The size comes from the layout that setup() performed, under the w360dp-h640dp
        // qualifier; a zero width or height would make createBitmap throw.
        Bitmap screenBitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(screenBitmap));
        save(screenBitmap, "target/settings.png");
        ImageView widget = widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view);
        save(((BitmapDrawable) widget.getDrawable()).getBitmap(), "target/widget.png");
    }

    private static void save(Bitmap bitmap, String path) throws IOException {
        // The quality argument is ignored for lossless PNG, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
