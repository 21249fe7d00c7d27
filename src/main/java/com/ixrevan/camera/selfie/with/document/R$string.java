/*
 * Holds a fixed table of named int constants and nothing else. No instance can be made and there
 * are no methods, so callers only read its static fields. The values rise strictly from the first
 * field to the last, 2131820544 up to 2131821030, so no two fields share a number. The run has
 * gaps, though, so a field's value cannot be worked out from its neighbour's. Each field is a
 * static final int with a constant initializer, so the Java compiler copies the number into every
 * class that reads it, and a changed value reaches only callers that are recompiled.
 */
package com.ixrevan.camera.selfie.with.document;

/**
 * Final and given only a private constructor, so it can be neither subclassed nor instantiated
 * from outside; it serves purely as a namespace for the static fields below.
 */
public final class R$string {

    /**
     * Private, so new R$string() fails to compile anywhere outside this class, and nothing inside
     * calls it.
     */
    private R$string() {
    }

    /**
     * Lowest value in the table. The fields are in ASCII order of their names, with '_' sorting
     * before lowercase letters and uppercase before lowercase, and their values rise in the same
     * order, so sorting by name or by value gives one sequence. From here to
     * abc_toolbar_collapse_description there are 27 fields one apart, 2131820544 through
     * 2131820570.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The step here is 4, not 1: abc_toolbar_collapse_description is 2131820570 and this field is
     * 2131820574. Code that steps through IDs by adding 1 would reach 2131820571 to 2131820573,
     * numbers no field in this class holds.
     */
    public static final int appbar_scrolling_view_behavior = 2131820574;
    /**
     * Another gap of 2, from 2131820574 to 2131820576. The next two fields then continue one
     * apart.
     */
    public static final int bottom_sheet_behavior = 2131820576;
    public static final int bottomsheet_action_expand_halfway = 2131820577;
    /**
     * Starts a run of 23 fields one apart, 2131820578 through 2131820600. The cameraview_filter_
     * names inside it follow the same ASCII order as the rest of the table, for example
     * cameraview_filter_autofix at 2131820579 and cameraview_filter_vignette at 2131820600.
     */
    public static final int cameraview_default_autofocus_marker = 2131820578;
    public static final int cameraview_filter_autofix = 2131820579;
    public static final int cameraview_filter_black_and_white = 2131820580;
    public static final int cameraview_filter_brightness = 2131820581;
    public static final int cameraview_filter_contrast = 2131820582;
    public static final int cameraview_filter_cross_process = 2131820583;
    public static final int cameraview_filter_documentary = 2131820584;
    public static final int cameraview_filter_duotone = 2131820585;
    public static final int cameraview_filter_fill_light = 2131820586;
    public static final int cameraview_filter_gamma = 2131820587;
    public static final int cameraview_filter_grain = 2131820588;
    public static final int cameraview_filter_grayscale = 2131820589;
    public static final int cameraview_filter_hue = 2131820590;
    public static final int cameraview_filter_invert_colors = 2131820591;
    public static final int cameraview_filter_lomoish = 2131820592;
    public static final int cameraview_filter_none = 2131820593;
    public static final int cameraview_filter_posterize = 2131820594;
    public static final int cameraview_filter_saturation = 2131820595;
    public static final int cameraview_filter_sepia = 2131820596;
    public static final int cameraview_filter_sharpness = 2131820597;
    public static final int cameraview_filter_temperature = 2131820598;
    public static final int cameraview_filter_tint = 2131820599;
    public static final int cameraview_filter_vignette = 2131820600;
    /**
     * Three consecutive values, 2131820601 to 2131820603. chip_text then skips to 2131820605, and
     * clear_text_end_icon_content_description follows at 2131820606.
     */
    public static final int character_counter_content_description = 2131820601;
    public static final int character_counter_overflowed_content_description = 2131820602;
    public static final int character_counter_pattern = 2131820603;
    public static final int chip_text = 2131820605;
    public static final int clear_text_end_icon_content_description = 2131820606;
    /**
     * A jump of 39 from the previous field at 2131820606. From here the 18 common_ fields run one
     * apart, 2131820645 through 2131820662, ending at common_signin_button_text_long.
     */
    public static final int common_google_play_services_enable_button = 2131820645;
    public static final int common_google_play_services_enable_text = 2131820646;
    public static final int common_google_play_services_enable_title = 2131820647;
    public static final int common_google_play_services_install_button = 2131820648;
    public static final int common_google_play_services_install_text = 2131820649;
    public static final int common_google_play_services_install_title = 2131820650;
    public static final int common_google_play_services_notification_channel_name = 2131820651;
    public static final int common_google_play_services_notification_ticker = 2131820652;
    public static final int common_google_play_services_unknown_issue = 2131820653;
    public static final int common_google_play_services_unsupported_text = 2131820654;
    public static final int common_google_play_services_update_button = 2131820655;
    public static final int common_google_play_services_update_text = 2131820656;
    public static final int common_google_play_services_update_title = 2131820657;
    public static final int common_google_play_services_updating_text = 2131820658;
    public static final int common_google_play_services_wear_update_text = 2131820659;
    public static final int common_open_on_phone = 2131820660;
    public static final int common_signin_button_text = 2131820661;
    public static final int common_signin_button_text_long = 2131820662;
    /**
     * 2131820668, six above the previous field. The field after it jumps to 2131820720, a step of
     * 52, which is the widest gap in this table.
     */
    public static final int error_icon_content_description = 2131820668;
    public static final int exposed_dropdown_menu_content_description = 2131820720;
    public static final int fab_transformation_scrim_behavior = 2131820721;
    public static final int fab_transformation_sheet_behavior = 2131820722;
    /**
     * After the three values 2131820720 to 2131820722, this field steps to 2131820757. It and the
     * two fields after it run one apart.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820757;
    public static final int icon_content_description = 2131820758;
    public static final int item_view_role_description = 2131820759;
    /**
     * Begins the longest unbroken run in the table: 55 fields from here to
     * mtrl_picker_toggle_to_year_selection, 2131820769 through 2131820823. Inside this run, the
     * value of a field equals 2131820769 plus the number of fields above it in the run. For
     * example, mtrl_badge_numberless_content_description is the 21st field and holds 2131820789.
     */
    public static final int material_clock_display_divider = 2131820769;
    public static final int material_clock_toggle_content_description = 2131820770;
    public static final int material_hour_selection = 2131820771;
    public static final int material_hour_suffix = 2131820772;
    public static final int material_minute_selection = 2131820773;
    public static final int material_minute_suffix = 2131820774;
    public static final int material_motion_easing_accelerated = 2131820775;
    public static final int material_motion_easing_decelerated = 2131820776;
    public static final int material_motion_easing_emphasized = 2131820777;
    public static final int material_motion_easing_linear = 2131820778;
    public static final int material_motion_easing_standard = 2131820779;
    public static final int material_slider_range_end = 2131820780;
    public static final int material_slider_range_start = 2131820781;
    public static final int material_timepicker_am = 2131820782;
    public static final int material_timepicker_clock_mode_description = 2131820783;
    public static final int material_timepicker_hour = 2131820784;
    public static final int material_timepicker_minute = 2131820785;
    public static final int material_timepicker_pm = 2131820786;
    public static final int material_timepicker_select_time = 2131820787;
    public static final int material_timepicker_text_input_mode_description = 2131820788;
    public static final int mtrl_badge_numberless_content_description = 2131820789;
    public static final int mtrl_chip_close_icon_content_description = 2131820790;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820791;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820792;
    public static final int mtrl_picker_a11y_next_month = 2131820793;
    public static final int mtrl_picker_a11y_prev_month = 2131820794;
    public static final int mtrl_picker_announce_current_selection = 2131820795;
    public static final int mtrl_picker_cancel = 2131820796;
    public static final int mtrl_picker_confirm = 2131820797;
    public static final int mtrl_picker_date_header_selected = 2131820798;
    public static final int mtrl_picker_date_header_title = 2131820799;
    public static final int mtrl_picker_date_header_unselected = 2131820800;
    public static final int mtrl_picker_day_of_week_column_header = 2131820801;
    public static final int mtrl_picker_invalid_format = 2131820802;
    public static final int mtrl_picker_invalid_format_example = 2131820803;
    public static final int mtrl_picker_invalid_format_use = 2131820804;
    public static final int mtrl_picker_invalid_range = 2131820805;
    public static final int mtrl_picker_navigate_to_year_description = 2131820806;
    public static final int mtrl_picker_out_of_range = 2131820807;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820808;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820809;
    public static final int mtrl_picker_range_header_selected = 2131820810;
    public static final int mtrl_picker_range_header_title = 2131820811;
    public static final int mtrl_picker_range_header_unselected = 2131820812;
    public static final int mtrl_picker_save = 2131820813;
    public static final int mtrl_picker_text_input_date_hint = 2131820814;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820815;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820816;
    public static final int mtrl_picker_text_input_day_abbr = 2131820817;
    public static final int mtrl_picker_text_input_month_abbr = 2131820818;
    public static final int mtrl_picker_text_input_year_abbr = 2131820819;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820820;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820821;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820822;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820823;
    /**
     * A gap of 5 after 2131820823. Five fields then run one apart, 2131820828 to 2131820832.
     */
    public static final int password_toggle_content_description = 2131820828;
    public static final int path_password_eye = 2131820829;
    public static final int path_password_eye_mask_strike_through = 2131820830;
    public static final int path_password_eye_mask_visible = 2131820831;
    public static final int path_password_strike_through = 2131820832;
    /**
     * 2131820834, two above the previous field. The 18 sns_alert_ fields after it continue one
     * apart to 2131820852.
     */
    public static final int search_menu_title = 2131820834;
    /**
     * The table holds no duplicate values, and each field is a compile-time constant. That means
     * any set of these fields can serve together as case labels in one switch statement without a
     * duplicate-label compile error.
     */
    public static final int sns_alert_action_cancel = 2131820835;
    public static final int sns_alert_action_dont_show = 2131820836;
    public static final int sns_alert_action_ok = 2131820837;
    public static final int sns_alert_action_settings = 2131820838;
    public static final int sns_alert_lackOfCameraPermissions = 2131820839;
    public static final int sns_alert_lackOfMicrophonePermissions = 2131820840;
    public static final int sns_alert_lackOfPhotoLibraryPermissions = 2131820841;
    public static final int sns_alert_lackOfSettingsPermissions = 2131820842;
    public static final int sns_alert_unableToCapturePhoto = 2131820843;
    public static final int sns_alert_unableToCaptureVideo = 2131820844;
    public static final int sns_alert_unableToFindBackCamera = 2131820845;
    public static final int sns_alert_unableToFindFrontCamera = 2131820846;
    public static final int sns_alert_unableToFindMicrophone = 2131820847;
    public static final int sns_alert_unableToRunPhotoSession = 2131820848;
    public static final int sns_alert_unableToRunVideoSession = 2131820849;
    public static final int sns_alert_unableToUseBackCamera = 2131820850;
    public static final int sns_alert_unableToUseFrontCamera = 2131820851;
    public static final int sns_alert_unableToUseMicrophone = 2131820852;
    /**
     * A jump of 41 from 2131820852. Eight fields follow one apart, 2131820893 through 2131820900.
     */
    public static final int sns_gallery_action_files = 2131820893;
    public static final int sns_gallery_type = 2131820894;
    public static final int sns_general_loadingTakesTooLong = 2131820895;
    public static final int sns_general_poweredBy = 2131820896;
    public static final int sns_general_progress_text = 2131820897;
    public static final int sns_iddoc_listing_join = 2131820898;
    public static final int sns_iddoc_listing_join_details = 2131820899;
    public static final int sns_iddoc_status_approved = 2131820900;
    /**
     * Resumes at 2131820904 after a gap of 4. The next 37 fields run one apart to
     * sns_preview_idDocWarning_brief at 2131820940, covering every sns_iddoc_type_ field and the
     * sns_liveness_, sns_oops_ and sns_preview_ fields.
     */
    public static final int sns_iddoc_type_AGREEMENT = 2131820904;
    public static final int sns_iddoc_type_BANK_CARD = 2131820905;
    public static final int sns_iddoc_type_BANK_STATEMENT = 2131820906;
    public static final int sns_iddoc_type_COMPANY_DOC = 2131820907;
    public static final int sns_iddoc_type_CONTRACT = 2131820908;
    public static final int sns_iddoc_type_DRIVERS = 2131820909;
    public static final int sns_iddoc_type_DRIVERS_TRANSLATION = 2131820910;
    public static final int sns_iddoc_type_EMPLOYMENT_CERTIFICATE = 2131820911;
    public static final int sns_iddoc_type_ID_CARD = 2131820912;
    public static final int sns_iddoc_type_ID_DOC_PHOTO = 2131820913;
    public static final int sns_iddoc_type_INCOME_SOURCE = 2131820914;
    public static final int sns_iddoc_type_INVESTOR_DOC = 2131820915;
    public static final int sns_iddoc_type_LEGAL_ENTITY = 2131820916;
    public static final int sns_iddoc_type_MRZ_DOCUMENT = 2131820917;
    public static final int sns_iddoc_type_OTHER = 2131820918;
    public static final int sns_iddoc_type_PASSPORT = 2131820919;
    public static final int sns_iddoc_type_PROFILE_IMAGE = 2131820920;
    public static final int sns_iddoc_type_PROOF_OF_PAYMENT = 2131820921;
    public static final int sns_iddoc_type_RESIDENCE_PERMIT = 2131820922;
    public static final int sns_iddoc_type_SELFIE = 2131820923;
    public static final int sns_iddoc_type_SNILS = 2131820924;
    public static final int sns_iddoc_type_TRAVEL_PASSPORT = 2131820925;
    public static final int sns_iddoc_type_UTILITY_BILL = 2131820926;
    public static final int sns_iddoc_type_VEHICLE_REGISTRATION_CERTIFICATE = 2131820927;
    public static final int sns_iddoc_type_VISA = 2131820928;
    public static final int sns_liveness_check_submitted = 2131820929;
    public static final int sns_oops_action_goBack = 2131820930;
    public static final int sns_oops_action_retry = 2131820931;
    public static final int sns_oops_fatal_html = 2131820932;
    public static final int sns_oops_fatal_title = 2131820933;
    public static final int sns_oops_network_html = 2131820934;
    public static final int sns_oops_network_title = 2131820935;
    public static final int sns_preview_idDocError_action_retake = 2131820936;
    public static final int sns_preview_idDocError_brief = 2131820937;
    public static final int sns_preview_idDocWarning_action_continue = 2131820938;
    public static final int sns_preview_idDocWarning_action_retake = 2131820939;
    public static final int sns_preview_idDocWarning_brief = 2131820940;
    /**
     * A jump of 34 from 2131820940. The sns_step_ fields from here run one apart through
     * sns_step_SELFIE_recording_readAloudText at 2131821012.
     */
    public static final int sns_step_APPLICANT_DATA_prompt = 2131820974;
    public static final int sns_step_APPLICANT_DATA_title = 2131820975;
    public static final int sns_step_IDENTITY2_prompt = 2131820976;
    public static final int sns_step_IDENTITY2_scan_backSide_brief = 2131820977;
    public static final int sns_step_IDENTITY2_scan_backSide_details = 2131820978;
    public static final int sns_step_IDENTITY2_scan_backSide_title = 2131820979;
    public static final int sns_step_IDENTITY2_scan_frontSide_brief = 2131820980;
    public static final int sns_step_IDENTITY2_scan_frontSide_details = 2131820981;
    public static final int sns_step_IDENTITY2_scan_frontSide_title = 2131820982;
    public static final int sns_step_IDENTITY3_prompt = 2131820983;
    public static final int sns_step_IDENTITY3_scan_frontSide_brief = 2131820984;
    public static final int sns_step_IDENTITY3_scan_frontSide_details = 2131820985;
    public static final int sns_step_IDENTITY3_scan_frontSide_title = 2131820986;
    public static final int sns_step_IDENTITY_prompt = 2131820987;
    public static final int sns_step_IDENTITY_scan_backSide_brief = 2131820988;
    public static final int sns_step_IDENTITY_scan_backSide_details = 2131820989;
    public static final int sns_step_IDENTITY_scan_backSide_title = 2131820990;
    public static final int sns_step_IDENTITY_scan_frontSide_brief = 2131820991;
    public static final int sns_step_IDENTITY_scan_frontSide_details = 2131820992;
    public static final int sns_step_IDENTITY_scan_frontSide_title = 2131820993;
    public static final int sns_step_IDENTITY_selector_country_placeholder = 2131820994;
    public static final int sns_step_IDENTITY_selector_country_prompt = 2131820995;
    public static final int sns_step_IDENTITY_selector_footerHtml = 2131820996;
    public static final int sns_step_IDENTITY_selector_iddoc_listIsEmpty = 2131820997;
    public static final int sns_step_IDENTITY_selector_iddoc_prompt = 2131820998;
    public static final int sns_step_IDENTITY_title = 2131820999;
    public static final int sns_step_PROOF_OF_RESIDENCE_prompt = 2131821000;
    public static final int sns_step_PROOF_OF_RESIDENCE_scan_frontSide_brief = 2131821001;
    public static final int sns_step_PROOF_OF_RESIDENCE_scan_frontSide_details = 2131821002;
    public static final int sns_step_PROOF_OF_RESIDENCE_scan_frontSide_title = 2131821003;
    public static final int sns_step_PROOF_OF_RESIDENCE_title = 2131821004;
    public static final int sns_step_SELFIE2_prompt = 2131821005;
    public static final int sns_step_SELFIE_photo_brief = 2131821006;
    public static final int sns_step_SELFIE_photo_details = 2131821007;
    public static final int sns_step_SELFIE_photo_title = 2131821008;
    public static final int sns_step_SELFIE_prompt = 2131821009;
    public static final int sns_step_SELFIE_recording_header = 2131821010;
    public static final int sns_step_SELFIE_recording_instructions = 2131821011;
    public static final int sns_step_SELFIE_recording_readAloudText = 2131821012;
    /**
     * Steps by 2 from 2131821012 to 2131821014. The 11 fields from here through sns_support_title
     * run one apart, ending at 2131821024.
     */
    public static final int sns_step_SELFIE_title = 2131821014;
    public static final int sns_step_defaults_scan_backSide_brief = 2131821015;
    public static final int sns_step_defaults_scan_backSide_details = 2131821016;
    public static final int sns_step_defaults_scan_backSide_title = 2131821017;
    public static final int sns_step_defaults_scan_frontSide_brief = 2131821018;
    public static final int sns_step_defaults_scan_frontSide_details = 2131821019;
    public static final int sns_step_defaults_scan_frontSide_title = 2131821020;
    public static final int sns_support_EMAIL_description = 2131821021;
    public static final int sns_support_EMAIL_title = 2131821022;
    public static final int sns_support_subtitle = 2131821023;
    public static final int sns_support_title = 2131821024;
    /**
     * Highest value in the table, 2131821030, six above sns_support_title. It is 486 above the
     * first field, 2131820544, and every value lies in that span.
     */
    public static final int status_bar_notification_info_overflow = 2131821030;
}
