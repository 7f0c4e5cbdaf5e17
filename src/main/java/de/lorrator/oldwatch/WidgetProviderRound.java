/*
 * Draws an analogue clock into a bitmap and pushes it to every home-screen widget instance of this
 * provider through RemoteViews. onEnabled arms an RTC alarm for the start of the next minute. Each
 * CLOCK_WIDGET_UPDATE broadcast redraws all instances and re-arms a single exact alarm for the
 * following minute, and onDisabled cancels that alarm. All paints and setting flags are static and
 * shared by every instance and call: the constructor styles the paints, and updateAppWidget
 * reloads the flags from the "OldClock" preferences before drawing. Layers go down in a fixed
 * order: face, frame, battery ring, date, hands, hub, tint.
 */
package de.lorrator.oldwatch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implementation of the Android Widget to create a classic (battery motor powered)
 * watch hand look.
 */
public class WidgetProviderRound extends AppWidgetProvider {
    /**
     * Tag for every debug log line written by this provider.
     */
    private static final String LOG_TAG = "OldClockWidget";

    /**
     * Static paints are shared by every widget and every instance; the constructor sets their base
     * style, and updateAppWidget changes stroke widths, colours and shadows on them in place
     * before each draw.
     */
    private static Paint grayPaint = new Paint();
    private static Paint hourPaint = new Paint();
    private static Paint minutePaint = new Paint();
    private static Paint whitePaint = new Paint();
    private static Paint halfwhite = new Paint();
    private static Paint lightGray = new Paint();

    private static Paint blackPaint = new Paint();
    private static Paint minimalAnalogPaint = new Paint();
    private static Paint vintagePaint = new Paint();
    private static boolean activeVintageColor = true; // by default the vintage gold color is on!
    private static boolean drawBatteryLevel = true; // by default the battery level gauge is on!
    /**
     * Translucent brown, alpha 100 of 255, laid over the whole face when the vintage setting is
     * on.
     */
    private static final int vintageColor = Color.argb(100, 102, 72, 27);
    private static int watchFaceNr = 1; // by default the first watch face
    private static boolean drawDayDate = true; // by default draw the date
    private static boolean squareFrame = true;
    private static boolean launchGoogleClock = false; // start/open Google clock instead of MainActivity when clicking on widget?

    /**
     * Broadcast action used both as the tick alarm's intent action and as the test in onReceive,
     * so both must keep the same value.
     */
    public static String CLOCK_WIDGET_UPDATE = "de.lorrator.oldwatch.CLOCK_WIDGET_UPDATE";

    /**
     * Runs each time an instance is created and restyles the shared static paints. This also
     * restores the shadow layers that updateAppWidget clears for face 3.
     */
    public WidgetProviderRound() {
        grayPaint.setColor(Color.DKGRAY);
        grayPaint.setStyle(Paint.Style.STROKE);
        grayPaint.setStrokeCap(Paint.Cap.ROUND);
        grayPaint.setShadowLayer(3 * 8f, 0, 4 * 8f, Color.BLACK);
        grayPaint.setStrokeWidth(3 * 4f);
        grayPaint.setAntiAlias(true);

        hourPaint.setColor(Color.BLACK);
        hourPaint.setStyle(Paint.Style.STROKE);
        hourPaint.setStrokeCap(Paint.Cap.SQUARE);
        hourPaint.setShadowLayer(3 * 8f, 0, 2.5f * 8f, Color.BLACK);
        hourPaint.setAntiAlias(true);
        hourPaint.setStrokeWidth(10f * 4f);

        minutePaint.setColor(Color.BLACK);
        minutePaint.setStyle(Paint.Style.STROKE);
        minutePaint.setStrokeCap(Paint.Cap.SQUARE);
        minutePaint.setShadowLayer(3.5f * 8f, 0, 4 * 8f, Color.BLACK);
        minutePaint.setAntiAlias(true);
        minutePaint.setStrokeWidth(6f * 4f);

        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setStrokeWidth(6f * 4f);

        halfwhite.setColor(Color.argb(127, 127, 127, 127));
        halfwhite.setAntiAlias(true);
        halfwhite.setStyle(Paint.Style.STROKE);
        halfwhite.setStrokeCap(Paint.Cap.ROUND);
        halfwhite.setStrokeWidth(5f * 4f);

        lightGray.setColor(Color.argb(210, 192, 192, 192));
        lightGray.setAntiAlias(true);
        lightGray.setStyle(Paint.Style.FILL);

        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setTextAlign(Paint.Align.CENTER);
        blackPaint.setTextSize(25 * 3f);
        blackPaint.setTypeface(Typeface.SERIF);

        minimalAnalogPaint.setColor(Color.argb(127, 255, 255, 255));
        minimalAnalogPaint.setAntiAlias(true);
        minimalAnalogPaint.setStyle(Paint.Style.FILL);

        vintagePaint.setColor(vintageColor);
        vintagePaint.setAntiAlias(true);
        vintagePaint.setStyle(Paint.Style.FILL);

        Log.d(LOG_TAG, "## constructor done.");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget broadcasts such as update, enabled
        // and disabled to the callbacks below.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        if (CLOCK_WIDGET_UPDATE.equals(action)) {
            // re/draw the clock
            ComponentName provider = new ComponentName(context.getPackageName(), getClass().getName()); // de.lorrator.oldwatch.WidgetProviderRound
            AppWidgetManager am = AppWidgetManager.getInstance(context);
            // Looks up every placed instance of this provider, so one tick redraws all of them;
            // with no widgets placed, the loop does nothing.
            int[] appWidgetIds = am.getAppWidgetIds(provider);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, am, appWidgetId);
            }
            Log.d(LOG_TAG, "CLOCK_WIDGET_UPDATE Intent done.");

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Rounds up to the next whole minute, for example 10:41:27.300 plus one minute is
            // 10:42:27.300, and clearing seconds and milliseconds gives 10:42:00.000.
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(System.currentTimeMillis());
            alarmTime.add(Calendar.MINUTE, 1);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);
            // RTC does not wake the device, so ticks can arrive late while it sleeps. Because the
            // PendingIntent equals the one from onEnabled, this replaces any earlier alarm rather
            // than adding another.
            alarmManager.setExact(AlarmManager.RTC, alarmTime.getTimeInMillis(), createClockTickIntent(context));
            Log.d(LOG_TAG, "onReceive(): alarm set to: " + alarmTime.getTime().toString());
        }
    }

    /**
     * Builds the tick broadcast aimed explicitly at this provider class. Request code 0 and an
     * identical intent make every call return an equal PendingIntent, so set and cancel act on the
     * same alarm.
     */
    private PendingIntent createClockTickIntent(Context context) {
        Intent intent = new Intent(CLOCK_WIDGET_UPDATE);
        intent.setClass(context, WidgetProviderRound.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Called when the last widget instance is removed; cancelling the equal PendingIntent
        // stops further ticks.
        alarmManager.cancel(createClockTickIntent(context));

        Log.d(LOG_TAG, "Widget Provider disabled.");
    }

    /**
     * Called when the first widget instance is placed; the first tick then keeps itself going
     * through onReceive.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(System.currentTimeMillis());
        alarmTime.add(Calendar.MINUTE, 1);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        alarmManager.setExact(AlarmManager.RTC, alarmTime.getTimeInMillis(), createClockTickIntent(context));
        // Both calls use an equal PendingIntent, so AlarmManager keeps only this later, repeating
        // one-minute alarm. The first tick's onReceive then replaces it with a single exact alarm.
        alarmManager.setRepeating(AlarmManager.RTC, alarmTime.getTimeInMillis(), 60 * 1000, createClockTickIntent(context));
        Log.d(LOG_TAG, "onEnabled(): alarm set to: " + alarmTime.getTime().toString());
    }

    /* 
* update
* this method is called to update the AppWidget
*
* (non-Javadoc)
* @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
*/
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // update each of the app widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i) {

            // update the widget
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
            Log.d(LOG_TAG, "## widget onUpdate() finished.");
        }
    }

    /**
     * Returns the intent to start a clock app registered on the device.
     *
     * @param context will be used to get access to system PackageManager
     * @return the clock intent of the first clock app found, or a plain launcher
     * intent without component if none of the known clock apps was found on the device.
     */
    static Intent getGoogleClockIntent(Context context) {
        // Used to test whether each candidate clock activity is installed.
        PackageManager packageManager = context.getPackageManager();
        // Starts as a plain launcher intent with no component, which is what gets returned when no
        // listed activity exists.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        // known clock apps, tried in order: display name, package name, activity name
        String[][] clockNameVariants = new String[][]{
                {"Google Desk Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Android Alarm Clock", "com.android.alarmclock", "com.android.alarmclock.AlarmClock"},
                {"Google Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Android Desk Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"},
                {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
                {"Sony Ericsson Xperia Z", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer_WorldClock"},
                {"ASUS Tablets", "com.asus.deskclock", "com.asus.deskclock.DeskClock"}
        };
        // Each entry holds a display name used only for logging, a package name and an activity
        // class name.
        String clockName, clockPackageName, clockActivityName;

        for (String[] clockNameVariant : clockNameVariants) {
            clockName = clockNameVariant[0];
            clockPackageName = clockNameVariant[1];
            clockActivityName = clockNameVariant[2];
            try {
                ComponentName cn = new ComponentName(clockPackageName, clockActivityName);
                // Throws NameNotFoundException when that activity is not installed; the catch logs
                // it and moves on to the next entry.
                packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                // The first installed entry wins and stops the search, so list order sets the
                // priority.
                intent.setComponent(cn);
                Log.d(LOG_TAG, "## Found " + clockName + " --> " + clockPackageName + "/" + clockActivityName);
                break;
            } catch (PackageManager.NameNotFoundException ex) {
                Log.d(LOG_TAG, clockName + " does not exists: " + ex.toString());
            }
        }

        return intent;
    }

    /**
     * get the current status of the battery as a float value from 0 to 1.
     *
     * @param context used to read the sticky battery status broadcast
     * @return batteryLevel floatNumber between 0f to 1f
     */
    private static float getBatteryLevel(Context context) {
        // Stays 0 when the battery status broadcast cannot be read.
        float batteryLevel = 0f;
        // With a null receiver this only returns the last sticky battery broadcast, or null,
        // without registering anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // the battery status intent may be null on some devices
        try {
            int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Example: level 57 and scale 100 give 0.57. If both extras are missing, -1 / -1 gives
            // 1.
            batteryLevel = (float) rawLevel / scale;
        } catch (NullPointerException e) {
            // Could not get current battery status
            batteryLevel = 0f;
        }

        // make sure the battery level is inside correct bound range
        if (batteryLevel < 0f) {
            // Clamps to the 0..1 range the arc sweep expects; a scale of 0 with a positive level
            // gives infinity, which clamps to 1.
            batteryLevel = 0f;
        } else if (batteryLevel > 1f) {
            batteryLevel = 1f;
        }

        return batteryLevel;
    }

    /**
     * Reloads settings, builds the click action, composites the clock into a new bitmap the size
     * of the face drawable, and sends it to one widget id. It is static, so it reads and
     * overwrites the shared static flags and paints.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Bitmap faceBitmap;
        final Resources resources = context.getResources();

        // load stored shared preferences
        SharedPreferences savedSettings = context.getSharedPreferences("OldClock", Context.MODE_PRIVATE);
        // Missing keys fall back to the defaults given here, so face 1, battery ring and date are
        // on, while frame, external clock app and vintage tint are off.
        if (savedSettings != null) {
            drawBatteryLevel = savedSettings.getBoolean("BATTERY_LEVEL", true);
            watchFaceNr = savedSettings.getInt("WATCH_FACE_RADIO_GROUP", 1);
            Log.d(LOG_TAG, "## loaded watchfaceNr=" + watchFaceNr);
            drawDayDate = savedSettings.getBoolean("DAY_DATE", true);
            Log.d(LOG_TAG, "## loaded dayDate=" + drawDayDate);
            squareFrame = savedSettings.getBoolean("SQUARE_FRAME", false);
            Log.d(LOG_TAG, "## loaded square frame=" + squareFrame);
            launchGoogleClock = savedSettings.getBoolean("GOOGLE_CLOCK", false);
            Log.d(LOG_TAG, "## loaded Google Clock=" + launchGoogleClock);

            activeVintageColor = savedSettings.getBoolean("VINTAGE_COLOR", false);
            Log.d(LOG_TAG, "## loaded Vintage Color=" + activeVintageColor);
        }

        // Construct the RemoteViews for the widget object
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_round);

        Intent eventIntent; /** intent for showing an activity */
        // The click either opens an installed clock app or this app's MainActivity.
        PendingIntent pendingIntent = null;
        if (launchGoogleClock) {
            eventIntent = getGoogleClockIntent(context);
            pendingIntent = PendingIntent.getActivity(context, 0, eventIntent, 0);
        } else {
            eventIntent = new Intent(context, MainActivity.class);
            eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // a unique action keeps the system from reusing a cached pending intent
            eventIntent.setAction("NO CACHE: " + System.currentTimeMillis());
            // Using the widget id as request code and a time-based action gives each widget its
            // own PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, appWidgetId, eventIntent, 0);
        }
        remoteViews.setOnClickPendingIntent(R.id.widget_image_view, pendingIntent);

        // HOUR is the 12-hour value 0..11, which matches the 720-minute dial used for the hour
        // hand below.
        GregorianCalendar cal = new GregorianCalendar();
        int h = cal.get(Calendar.HOUR);
        int minutes = cal.get(Calendar.MINUTE);

        Drawable clockDrawable = null;

        // Face 2 has its own drawable. Face 1, face 3 and any other value use newera2, so face 3
        // is still sized by that bitmap.
        switch (watchFaceNr) {
            case 1:
                clockDrawable = context.getResources().getDrawable(R.drawable.newera2, null);
                break;

            case 2:
                clockDrawable = context.getResources().getDrawable(R.drawable.oldstandard512, null);
                break;

            default:
                clockDrawable = context.getResources().getDrawable(R.drawable.newera2, null);
                break;
        }

        // The cast requires the face resources to be plain bitmap drawables.
        faceBitmap = ((BitmapDrawable) clockDrawable).getBitmap();
        Log.d(LOG_TAG, "faceBitmap width=" + faceBitmap.getWidth());
        // Assumes a face that is as wide as it is tall, since this radius is used for both circle
        // centre coordinates.
        int faceBitmapRadius = faceBitmap.getWidth() / 2;
        int faceBitmapHeight = faceBitmap.getHeight();
        int faceBitmapWidth = faceBitmap.getWidth();
        /** Create an empty bitmap that is used Canvas with paint operations */
        Bitmap bitmap = Bitmap.createBitmap(faceBitmapWidth, faceBitmapHeight, Bitmap.Config.ARGB_8888);
        // A new mutable ARGB canvas on each call, so nothing from the previous minute's drawing
        // remains.
        Canvas canvas = new Canvas(bitmap);

        // Face 3 replaces the image with a half-transparent white disc filling the bitmap.
        if (watchFaceNr == 3) {
            // minimalist analogue clock:
            canvas.drawCircle(faceBitmapRadius, faceBitmapRadius, faceBitmapRadius, minimalAnalogPaint);
        } else {
            // default: activate the clock face drawable-image resource to be copied/drawn onto the canvas:
            canvas.drawBitmap(faceBitmap, 0f, 0f, null);
        }

        // The frame bitmap is drawn at the origin without scaling, on top of the face.
        if (squareFrame) {
            // display outside square frame:
            faceBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bigbensquare512, null)).getBitmap();
            canvas.drawBitmap(faceBitmap, 0f, 0f, null);
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int halfwidth = width / 2;
        int halfheight = height / 2;

        // The ring is centred on the canvas with radius 0.95 of half the width, for example 256 ×
        // 0.95 = 243.2 for a 512-pixel face.
        if (drawBatteryLevel) {
            float batteryLevel = getBatteryLevel(context);
            // draw the battery gauge circle slightly inside the watch face
            float fraction = 0.95f;
            float w = halfwidth;
            float radius = fraction * w;
            float centerY = halfheight;
            RectF circleContour = new RectF(w - radius, centerY - radius, w + radius, centerY + radius);

            // Stroke width comes from a dimension resource, overriding the width set in the
            // constructor for both ring paints.
            float circleWidth = resources.getDimension(R.dimen.battery_level_stroke_width);
            halfwhite.setStrokeWidth(circleWidth);
            whitePaint.setStrokeWidth(circleWidth);

            // first always draw the whole circle in our halfwhite customized color
            canvas.drawArc(circleContour, 0, 360f, false, halfwhite);
            // draw the remaining battery level with white paint, starting at the top
            canvas.drawArc(circleContour, 270f, (360f * batteryLevel), false, whitePaint);
            // The grey full circle is the empty track. The white arc starts at 270°, the top,
            // because 0° points right and angles run clockwise; a level of 0.57 sweeps 205.2°.
            Log.d(LOG_TAG, "## battery = " + batteryLevel);
        }

        if (drawDayDate) {
            // draw the day and date into a light gray circle
            float verticalPos = 1.57f;
            if (watchFaceNr == 2) {
                verticalPos = 1.53f; // standard clock has its date aperture a little higher
                // The colour is set on every draw because the shared paint keeps whatever the
                // previous draw left.
                lightGray.setColor(Color.argb(210, 211, 211, 211));
            } else {
                lightGray.setColor(Color.argb(210, 192, 192, 192));
            }
            // Disc radius is 0.27 of half the width, about 69 pixels for a 512-pixel face.
            canvas.drawCircle(halfwidth, verticalPos * halfheight, 0.27f * halfwidth, lightGray);
            float textHeight = resources.getDimension(R.dimen.day_date_text_size);
            blackPaint.setTextSize(textHeight);
            // Gives the abbreviated weekday and day of month in the device locale, for example
            // "Mon 7".
            final DateFormat format = new SimpleDateFormat("EEE d", Locale.getDefault());
            final String dateOfDayText = format.format(new Date()); // today
            // Lowering the baseline by half of text size minus descent roughly centres the text
            // vertically in the disc.
            canvas.drawText(dateOfDayText, halfwidth, verticalPos * halfheight + (blackPaint.getTextSize() - blackPaint.descent()) / 2, blackPaint);
        }

        // The shadows are cleared on the shared static paints, so they stay off for any later face
        // until the constructor runs again.
        if (watchFaceNr == 3) {
            // no shadow for clear analogous timer minutes/hours
            minutePaint.clearShadowLayer();
            hourPaint.clearShadowLayer();
            grayPaint.clearShadowLayer();
        }

        // minute hand
        float x = halfwidth;
        // One minute is 6°, or 2π/60. Sine gives x and negative cosine gives y because canvas y
        // grows downward; at 15 minutes the tip is at (1.9·x, y), pointing right. The hand reaches
        // 0.9 of the half size.
        float minuteAngle = (float) (minutes * Math.PI * 2.0 / 60.0);
        float minuteX = (float) Math.sin(minuteAngle) * x * 0.9f + x;
        float y = halfheight;
        float minuteY = y + (float) -Math.cos(minuteAngle) * y * 0.9f;
        float minuteHandWidth = resources.getDimension(R.dimen.minute_hand_stroke_width);
        minutePaint.setStrokeWidth(minuteHandWidth);
        canvas.drawLine(x, y, minuteX, minuteY, minutePaint);

        // hour hand
        float hourHandAngle = (float) ((h * 60 + minutes) * Math.PI * 2.0 / 720.0);
        // The hour angle counts minutes on a 720-minute dial, so 3:30 gives 210/720 of a turn,
        // 105°, between 3 and 4. The hand is 0.6 of the half size.
        float hourHandX = x + (float) Math.sin(hourHandAngle) * x * 0.6f;
        float hourHandY = y + (float) -Math.cos(hourHandAngle) * y * 0.6f;
        float hourHandWidth = resources.getDimension(R.dimen.hour_hand_stroke_width);
        hourPaint.setStrokeWidth(hourHandWidth);
        canvas.drawLine(x, y, hourHandX, hourHandY, hourPaint);

        // center circle:
        float centralHubWidth = resources.getDimension(R.dimen.central_hub_stroke_width);
        // The hub is drawn after both hands so it covers the point where they meet at the centre.
        float centralHubRadius = resources.getDimension(R.dimen.central_hub_radius);
        grayPaint.setStrokeWidth(centralHubWidth);
        canvas.drawCircle(x, y, centralHubRadius, grayPaint);

        // Drawn last, so the translucent tint covers the face, the ring, the date and the hands;
        // its radius is half the width.
        if (activeVintageColor) {
            canvas.drawCircle(x, y, x, vintagePaint);
        }

        // set an ImageView bitmap and update the RemoteViews of the current app widget
        remoteViews.setImageViewBitmap(R.id.widget_image_view, bitmap);
        // Replaces the whole view of this widget id with the new bitmap and click action.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        Log.d(LOG_TAG, "## updateAppWidget() / repaint finished.");
    }
}
