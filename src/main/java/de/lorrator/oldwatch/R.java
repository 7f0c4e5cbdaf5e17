package de.lorrator.oldwatch;

public final class R {
    public static final class xml {
        public static final int appwidget_provider_round=0x7f0a0000;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int Theme_Base=0x7f090001;
        public static final int Theme_Sample=0x7f090002;
        public static final int Widget=0x7f090003;
        public static final int Widget_SampleMessage=0x7f090004;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f070000;
    }
    public static final class menu {
        public static final int mainmenu=0x7f060000;
    }
    public static final class layout {
        public static final int activity_main=0x7f050000;
        public static final int appwidget_round=0x7f050001;
    }
    public static final class id {
        public static final int battery_level_switch=0x7f040000;
        public static final int day_date_switch=0x7f040001;
        public static final int google_clock_switch=0x7f040002;
        public static final int main_img_view=0x7f040003;
        public static final int more_apps_menu_item=0x7f040004;
        public static final int radio_minimal_analog=0x7f040005;
        public static final int radio_new_era=0x7f040006;
        public static final int radio_old_standard=0x7f040007;
        public static final int square_frame_switch=0x7f040008;
        public static final int vintage_color_switch=0x7f040009;
        public static final int watch_face_radio_group=0x7f04000a;
        public static final int widget_image_view=0x7f04000b;
    }
    public static final class drawable {
        public static final int backgr_round=0x7f030000;
        public static final int bigbensquare512=0x7f030001;
        public static final int newera2=0x7f030002;
        public static final int oldstandard512=0x7f030003;
        public static final int previewminimal512=0x7f030004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f020000;
        public static final int activity_vertical_margin=0x7f020001;
        public static final int battery_level_stroke_width=0x7f020002;
        public static final int central_hub_radius=0x7f020003;
        public static final int central_hub_stroke_width=0x7f020004;
        public static final int day_date_text_size=0x7f020005;
        public static final int hour_hand_stroke_width=0x7f020006;
        public static final int minute_hand_stroke_width=0x7f020007;
    }
    public static final class color {
        public static final int colorAccent=0x7f010000;
        public static final int colorPrimary=0x7f010001;
        public static final int colorPrimaryDark=0x7f010002;
    }
}
