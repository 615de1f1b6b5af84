package com.calrevia.sdk.googlebilling;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131492871;
        public static final int TextAppearance_Compat_Notification_Info = 2131492872;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492873;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492874;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492875;
        public static final int TextAppearance_Compat_Notification_Media = 2131492876;
        public static final int TextAppearance_Compat_Notification_Time = 2131492877;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492878;
        public static final int TextAppearance_Compat_Notification_Title = 2131492879;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492880;
        public static final int Widget_Compat_NotificationActionContainer = 2131492883;
        public static final int Widget_Compat_NotificationActionText = 2131492884;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131099648;
        public static final int action_container = 2131099649;
        public static final int action_divider = 2131099650;
        public static final int action_image = 2131099651;
        public static final int action_text = 2131099652;
        public static final int actions = 2131099653;
        public static final int async = 2131099656;
        public static final int blocking = 2131099658;
        public static final int bottom = 2131099659;
        public static final int cancel_action = 2131099662;
        public static final int chronometer = 2131099665;
        public static final int end_padder = 2131099673;
        public static final int forever = 2131099674;
        public static final int icon = 2131099675;
        public static final int icon_group = 2131099676;
        public static final int info = 2131099678;
        public static final int italic = 2131099680;
        public static final int left = 2131099684;
        public static final int line1 = 2131099686;
        public static final int line3 = 2131099687;
        public static final int media_actions = 2131099690;
        public static final int none = 2131099691;
        public static final int normal = 2131099692;
        public static final int notification_background = 2131099693;
        public static final int notification_main_column = 2131099694;
        public static final int notification_main_column_container = 2131099695;
        public static final int right = 2131099699;
        public static final int right_icon = 2131099700;
        public static final int right_side = 2131099701;
        public static final int status_bar_latest_event_content = 2131099703;
        public static final int text = 2131099704;
        public static final int text2 = 2131099705;
        public static final int time = 2131099706;
        public static final int title = 2131099707;
        public static final int top = 2131099708;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2130968591;
        public static final int compat_button_inset_vertical_material = 2130968592;
        public static final int compat_button_padding_horizontal_material = 2130968593;
        public static final int compat_button_padding_vertical_material = 2130968594;
        public static final int compat_control_corner_material = 2130968595;
        public static final int notification_action_icon_size = 2130968596;
        public static final int notification_action_text_size = 2130968597;
        public static final int notification_big_circle_margin = 2130968598;
        public static final int notification_content_margin_start = 2130968599;
        public static final int notification_large_icon_height = 2130968600;
        public static final int notification_large_icon_width = 2130968601;
        public static final int notification_main_column_padding_top = 2130968602;
        public static final int notification_media_narrow_margin = 2130968603;
        public static final int notification_right_icon_size = 2130968604;
        public static final int notification_right_side_padding_top = 2130968605;
        public static final int notification_small_icon_background_padding = 2130968606;
        public static final int notification_small_icon_size_as_large = 2130968607;
        public static final int notification_subtext_size = 2130968608;
        public static final int notification_top_pad = 2130968609;
        public static final int notification_top_pad_large_text = 2130968610;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131427407;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {
                2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                2130771988, 2130771995, 2130771996 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131165184;
        public static final int status_bar_notification_info_maxnum = 2131165186;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130903071;
        public static final int notification_icon_bg_color = 2130903072;
        public static final int notification_material_background_media_default_color = 2130903073;
        public static final int primary_text_default_material_dark = 2130903074;
        public static final int ripple_material_light = 2130903075;
        public static final int secondary_text_default_material_dark = 2130903076;
        public static final int secondary_text_default_material_light = 2130903077;
    }

    public static final class attr {
        private attr() {}

        public static final int font = 2130771988;
        public static final int fontProviderAuthority = 2130771989;
        public static final int fontProviderCerts = 2130771990;
        public static final int fontProviderFetchStrategy = 2130771991;
        public static final int fontProviderFetchTimeout = 2130771992;
        public static final int fontProviderPackage = 2130771993;
        public static final int fontProviderQuery = 2130771994;
        public static final int fontStyle = 2130771995;
        public static final int fontWeight = 2130771996;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131034148;
        public static final int notification_bg = 2131034149;
        public static final int notification_bg_low = 2131034150;
        public static final int notification_bg_low_normal = 2131034151;
        public static final int notification_bg_low_pressed = 2131034152;
        public static final int notification_bg_normal = 2131034153;
        public static final int notification_bg_normal_pressed = 2131034154;
        public static final int notification_icon_background = 2131034155;
        public static final int notification_template_icon_bg = 2131034156;
        public static final int notification_template_icon_low_bg = 2131034157;
        public static final int notification_tile_bg = 2131034158;
        public static final int notify_panel_notification_icon_bg = 2131034159;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130837504;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131230728;
        public static final int notification_action_tombstone = 2131230729;
        public static final int notification_media_action = 2131230730;
        public static final int notification_media_cancel_action = 2131230731;
        public static final int notification_template_big_media = 2131230732;
        public static final int notification_template_big_media_custom = 2131230733;
        public static final int notification_template_big_media_narrow = 2131230734;
        public static final int notification_template_big_media_narrow_custom = 2131230735;
        public static final int notification_template_custom_big = 2131230736;
        public static final int notification_template_icon_group = 2131230737;
        public static final int notification_template_lines_media = 2131230738;
        public static final int notification_template_media = 2131230739;
        public static final int notification_template_media_custom = 2131230740;
        public static final int notification_template_part_chronometer = 2131230741;
        public static final int notification_template_part_time = 2131230742;
    }
}
