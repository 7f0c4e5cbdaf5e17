/*
 * Shows a settings screen for a clock widget. On creation it reads the "OldClock" private
 * preferences, fills in five checkboxes and a three-way watch-face radio group, and shows a
 * matching preview image. Each later user change writes one key to the same preferences with
 * apply() and then sends an explicit broadcast to WidgetProviderRound so the widget can redraw.
 * The preference keys are package-visible constants, and the preferences object is held in a
 * static field that every listener reads. The options menu adds one item that opens a store
 * listing, with a web address as fallback.
 */
package de.lorrator.oldwatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

public class MainActivity extends Activity {

    private static final String TAG = "OldClockMain";

    /**
     * Keys for the preference file, package-private so other classes in this package can use them.
     * When read here, BATTERY_LEVEL and DAY_DATE default to true and the other flags to false.
     * WATCH_FACE_RADIO_GROUP holds a face number of 1, 2 or 3.
     */
    static final String GOOGLE_CLOCK = "GOOGLE_CLOCK";
    static final String SQUARE_FRAME = "SQUARE_FRAME";
    static final String VINTAGE_COLOR = "VINTAGE_COLOR";
    static final String BATTERY_LEVEL = "BATTERY_LEVEL";
    static final String DAY_DATE = "DAY_DATE";
    static final String WATCH_FACE_RADIO_GROUP = "WATCH_FACE_RADIO_GROUP";
    /**
     * Static, so it is shared by all instances of this activity and stays set after onDestroy. It
     * is assigned in onCreate before any listener can run.
     */
    private static SharedPreferences mPrefs;

    /**
     * setClass makes the intent explicit, so only WidgetProviderRound receives it, whatever other
     * receivers listen for the CLOCK_WIDGET_UPDATE action. Called with the application context
     * after each saved change.
     */
    private void sendRedraw(Context context) {
        Intent redraw = new Intent(WidgetProviderRound.CLOCK_WIDGET_UPDATE);
        redraw.setClass(context, WidgetProviderRound.class);
        context.sendBroadcast(redraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_main);

        final RadioGroup rgWatchFace = findViewById(R.id.watch_face_radio_group);
        final CheckBox cbBattery = findViewById(R.id.battery_level_switch);
        final CheckBox cbDayDate = findViewById(R.id.day_date_switch);
        final CheckBox cbSquareFrame = findViewById(R.id.square_frame_switch);
        final CheckBox cbGoogleClock = findViewById(R.id.google_clock_switch);
        final CheckBox cbVintageColor = findViewById(R.id.vintage_color_switch);

        mPrefs = getSharedPreferences("OldClock", MODE_PRIVATE);

        // Fallback values used only if mPrefs is null; they match the defaults passed to the
        // getters below.
        boolean battLevel = true;
        boolean dayDate = true;
        boolean googleClock = false;
        boolean squareFrame = false;
        boolean vintageColor = false;

        int watchFaceNr = 1;

        if (mPrefs != null) {
            battLevel = mPrefs.getBoolean(BATTERY_LEVEL, true);
            cbBattery.setChecked(battLevel);
            Log.d(TAG, "## loaded battLevel=" + battLevel);

            dayDate = mPrefs.getBoolean(DAY_DATE, true);
            cbDayDate.setChecked(dayDate);
            Log.d(TAG, "## load dayDate=" + dayDate);

            // The face number maps to a radio button and a preview: 1 is new era, 2 old standard,
            // 3 minimal analog. For a stored 2, rb becomes the id of radio_old_standard and
            // oldstandard512 is shown.
            watchFaceNr  = mPrefs.getInt(WATCH_FACE_RADIO_GROUP, 1);
            ImageView imageView = findViewById(R.id.main_img_view);
            // Any stored number outside 1..3 leaves rb at -1. RadioGroup.check(-1) then clears the
            // selection, and the preview keeps the image from the layout.
            int rb = -1;
            switch (watchFaceNr) {
                case 1:
                    rb = findViewById(R.id.radio_new_era).getId();
                    imageView.setImageResource(R.drawable.newera2);
                    break;
                case 2:
                    rb = findViewById(R.id.radio_old_standard).getId();
                    imageView.setImageResource(R.drawable.oldstandard512);
                    break;
                case 3:
                    rb = findViewById(R.id.radio_minimal_analog).getId();
                    imageView.setImageResource(R.drawable.previewminimal512);
                    break;
            }

            // Runs before the change listener is attached further down, so restoring the saved
            // face does not write it back or broadcast a redraw.
            rgWatchFace.check(rb);
            Log.d(TAG, "## loaded watchFaceNr=" + watchFaceNr);


            squareFrame = mPrefs.getBoolean(SQUARE_FRAME, false);
            cbSquareFrame.setChecked(squareFrame);
            Log.d(TAG, "## loaded square frame=" + squareFrame);

            googleClock = mPrefs.getBoolean(GOOGLE_CLOCK, false);
            cbGoogleClock.setChecked(googleClock);
            Log.d(TAG, "## loaded Google Clock=" + googleClock);

            vintageColor = mPrefs.getBoolean(VINTAGE_COLOR, false);
            cbVintageColor.setChecked(vintageColor);
            Log.d(TAG, "## loaded vintage color=" + vintageColor);
        }

        // All five checkbox handlers follow one pattern: read the new checked state, write its key
        // with apply(), log, then broadcast. apply() updates the in-memory preferences at once and
        // writes to disk in the background, so readers of the same preferences in this process
        // already see the new value when the broadcast arrives. Click listeners fire only on user
        // clicks, not on the setChecked calls above.
        cbBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean battLevel = cbBattery.isChecked();
                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                // Without an editor nothing is saved and no redraw is sent.
                if (editor != null) {
                    editor.putBoolean(BATTERY_LEVEL, battLevel);
                    editor.apply();

                    Log.d(TAG, "## onClick battery level checkbox=" + battLevel);
                    sendRedraw(getApplicationContext());
                }
            }
        });

        cbGoogleClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean googleClock = cbGoogleClock.isChecked();
                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                if (editor != null) {
                    editor.putBoolean(GOOGLE_CLOCK, googleClock);
                    editor.apply();

                    Log.d(TAG, "## onClick Google Clock checkbox=" + googleClock);
                    sendRedraw(getApplicationContext());
                }
            }
        });

        cbVintageColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vintageColor = cbVintageColor.isChecked();
                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                if (editor != null) {
                    editor.putBoolean(VINTAGE_COLOR, vintageColor);
                    editor.apply();

                    Log.d(TAG, "## onClick Vintage Color checkbox=" + vintageColor);
                    sendRedraw(getApplicationContext());
                }
            }
        });

        cbDayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean dayDate = cbDayDate.isChecked();
                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                if (editor != null) {
                    editor.putBoolean(DAY_DATE, dayDate);
                    editor.apply();

                    Log.d(TAG, "## onClick dayDate checkbox=" + dayDate);
                    sendRedraw(getApplicationContext());
                }
            }
        });

        cbSquareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean squareFrame = cbSquareFrame.isChecked();
                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                if (editor != null) {
                    editor.putBoolean(SQUARE_FRAME, squareFrame);
                    editor.apply();

                    Log.d(TAG, "## saved square frame=" + squareFrame);
                    sendRedraw(getApplicationContext());
                }
            }
        });

        //noinspection UnusedParameters
        rgWatchFace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                Log.d(TAG, "## RadioGroup Rsrc checked=" + checkedId);

                // An id not matched below keeps face 1 and leaves the preview unchanged, yet 1 is
                // still saved.
                int watchFaceNr = 1;
                ImageView imageView = findViewById(R.id.main_img_view);
                switch (checkedId) {
                    case R.id.radio_new_era:
                        watchFaceNr = 1;
                        imageView.setImageResource(R.drawable.newera2);
                        break;
                    case R.id.radio_old_standard:
                        watchFaceNr = 2;
                        imageView.setImageResource(R.drawable.oldstandard512);
                        break;
                    case R.id.radio_minimal_analog:
                        watchFaceNr = 3;
                        imageView.setImageResource(R.drawable.previewminimal512);
                        break;
                }

                SharedPreferences.Editor editor = null;
                if (mPrefs != null) {
                    editor = mPrefs.edit();
                }

                // Saves the face number rather than the view id, so the stored value stays in 1..3
                // and matches what onCreate maps back to a button.
                if (editor != null) {
                    editor.putInt(WATCH_FACE_RADIO_GROUP, watchFaceNr);
                    editor.apply();
                    Log.d(TAG, "## RadioGroup saved watchFace=" + watchFaceNr);
                    sendRedraw(getApplicationContext());
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only more_apps_menu_item is handled here; every other item goes to the superclass.
        final int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.more_apps_menu_item) {
            try {
                // The market: scheme needs an installed app that handles it. If none does,
                // startActivity throws ActivityNotFoundException, and the catch opens the same
                // listing as an http address in whatever handles web links.
                Uri uri = Uri.parse("market://developer?id=Example+Developer");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                return true;
            }
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Only delegates to the superclass; the static mPrefs is not cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
