package com.google.code.yadview;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        
        public static final int[] com_android_calendar_MultiStateButton = new int[]{};

        private styleable() {
        }
    }

    public static final class style {
        public static final int CalendarActionBarStyle = 2131755183;
        public static final int CalendarTheme = 2131755184;
        public static final int CalendarTheme_WithActionBar = 2131755185;
        public static final int CalendarTheme_WithActionBarWallpaper = 2131755186;
        public static final int EditEvent_Layout = 2131755202;
        public static final int EditEventCustomActionButton = 2131755198;
        public static final int EditEventCustomActionButtonImage = 2131755199;
        public static final int EditEventCustomActionButtonText = 2131755200;
        public static final int EditEventSeparator = 2131755201;
        public static final int MonthView_DayLabel = 2131755211;
        public static final int MonthView_MiniMonthLabel = 2131755212;
        public static final int MultiStateButton = 2131755213;
        public static final int NotificationPrimaryText = 2131755221;
        public static final int NotificationSecondaryText = 2131755222;
        public static final int TextAppearance = 2131755257;
        public static final int TextAppearance_AgendaView_ValueLabel = 2131755258;
        public static final int TextAppearance_Compat_Notification = 2131755317;
        public static final int TextAppearance_Compat_Notification_Info = 2131755318;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755319;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755320;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755321;
        public static final int TextAppearance_Compat_Notification_Media = 2131755322;
        public static final int TextAppearance_Compat_Notification_Time = 2131755323;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755324;
        public static final int TextAppearance_Compat_Notification_Title = 2131755325;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755326;
        public static final int TextAppearance_Date_Range_Title = 2131755327;
        public static final int TextAppearance_EditEvent = 2131755335;
        public static final int TextAppearance_EditEvent_Button = 2131755337;
        public static final int TextAppearance_EditEvent_CalSpinnerValue = 2131755338;
        public static final int TextAppearance_EditEvent_Label = 2131755339;
        public static final int TextAppearance_EditEvent_LabelSmall = 2131755340;
        public static final int TextAppearance_EditEvent_Small = 2131755341;
        public static final int TextAppearance_EditEvent_Spinner = 2131755342;
        public static final int TextAppearance_EditEvent_SpinnerButton = 2131755343;
        public static final int TextAppearance_EditEvent_Value = 2131755344;
        public static final int TextAppearance_EditEvent_homeTime = 2131755345;
        public static final int TextAppearance_EditEventCalSpinner = 2131755336;
        public static final int TextAppearance_EventInfo_Label = 2131755346;
        public static final int TextAppearance_MonthView_DayLabel = 2131755347;
        public static final int TextAppearance_MonthView_MiniDayLabel = 2131755348;
        public static final int TextAppearance_SelectCalendar_Name = 2131755349;
        public static final int WidgetDateStyle = 2131755478;
        public static final int WidgetDayOfWeekStyle = 2131755479;
        public static final int Widget_Compat_NotificationActionContainer = 2131755464;
        public static final int Widget_Compat_NotificationActionText = 2131755465;

        private style() {
        }
    }

    public static final class string {
        public static final int day_view_new_event_hint = 2131689652;
        public static final int event_create = 2131689689;
        public static final int event_delete = 2131689690;
        public static final int event_edit = 2131689691;
        public static final int event_view = 2131689692;
        public static final int new_event_dialog_option = 2131689812;
        public static final int no_title_label = 2131689821;
        public static final int status_bar_notification_info_overflow = 2131689925;
        public static final int template_announce_item_index = 2131689943;
        public static final int show_day_view = 2131689906;

        private string() {
        }
    }

    public static final class plurals {
        public static final int month_more_events = 2131558400;

        private plurals() {
        }
    }

    public static final class layout {
        public static final int bubble_event = 2131427390;
        public static final int notification_action = 2131427460;
        public static final int notification_action_tombstone = 2131427461;
        public static final int notification_media_action = 2131427462;
        public static final int notification_media_cancel_action = 2131427463;
        public static final int notification_template_big_media = 2131427464;
        public static final int notification_template_big_media_custom = 2131427465;
        public static final int notification_template_big_media_narrow = 2131427466;
        public static final int notification_template_big_media_narrow_custom = 2131427467;
        public static final int notification_template_custom_big = 2131427468;
        public static final int notification_template_icon_group = 2131427469;
        public static final int notification_template_lines_media = 2131427470;
        public static final int notification_template_media = 2131427471;
        public static final int notification_template_media_custom = 2131427472;
        public static final int notification_template_part_chronometer = 2131427473;
        public static final int notification_template_part_time = 2131427474;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361805;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296266;
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296279;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296291;
        public static final int async = 2131296312;
        public static final int blocking = 2131296328;
        public static final int bubble_layout = 2131296347;
        public static final int cancel_action = 2131296357;
        public static final int chronometer = 2131296372;
        public static final int end_padder = 2131296490;
        public static final int event_title = 2131296496;
        public static final int forever = 2131296507;
        public static final int icon = 2131296535;
        public static final int icon_group = 2131296536;
        public static final int info = 2131296545;
        public static final int italic = 2131296547;
        public static final int line1 = 2131296624;
        public static final int line3 = 2131296625;
        public static final int media_actions = 2131296676;
        public static final int normal = 2131296698;
        public static final int notification_background = 2131296700;
        public static final int notification_main_column = 2131296701;
        public static final int notification_main_column_container = 2131296702;
        public static final int reminder_icon = 2131296753;
        public static final int repeat_icon = 2131296754;
        public static final int right_icon = 2131296764;
        public static final int right_side = 2131296765;
        public static final int status_bar_latest_event_content = 2131296927;
        public static final int text = 2131296971;
        public static final int text2 = 2131296972;
        public static final int time = 2131296981;
        public static final int title = 2131296989;
        public static final int where = 2131297138;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_alarm_white = 2131230979;
        public static final int ic_collapse_holo_light = 2131231009;
        public static final int ic_collapse_large_holo_light = 2131231010;
        public static final int ic_collapse_small_holo_light = 2131231011;
        public static final int ic_expand_holo_light = 2131231026;
        public static final int ic_expand_large_holo_light = 2131231027;
        public static final int ic_expand_small_holo_light = 2131231028;
        public static final int ic_launcher = 2131231038;
        public static final int ic_repeat_white = 2131231074;
        public static final int notification_action_background = 2131231147;
        public static final int notification_bg = 2131231148;
        public static final int notification_bg_low = 2131231149;
        public static final int notification_bg_low_normal = 2131231150;
        public static final int notification_bg_low_pressed = 2131231151;
        public static final int notification_bg_normal = 2131231152;
        public static final int notification_bg_normal_pressed = 2131231153;
        public static final int notification_icon_background = 2131231154;
        public static final int notification_template_icon_bg = 2131231155;
        public static final int notification_template_icon_low_bg = 2131231156;
        public static final int notification_tile_bg = 2131231157;
        public static final int notify_panel_notification_icon_bg = 2131231158;
        public static final int panel_month_event_holo_light = 2131231161;
        public static final int timeline_indicator_activated_holo_light = 2131231199;
        public static final int timeline_indicator_holo_light = 2131231200;
        public static final int today_blue_week_holo_light = 2131231201;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165258;
        public static final int all_day_bottom_margin = 2131165260;
        public static final int ampm_text_size = 2131165261;
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int date_header_text_size = 2131165270;
        public static final int day_header_bottom_margin = 2131165271;
        public static final int day_header_height = 2131165272;
        public static final int day_label_text_size = 2131165273;
        public static final int day_view_event_text_size = 2131165274;
        public static final int event_min_height = 2131165315;
        public static final int event_text_horizontal_margin = 2131165316;
        public static final int event_text_vertical_margin = 2131165317;
        public static final int hours_left_margin = 2131165328;
        public static final int hours_right_margin = 2131165329;
        public static final int hours_text_size = 2131165330;
        public static final int min_hours_width = 2131165334;
        public static final int new_event_hint_text_size = 2131165335;
        public static final int week_view_event_text_size = 2131165363;
        public static final int notification_action_icon_size = 2131165336;
        public static final int notification_action_text_size = 2131165337;
        public static final int notification_big_circle_margin = 2131165338;
        public static final int notification_content_margin_start = 2131165339;
        public static final int notification_large_icon_height = 2131165340;
        public static final int notification_large_icon_width = 2131165341;
        public static final int notification_main_column_padding_top = 2131165342;
        public static final int notification_media_narrow_margin = 2131165343;
        public static final int notification_right_icon_size = 2131165344;
        public static final int notification_right_side_padding_top = 2131165345;
        public static final int notification_small_icon_background_padding = 2131165346;
        public static final int notification_small_icon_size_as_large = 2131165347;
        public static final int notification_subtext_size = 2131165348;
        public static final int notification_top_pad = 2131165349;
        public static final int notification_top_pad_large_text = 2131165350;
        public static final int one_day_header_height = 2131165351;

        private dimen() {
        }
    }

    public static final class color {
        public static final int background_color = 2131099676;
        public static final int calendar_event_text_color = 2131099708;
        public static final int calendar_date_banner_text_color = 2131099706;
        public static final int calendar_future_bg_color = 2131099709;
        public static final int calendar_grid_area_selected = 2131099710;
        public static final int calendar_grid_line_highlight_color = 2131099711;
        public static final int calendar_grid_line_inner_horizontal_color = 2131099712;
        public static final int calendar_grid_line_inner_vertical_color = 2131099713;
        public static final int calendar_hour_background = 2131099714;
        public static final int calendar_hour_label = 2131099715;
        public static final int calendar_ampm_label = 2131099705;
        public static final int day_event_clicked_background_color = 2131099740;
        public static final int edit_event_separator = 2131099760;
        public static final int event_center = 2131099762;
        public static final int new_event_hint_text_color = 2131099826;
        public static final int notification_action_color_filter = 2131099827;
        public static final int notification_material_background_media_default_color = 2131099829;
        public static final int primary_text_default_material_dark = 2131099843;
        public static final int pressed = 2131099837;
        public static final int ripple_material_light = 2131099849;
        public static final int secondary_text_default_material_light = 2131099851;
        public static final int calendar_date_range_color = 2131099707;
        public static final int month_day_names_color = 2131099820;
        public static final int month_event_other_color = 2131099821;
        public static final int month_mini_day_number = 2131099822;
        public static final int month_other_month_day_number = 2131099823;
        public static final int panel_text_foreground = 2131099830;
        public static final int secondary_text_default_material_dark = 2131099850;
        public static final int week_saturday = 2131099874;
        public static final int week_sunday = 2131099875;
        public static final int notification_icon_bg_color = 2131099828;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130968743;
        public static final int fontProviderAuthority = 2130968745;
        public static final int fontProviderCerts = 2130968746;
        public static final int fontProviderFetchStrategy = 2130968747;
        public static final int fontProviderFetchTimeout = 2130968748;
        public static final int fontProviderPackage = 2130968749;
        public static final int fontProviderQuery = 2130968750;
        public static final int fontStyle = 2130968751;
        public static final int fontWeight = 2130968752;
        
        private attr() {
        }
    }
}
