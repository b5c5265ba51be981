package com.dralatec.traceback;

public final class R {
    public static final class attr {
        public static final int adSize=2130837540;
        public static final int adSizes=2130837541;
        public static final int adUnitId=2130837542;
        public static final int font=2130837638;
        public static final int fontProviderAuthority=2130837640;
        public static final int fontProviderCerts=2130837641;
        public static final int fontProviderFetchStrategy=2130837642;
        public static final int fontProviderFetchTimeout=2130837643;
        public static final int fontProviderPackage=2130837644;
        public static final int fontProviderQuery=2130837645;
        public static final int fontStyle=2130837646;
        public static final int fontWeight=2130837647;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=2130903040;
    }
    public static final class color {
        public static final int notification_action_color_filter=2130968666;
        public static final int notification_icon_bg_color=2130968667;
        public static final int notification_material_background_media_default_color=2130968668;
        public static final int primary_text_default_material_dark=2130968673;
        public static final int ripple_material_light=2130968678;
        public static final int secondary_text_default_material_dark=2130968679;
        public static final int secondary_text_default_material_light=2130968680;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=2131034213;
        public static final int compat_button_inset_vertical_material=2131034214;
        public static final int compat_button_padding_horizontal_material=2131034215;
        public static final int compat_button_padding_vertical_material=2131034216;
        public static final int compat_control_corner_material=2131034217;
        public static final int notification_action_icon_size=2131034295;
        public static final int notification_action_text_size=2131034296;
        public static final int notification_big_circle_margin=2131034297;
        public static final int notification_content_margin_start=2131034298;
        public static final int notification_large_icon_height=2131034299;
        public static final int notification_large_icon_width=2131034300;
        public static final int notification_main_column_padding_top=2131034301;
        public static final int notification_media_narrow_margin=2131034302;
        public static final int notification_right_icon_size=2131034303;
        public static final int notification_right_side_padding_top=2131034304;
        public static final int notification_small_icon_background_padding=2131034305;
        public static final int notification_small_icon_size_as_large=2131034306;
        public static final int notification_subtext_size=2131034307;
        public static final int notification_top_pad=2131034308;
        public static final int notification_top_pad_large_text=2131034309;
    }
    public static final class drawable {
        public static final int notification_action_background=2131099785;
        public static final int notification_bg=2131099786;
        public static final int notification_bg_low=2131099787;
        public static final int notification_bg_low_normal=2131099788;
        public static final int notification_bg_low_pressed=2131099789;
        public static final int notification_bg_normal=2131099790;
        public static final int notification_bg_normal_pressed=2131099791;
        public static final int notification_icon_background=2131099792;
        public static final int notification_template_icon_bg=2131099793;
        public static final int notification_template_icon_low_bg=2131099794;
        public static final int notification_tile_bg=2131099795;
        public static final int notify_panel_notification_icon_bg=2131099796;
    }
    public static final class id {
        public static final int action0=2131165190;
        public static final int action_container=2131165198;
        public static final int action_divider=2131165200;
        public static final int action_image=2131165201;
        public static final int action_text=2131165207;
        public static final int actions=2131165208;
        public static final int async=2131165216;
        public static final int blocking=2131165235;
        public static final int cancel_action=2131165241;
        public static final int chronometer=2131165243;
        public static final int end_padder=2131165276;
        public static final int forever=2131165279;
        public static final int icon=2131165282;
        public static final int icon_group=2131165283;
        public static final int info=2131165288;
        public static final int italic=2131165289;
        public static final int line1=2131165315;
        public static final int line3=2131165316;
        public static final int media_actions=2131165319;
        public static final int normal=2131165328;
        public static final int notification_background=2131165329;
        public static final int notification_main_column=2131165330;
        public static final int notification_main_column_container=2131165331;
        public static final int right_icon=2131165337;
        public static final int right_side=2131165338;
        public static final int status_bar_latest_event_content=2131165370;
        public static final int text=2131165376;
        public static final int text2=2131165377;
        public static final int time=2131165380;
        public static final int title=2131165381;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=2131230722;
        public static final int google_play_services_version=2131230724;
        public static final int status_bar_notification_info_maxnum=2131230725;
    }
    public static final class layout {
        public static final int notification_action=2131296303;
        public static final int notification_action_tombstone=2131296304;
        public static final int notification_media_action=2131296305;
        public static final int notification_media_cancel_action=2131296306;
        public static final int notification_template_big_media=2131296307;
        public static final int notification_template_big_media_custom=2131296308;
        public static final int notification_template_big_media_narrow=2131296309;
        public static final int notification_template_big_media_narrow_custom=2131296310;
        public static final int notification_template_custom_big=2131296311;
        public static final int notification_template_icon_group=2131296312;
        public static final int notification_template_lines_media=2131296313;
        public static final int notification_template_media=2131296314;
        public static final int notification_template_media_custom=2131296315;
        public static final int notification_template_part_chronometer=2131296316;
        public static final int notification_template_part_time=2131296317;
    }
    public static final class string {
        public static final int common_google_play_services_unknown_issue=2131361840;
        public static final int s1=2131361887;
        public static final int s2=2131361888;
        public static final int s3=2131361889;
        public static final int s4=2131361890;
        public static final int s5=2131361891;
        public static final int s6=2131361892;
        public static final int s7=2131361893;
        public static final int status_bar_notification_info_overflow=2131361903;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=2131427577;
        public static final int TextAppearance_Compat_Notification_Info=2131427578;
        public static final int TextAppearance_Compat_Notification_Info_Media=2131427579;
        public static final int TextAppearance_Compat_Notification_Line2=2131427580;
        public static final int TextAppearance_Compat_Notification_Line2_Media=2131427581;
        public static final int TextAppearance_Compat_Notification_Media=2131427582;
        public static final int TextAppearance_Compat_Notification_Time=2131427583;
        public static final int TextAppearance_Compat_Notification_Time_Media=2131427584;
        public static final int TextAppearance_Compat_Notification_Title=2131427585;
        public static final int TextAppearance_Compat_Notification_Title_Media=2131427586;
        public static final int Theme_IAPTheme=2131427611;
        public static final int Widget_Compat_NotificationActionContainer=2131427691;
        public static final int Widget_Compat_NotificationActionText=2131427692;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs. */
        public static final int[] AdsAttrs = {
            2130837540, 2130837541, 2130837542
        };
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a FontFamily. */
        public static final int[] FontFamily = {
            2130837640, 2130837641, 2130837642, 2130837643,
            2130837644, 2130837645
        };
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderAuthority}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderCerts}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderFetchStrategy}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderFetchTimeout}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderPackage}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontProviderQuery}
          attribute's value can be found in the {@link #FontFamily} array.
        */
        public static final int FontFamily_fontProviderQuery = 5;
        /** Attributes that can be used with a FontFamilyFont. */
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 2130837638,
            2130837646, 2130837647
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_android_font = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#font}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_font = 3;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontStyle}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_fontStyle = 4;
        /**
          <p>This symbol is the offset where the {@link com.dralatec.traceback.R.attr#fontWeight}
          attribute's value can be found in the {@link #FontFamilyFont} array.
        */
        public static final int FontFamilyFont_fontWeight = 5;
    };
}
