/*
 * Drives the app only through what Android exposes, and checks the results in stored preferences,
 * started intents, scheduled alarms and the pixels of the widget's bitmap. Each test builds its
 * own state from the helpers. placeWidget, click and broadcast idle the main looper, so the
 * provider's redraw has run before a picture is read. openSettings builds a new activity each
 * time, so it loads whatever the "OldClock" preferences hold at that moment. The pixel positions
 * assume a face centred at (256, 256), as the hand-tip arithmetic uses.
 */
package de.lorrator.oldwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/**
 * The settings screen and the widget as Android joins them: MainActivity from its launcher intent,
 * widgets placed through the AppWidgetManager, clicks on the real views, broadcasts delivered.
 * Colours are those of the placeholder art. Single pixels are read where no hand or its shadow
 * reaches at any time (the top of the battery ring, the corners); the date disc, which a hand may
 * cross, is counted by its colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldClockTest {
    /**
     * Background of the default face, seen at the top of the ring once the battery ring is
     * switched off.
     */
    private static final int NEW_ERA = Color.rgb(200, 225, 245);
    /**
     * Unlit part of the battery ring; the lit part reads as white.
     */
    private static final int RING_GREY = Color.rgb(164, 176, 186);
    /**
     * Corner colour of the square frame, compared exactly rather than with like.
     */
    private static final int FRAME = Color.rgb(110, 70, 30);
    /**
     * Counted over the whole picture rather than read at one spot, since a hand may cover part of
     * the disc.
     */
    private static final int DATE_DISC = Color.rgb(193, 198, 201);
    /**
     * First target of the more-apps menu item; WEB is expected only once the store address cannot
     * be started.
     */
    private static final String MARKET = "market://developer?id=Example+Developer";
    private static final String WEB = "http://play.google.com/store/apps/developer?id=Example+Developer";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file the settings screen writes to, so a test can seed values before
     * opening it and read them back after a click.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("OldClock", Context.MODE_PRIVATE);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Starts MainActivity with the package's own launcher intent and runs it through create, start
     * and resume, so its views show the stored settings.
     */
    private MainActivity openSettings() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Registers a round widget as a launcher would; idling lets the provider's first update run,
     * so the widget view holds a drawn picture before anything reads it.
     */
    private int placeWidget() {
        int id = widgets.createWidget(WidgetProviderRound.class, R.layout.appwidget_round);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * Idles after the click so anything the click posted to the main thread has run before the
     * caller asserts.
     */
    private void click(MainActivity settings, int viewId) {
        settings.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String action) {
        // An explicit class makes the broadcast reach the provider without any intent filter
        // match.
        app.sendBroadcast(new Intent(action).setClass(app, WidgetProviderRound.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int widgetId) {
        // The intent this click starts is read afterwards through getNextStartedActivity.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view).performClick();
    }

    private Bitmap picture(int widgetId) {
        ImageView view = widgets.getViewFor(widgetId).findViewById(R.id.widget_image_view);
        // The tick test compares these Bitmap objects by identity to see that a redraw happened.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int checkedFace(MainActivity settings) {
        return ((RadioGroup) settings.findViewById(R.id.watch_face_radio_group)).getCheckedRadioButtonId();
    }

    private int preview(MainActivity settings) {
        ImageView preview = settings.findViewById(R.id.main_img_view);
        // Compares by the resource id the preview drawable was loaded from, through the
        // Robolectric shadow, rather than by its pixels.
        return shadowOf(preview.getDrawable()).getCreatedFromResId();
    }

    /** Opaque and within a few levels of the colour in each channel: hand shadows fade out far off. */
    private static boolean like(int color, int pixel) {
        // Example: a pixel of (170, 180, 190) lies within 8 of RING_GREY in every channel and
        // matches; a pixel 9 off in one channel, or with any transparency, does not.
        return Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(color)) < 9
                && Math.abs(Color.green(pixel) - Color.green(color)) < 9
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 9;
    }

    /**
     * Because every pixel is scanned, the count measures the area of the colour wherever the hands
     * lie; a hand hides part of the disc but cannot bring its count to zero.
     */
    private static int pixelsLike(int color, Bitmap picture) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (like(color, picture.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    private void charge(int level, int scale) {
        // Sticky, so the last level stays available to a redraw that happens after this call;
        // level over scale is the charge, e.g. 50 of 100 is half.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    @Test
    public void settingsScreenShowsDefaultsThenStoredSettings() {
        MainActivity settings = openSettings();
        // With empty preferences, the first face is checked, the battery ring and day/date are on,
        // and the other switches are off.
        assertEquals(R.id.radio_new_era, checkedFace(settings));
        assertEquals(R.drawable.newera2, preview(settings));
        assertTrue(((CheckBox) settings.findViewById(R.id.battery_level_switch)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.day_date_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.square_frame_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.google_clock_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.vintage_color_switch)).isChecked());

        // Face index 2 is expected to select the old-standard button and its preview.
        prefs.edit().putInt(MainActivity.WATCH_FACE_RADIO_GROUP, 2).putBoolean(MainActivity.VINTAGE_COLOR, true).commit();
        settings = openSettings();
        assertEquals(R.id.radio_old_standard, checkedFace(settings));
        assertEquals(R.drawable.oldstandard512, preview(settings));
        assertTrue(((CheckBox) settings.findViewById(R.id.vintage_color_switch)).isChecked());

        // An index with no matching button leaves the group unchecked, which RadioGroup reports as
        // -1.
        prefs.edit().putInt(MainActivity.WATCH_FACE_RADIO_GROUP, 7).commit();
        settings = openSettings();
        assertEquals(-1, checkedFace(settings));
    }

    @Test
    public void pickingAFaceSavesItSwapsThePreviewAndRedrawsTheWidget() {
        int widget = placeWidget();
        MainActivity settings = openSettings();
        // On a new widget with no battery broadcast, the top of the ring is unlit grey.
        assertTrue(like(RING_GREY, picture(widget).getPixel(256, 8)));

        click(settings, R.id.radio_minimal_analog);
        // The default of 1 only applies if nothing was saved, so reading 3 shows that the click
        // stored the minimal face.
        assertEquals(3, prefs.getInt(MainActivity.WATCH_FACE_RADIO_GROUP, 1));
        assertEquals(R.drawable.previewminimal512, preview(settings));
        // face 3 is a translucent disc, so even the ring over it lets the background through
        int top = picture(widget).getPixel(256, 8);
        assertTrue(Color.alpha(top) > 0 && Color.alpha(top) < 255);
    }

    @Test
    public void eachDisplayOptionIsSavedAndRedrawsTheWidget() {
        int widget = placeWidget();
        MainActivity settings = openSettings();
        // By default the day/date disc is drawn and the corners stay fully transparent, since the
        // round face leaves them empty.
        assertTrue(pixelsLike(DATE_DISC, picture(widget)) > 1000);
        assertEquals(Color.TRANSPARENT, picture(widget).getPixel(10, 10));

        // Each click flips one switch from its default; the widget is not placed again, so any
        // change in its picture comes from the settings screen.
        click(settings, R.id.battery_level_switch);
        assertFalse(prefs.getBoolean(MainActivity.BATTERY_LEVEL, true));
        // With the ring off, the same top pixel shows the face background instead.
        assertTrue(like(NEW_ERA, picture(widget).getPixel(256, 8)));

        click(settings, R.id.day_date_switch);
        assertFalse(prefs.getBoolean(MainActivity.DAY_DATE, true));
        assertEquals(0, pixelsLike(DATE_DISC, picture(widget)));

        click(settings, R.id.square_frame_switch);
        assertTrue(prefs.getBoolean(MainActivity.SQUARE_FRAME, false));
        assertEquals(FRAME, picture(widget).getPixel(10, 10));

        click(settings, R.id.vintage_color_switch);
        assertTrue(prefs.getBoolean(MainActivity.VINTAGE_COLOR, false));
        // Checked loosely: the top pixel's blue must fall more than 40 below NEW_ERA's 245, i.e.
        // below 205.
        assertTrue(Color.blue(picture(widget).getPixel(256, 8)) < Color.blue(NEW_ERA) - 40);
    }

    @Test
    public void aTapOpensTheSettingsOrTheFirstInstalledClockApp() {
        int widget = placeWidget();
        tap(widget);
        // By default the tap opens the settings screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // While no known clock app is installed, the clock switch makes the tap start a generic
        // main/launcher intent with no component.
        click(openSettings(), R.id.google_clock_switch);
        assertTrue(prefs.getBoolean(MainActivity.GOOGLE_CLOCK, false));
        tap(widget);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));

        ComponentName deskClock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
        ComponentName alarmClock = new ComponentName("com.android.alarmclock", "com.android.alarmclock.AlarmClock");
        // Installs the clocks one at a time and sends the update broadcast, so the provider builds
        // its tap target again from what is now installed.
        for (ComponentName clock : new ComponentName[]{deskClock, alarmClock}) {
            ActivityInfo info = new ActivityInfo();
            info.packageName = clock.getPackageName();
            info.name = clock.getClassName();
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            broadcast(WidgetProviderRound.CLOCK_WIDGET_UPDATE);
            tap(widget);
            // deskClock is listed fourth, alarmClock second: once both are there, alarmClock wins
            assertEquals(clock, shadowOf(app).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void moreAppsOpensTheStoreOrElseTheSamePageOnTheWeb() {
        MainActivity settings = openSettings();
        // With activity checks off, which is Robolectric's default, the start is recorded even
        // though nothing resolves the store address.
        shadowOf(settings).clickMenuItem(R.id.more_apps_menu_item);
        assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());

        // From here, an intent that no activity resolves fails to start, and only the web address
        // is given a browser, so the menu has to fall back to it.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        shadowOf(settings).clickMenuItem(R.id.more_apps_menu_item);
        assertEquals(WEB, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void placedWidgetShowsFaceRingDateAndHandsAtTheCurrentTime() {
        // Half charge is broadcast before placing, so the first draw already sees it.
        charge(50, 100);
        Calendar now = Calendar.getInstance();
        Bitmap clock = picture(placeWidget());

        assertTrue(like(Color.WHITE, clock.getPixel(299, 10))); // right of the top: charged half
        // The left of the top stays grey, so the lit arc runs clockwise from twelve.
        assertTrue(like(RING_GREY, clock.getPixel(213, 10)));
        assertTrue(pixelsLike(DATE_DISC, clock) > 1000);
        // Angles are in radians clockwise from twelve: one minute is pi/30, and the hour hand
        // moves pi/360 per minute; at 3:30, 210 minutes give 7*pi/12. Calendar.HOUR runs from 0 to
        // 11.
        double minuteAngle = now.get(Calendar.MINUTE) * Math.PI / 30;
        double hourAngle = (now.get(Calendar.HOUR) * 60 + now.get(Calendar.MINUTE)) * Math.PI / 360;
        // Tips are sampled 200 and 120 pixels out from (256, 256); y is subtracted because bitmap
        // rows grow downward. Both hands must be dark red-wise there.
        int minuteTip = clock.getPixel((int) (256 + 200 * Math.sin(minuteAngle)), (int) (256 - 200 * Math.cos(minuteAngle)));
        int hourTip = clock.getPixel((int) (256 + 120 * Math.sin(hourAngle)), (int) (256 - 120 * Math.cos(hourAngle)));
        assertTrue(Color.red(minuteTip) < 60 && Color.red(hourTip) < 60);
    }

    @Test
    public void batteryRingIsEmptyWithoutABroadcastAndFullAtMost() {
        int widget = placeWidget();
        // With no battery broadcast, the spot that half charge would light is still grey, so the
        // ring starts empty.
        assertTrue(like(RING_GREY, picture(widget).getPixel(299, 10)));

        // A level above its scale must still draw no more than a full ring, with both sides of the
        // top lit.
        charge(150, 100);
        broadcast(WidgetProviderRound.CLOCK_WIDGET_UPDATE);
        assertTrue(like(Color.WHITE, picture(widget).getPixel(213, 10)));
        assertTrue(like(Color.WHITE, picture(widget).getPixel(299, 10)));
    }

    @Test
    public void ticksEveryWholeMinuteWhileAWidgetIsPlaced() throws Exception {
        // Taken before placing, so the first trigger can be checked to fall within the next
        // minute.
        long placed = System.currentTimeMillis();
        int first = placeWidget();
        int second = placeWidget();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The next alarm repeats every minute, fires on a whole minute and lies within a minute of
        // placing: placed at 10:00:20.5, it fires at 10:01:00.
        ShadowAlarmManager.ScheduledAlarm repeating = alarms.peekNextScheduledAlarm();
        assertEquals(60 * 1000, repeating.getIntervalMs());
        assertEquals(0, repeating.getTriggerAtMs() % (60 * 1000));
        assertTrue(repeating.getTriggerAtMs() > placed && repeating.getTriggerAtMs() <= placed + 60 * 1000);

        Bitmap firstBefore = picture(first);
        Bitmap secondBefore = picture(second);
        // Fires the alarm's PendingIntent directly; both widgets must then hold new Bitmap
        // objects, so one tick redraws every placed widget.
        repeating.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstBefore, picture(first));
        assertNotSame(secondBefore, picture(second));
        // After a tick, the next alarm is still aligned to a minute and lies in the future.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(0, next.getTriggerAtMs() % (60 * 1000));
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());

        // Android sends DISABLED when the last widget is removed; the alarm must then be gone.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
