/*
 * Maps each string resource name to a fixed int id for the Android platform's resource lookup. The
 * 327 fields form one contiguous run from 2131492864 to 2131493190. Ids are assigned one step per
 * name, in the character-code order of the field names. The class holds no state and has no
 * methods beyond a private constructor, so code reads the fields directly as compile-time
 * constants.
 */
package com.calretor.xiaoming;

/**
 * Final and holding only static fields, it acts as a namespace: nothing can extend it, and callers
 * refer to members as R$string.name without creating an object.
 */
public final class R$string {
    /**
     * Private, so no other class can construct an instance; with no instance fields there would be
     * nothing for an object to hold.
     */
    private R$string() {
    }

    /**
     * First id of the run, 2131492864. Each later field adds one per name in sort order, so a
     * field's value minus this one gives its position: abc_action_bar_up_description is offset 1.
     */
    public static final int abc_action_bar_home_description = 2131492864;
    public static final int abc_action_bar_up_description = 2131492865;
    public static final int abc_action_menu_overflow_description = 2131492866;
    public static final int abc_action_mode_done = 2131492867;
    public static final int abc_activity_chooser_view_see_all = 2131492868;
    public static final int abc_activitychooserview_choose_application = 2131492869;
    /**
     * abc_capital_off sorts before abc_capital_on because 'f' precedes 'n', so it takes 2131492870
     * and the other takes 2131492871; ids follow spelling, not meaning.
     */
    public static final int abc_capital_off = 2131492870;
    public static final int abc_capital_on = 2131492871;
    /**
     * Each field is a constant variable initialised with a literal, so javac copies the number
     * into every class that reads it. A changed value here therefore reaches callers only when
     * they are recompiled too.
     */
    public static final int abc_font_family_body_1_material = 2131492872;
    public static final int abc_font_family_body_2_material = 2131492873;
    public static final int abc_font_family_button_material = 2131492874;
    public static final int abc_font_family_caption_material = 2131492875;
    public static final int abc_font_family_display_1_material = 2131492876;
    public static final int abc_font_family_display_2_material = 2131492877;
    public static final int abc_font_family_display_3_material = 2131492878;
    public static final int abc_font_family_display_4_material = 2131492879;
    public static final int abc_font_family_headline_material = 2131492880;
    public static final int abc_font_family_menu_material = 2131492881;
    public static final int abc_font_family_subhead_material = 2131492882;
    public static final int abc_font_family_title_material = 2131492883;
    /**
     * The nine *_shortcut_label fields from alt to sym take 2131492884 through 2131492892.
     * abc_prepend_shortcut_label follows at 2131492893 because 'p' sorts after 'm'.
     */
    public static final int abc_menu_alt_shortcut_label = 2131492884;
    public static final int abc_menu_ctrl_shortcut_label = 2131492885;
    public static final int abc_menu_delete_shortcut_label = 2131492886;
    public static final int abc_menu_enter_shortcut_label = 2131492887;
    public static final int abc_menu_function_shortcut_label = 2131492888;
    public static final int abc_menu_meta_shortcut_label = 2131492889;
    public static final int abc_menu_shift_shortcut_label = 2131492890;
    public static final int abc_menu_space_shortcut_label = 2131492891;
    public static final int abc_menu_sym_shortcut_label = 2131492892;
    public static final int abc_prepend_shortcut_label = 2131492893;
    public static final int abc_search_hint = 2131492894;
    public static final int abc_searchview_description_clear = 2131492895;
    public static final int abc_searchview_description_query = 2131492896;
    public static final int abc_searchview_description_search = 2131492897;
    public static final int abc_searchview_description_submit = 2131492898;
    public static final int abc_searchview_description_voice = 2131492899;
    public static final int abc_shareactionprovider_share_with = 2131492900;
    public static final int abc_shareactionprovider_share_with_application = 2131492901;
    /**
     * Last of the 39 abc_ fields at 2131492902, offset 38 from the first. The next name,
     * add_feedback, continues the run at 2131492903 with no gap.
     */
    public static final int abc_toolbar_collapse_description = 2131492902;
    public static final int add_feedback = 2131492903;
    public static final int advice = 2131492904;
    public static final int advice_hint = 2131492905;
    public static final int alipay = 2131492906;
    public static final int app_name = 2131492907;
    public static final int app_name_plus = 2131492908;
    /**
     * The 42 appdownloader_ fields occupy 2131492909 through 2131492950, a difference of 41, so
     * any one of them lies in that closed range.
     */
    public static final int appdownloader_button_cancel_download = 2131492909;
    public static final int appdownloader_button_queue_for_wifi = 2131492910;
    public static final int appdownloader_button_start_now = 2131492911;
    public static final int appdownloader_download_percent = 2131492912;
    public static final int appdownloader_download_remaining = 2131492913;
    public static final int appdownloader_download_unknown_title = 2131492914;
    public static final int appdownloader_duration_hours = 2131492915;
    public static final int appdownloader_duration_minutes = 2131492916;
    public static final int appdownloader_duration_seconds = 2131492917;
    public static final int appdownloader_jump_unknown_source = 2131492918;
    public static final int appdownloader_label_cancel = 2131492919;
    public static final int appdownloader_label_ok = 2131492920;
    public static final int appdownloader_notification_download = 2131492921;
    public static final int appdownloader_notification_download_complete_open = 2131492922;
    public static final int appdownloader_notification_download_complete_with_install = 2131492923;
    public static final int appdownloader_notification_download_complete_without_install = 2131492924;
    public static final int appdownloader_notification_download_delete = 2131492925;
    public static final int appdownloader_notification_download_failed = 2131492926;
    public static final int appdownloader_notification_download_install = 2131492927;
    public static final int appdownloader_notification_download_open = 2131492928;
    public static final int appdownloader_notification_download_pause = 2131492929;
    public static final int appdownloader_notification_download_restart = 2131492930;
    public static final int appdownloader_notification_download_resume = 2131492931;
    public static final int appdownloader_notification_download_space_failed = 2131492932;
    public static final int appdownloader_notification_download_waiting_net = 2131492933;
    public static final int appdownloader_notification_download_waiting_wifi = 2131492934;
    public static final int appdownloader_notification_downloading = 2131492935;
    public static final int appdownloader_notification_install_finished_open = 2131492936;
    public static final int appdownloader_notification_need_wifi_for_size = 2131492937;
    public static final int appdownloader_notification_paused_in_background = 2131492938;
    public static final int appdownloader_notification_pausing = 2131492939;
    public static final int appdownloader_notification_prepare = 2131492940;
    public static final int appdownloader_notification_request_btn_no = 2131492941;
    public static final int appdownloader_notification_request_btn_yes = 2131492942;
    public static final int appdownloader_notification_request_message = 2131492943;
    public static final int appdownloader_notification_request_title = 2131492944;
    /**
     * Name length plays no part in placement, only character order. That order puts this after
     * notification_request_title ('r' before 'w') and before appdownloader_tip ('n' before 't').
     */
    public static final int appdownloader_notification_waiting_download_complete_handler = 2131492945;
    public static final int appdownloader_tip = 2131492946;
    public static final int appdownloader_wifi_recommended_body = 2131492947;
    public static final int appdownloader_wifi_recommended_title = 2131492948;
    public static final int appdownloader_wifi_required_body = 2131492949;
    public static final int appdownloader_wifi_required_title = 2131492950;
    public static final int auto_sys = 2131492951;
    public static final int background_download = 2131492952;
    public static final int being_wx_login = 2131492953;
    /**
     * billion gets 2131492954, a smaller id than million at 2131493022, so comparing ids says
     * nothing about the quantities the strings describe.
     */
    public static final int billion = 2131492954;
    public static final int btn_add_reply = 2131492955;
    /**
     * Because these fields are compile-time constants, they can serve as case labels in a switch
     * over a resource id, which non-constant fields could not.
     */
    public static final int cancel = 2131492956;
    public static final int clear_message = 2131492957;
    public static final int close = 2131492958;
    public static final int confirm = 2131492959;
    public static final int connct_error = 2131492960;
    public static final int contact_way = 2131492961;
    public static final int copy_all = 2131492962;
    public static final int copy_row = 2131492963;
    public static final int copy_success = 2131492964;
    /**
     * decimal_places, decimal_places_unit and decimal_places_with_count take 2131492965 to
     * 2131492967: the bare prefix sorts first, then 'u' comes before 'w'.
     */
    public static final int decimal_places = 2131492965;
    public static final int decimal_places_unit = 2131492966;
    public static final int decimal_places_with_count = 2131492967;
    public static final int del = 2131492968;
    public static final int delete_row = 2131492969;
    public static final int dialog_delete = 2131492970;
    /**
     * The dialog_need_buy_ fields, from keyboard to sound4, take 2131492971 to 2131492975. They
     * come before dialog_need_share at 2131492976 because 'b' sorts before 's'.
     */
    public static final int dialog_need_buy_keyboard = 2131492971;
    public static final int dialog_need_buy_piano = 2131492972;
    public static final int dialog_need_buy_skin = 2131492973;
    public static final int dialog_need_buy_sound3 = 2131492974;
    public static final int dialog_need_buy_sound4 = 2131492975;
    public static final int dialog_need_share = 2131492976;
    public static final int dialog_need_share_sound = 2131492977;
    public static final int dingding = 2131492978;
    public static final int division_zero = 2131492979;
    public static final int done = 2131492980;
    public static final int download_cancel = 2131492981;
    public static final int edit_note = 2131492982;
    public static final int error = 2131492983;
    public static final int getting_prepayid = 2131492984;
    public static final int go_buy = 2131492985;
    public static final int go_share = 2131492986;
    public static final int has_new_version = 2131492987;
    /**
     * hundred_billion, hundred_million and hundred_thousand sit together at 2131492988 to
     * 2131492990 because they share a prefix. ten_billion and its two siblings come much later, at
     * 2131493112 to 2131493114.
     */
    public static final int hundred_billion = 2131492988;
    public static final int hundred_million = 2131492989;
    public static final int hundred_thousand = 2131492990;
    public static final int insert_note = 2131492991;
    public static final int invitation_code = 2131492992;
    public static final int invitation_word = 2131492993;
    public static final int invite_code_option = 2131492994;
    public static final int keyboard_type = 2131492995;
    /**
     * The 22 lang_ fields run from lang_ar at 2131492996 to lang_zh_tw at 2131493017. For example,
     * lang_en is offset 4 within the group: 2131493000 minus 2131492996.
     */
    public static final int lang_ar = 2131492996;
    public static final int lang_da = 2131492997;
    public static final int lang_de = 2131492998;
    public static final int lang_el = 2131492999;
    public static final int lang_en = 2131493000;
    public static final int lang_es = 2131493001;
    public static final int lang_fr = 2131493002;
    public static final int lang_hi = 2131493003;
    public static final int lang_in = 2131493004;
    public static final int lang_it = 2131493005;
    public static final int lang_iw = 2131493006;
    public static final int lang_ja = 2131493007;
    public static final int lang_ko = 2131493008;
    public static final int lang_ms = 2131493009;
    public static final int lang_nl = 2131493010;
    public static final int lang_pt = 2131493011;
    public static final int lang_ru = 2131493012;
    public static final int lang_th = 2131493013;
    public static final int lang_tr = 2131493014;
    public static final int lang_vi = 2131493015;
    /**
     * lang_zh_cn precedes lang_zh_tw because 'c' sorts before 't', giving 2131493016 and
     * 2131493017.
     */
    public static final int lang_zh_cn = 2131493016;
    public static final int lang_zh_tw = 2131493017;
    public static final int language = 2131493018;
    public static final int later_to_update = 2131493019;
    public static final int load_record = 2131493020;
    public static final int login = 2131493021;
    public static final int million = 2131493022;
    public static final int modify = 2131493023;
    public static final int more_setting = 2131493024;
    public static final int msg_board = 2131493025;
    public static final int my_feedback = 2131493026;
    public static final int need_vip = 2131493027;
    public static final int notepad = 2131493028;
    public static final int open = 2131493029;
    public static final int other = 2131493030;
    public static final int pay_cancel = 2131493031;
    public static final int pay_confirming = 2131493032;
    public static final int pay_failed = 2131493033;
    public static final int pay_success = 2131493034;
    public static final int pay_title = 2131493035;
    public static final int piano = 2131493036;
    public static final int piano_buy = 2131493037;
    public static final int pick_color = 2131493038;
    public static final int pick_color_more = 2131493039;
    public static final int praise = 2131493040;
    public static final int promotion = 2131493041;
    public static final int promotion_invite = 2131493042;
    public static final int promotion_record = 2131493043;
    /**
     * The five pull_to_refresh_ fields take 2131493044 to 2131493048. pull_up_label then follows
     * at 2131493049 because 'u' sorts after 't'.
     */
    public static final int pull_to_refresh_footer_refreshing_label = 2131493044;
    public static final int pull_to_refresh_lasttime_label = 2131493045;
    public static final int pull_to_refresh_pull_label = 2131493046;
    public static final int pull_to_refresh_refreshing_label = 2131493047;
    public static final int pull_to_refresh_release_label = 2131493048;
    public static final int pull_up_label = 2131493049;
    public static final int recommend = 2131493050;
    /**
     * The record_ fields run 2131493051 to 2131493059. record_sound_custom_more follows
     * record_sound_custom directly, and record_text_align precedes record_too_short because 'e'
     * sorts before 'o'.
     */
    public static final int record_count = 2131493051;
    public static final int record_fail = 2131493052;
    public static final int record_left = 2131493053;
    public static final int record_recover = 2131493054;
    public static final int record_right = 2131493055;
    public static final int record_sound_custom = 2131493056;
    public static final int record_sound_custom_more = 2131493057;
    public static final int record_text_align = 2131493058;
    public static final int record_too_short = 2131493059;
    public static final int recover = 2131493060;
    public static final int recycle_tip = 2131493061;
    public static final int remark = 2131493062;
    /**
     * remark_date_format (2131493063) comes before remark_date_format1 (2131493064) because a name
     * that is a prefix of another sorts first.
     */
    public static final int remark_date_format = 2131493063;
    public static final int remark_date_format1 = 2131493064;
    public static final int remark_hint = 2131493065;
    public static final int restore_default = 2131493066;
    public static final int save_record = 2131493067;
    public static final int search_menu_title = 2131493068;
    /**
     * share_QQ takes 2131493069, ahead of share_des at 2131493070, because uppercase letters have
     * lower character codes than lowercase ones. A case-insensitive order would swap these two.
     */
    public static final int share_QQ = 2131493069;
    public static final int share_des = 2131493070;
    public static final int share_qzone = 2131493071;
    public static final int share_to = 2131493072;
    public static final int share_weibo = 2131493073;
    public static final int share_weixin = 2131493074;
    public static final int share_weixin_friends = 2131493075;
    public static final int show_calc_suffix = 2131493076;
    public static final int show_record_date = 2131493077;
    public static final int skin = 2131493078;
    /**
     * skin_text10 (2131493080) sits between skin_text1 and skin_text2 because digits compare one
     * character at a time, not as numbers, so "10" sorts before "2".
     */
    public static final int skin_text1 = 2131493079;
    public static final int skin_text10 = 2131493080;
    public static final int skin_text2 = 2131493081;
    /**
     * skin_text2_share at 2131493082 directly follows skin_text2, another prefix-first case, and
     * pushes skin_text3 to 2131493083.
     */
    public static final int skin_text2_share = 2131493082;
    public static final int skin_text3 = 2131493083;
    public static final int skin_text4 = 2131493084;
    public static final int skin_text5 = 2131493085;
    public static final int skin_text6 = 2131493086;
    public static final int skin_text7 = 2131493087;
    public static final int skin_text8 = 2131493088;
    public static final int skin_text9 = 2131493089;
    public static final int skin_text_custom_buy = 2131493090;
    public static final int skip_adv = 2131493091;
    /**
     * sound3_buy and sound4_buy each follow their base name by one: 2131493094 to 2131493095, and
     * 2131493096 to 2131493097. Each pair stays adjacent.
     */
    public static final int sound1 = 2131493092;
    public static final int sound2 = 2131493093;
    public static final int sound3 = 2131493094;
    public static final int sound3_buy = 2131493095;
    public static final int sound4 = 2131493096;
    public static final int sound4_buy = 2131493097;
    public static final int sound_custom = 2131493098;
    public static final int sound_none = 2131493099;
    public static final int sound_open = 2131493100;
    public static final int status_bar_notification_info_overflow = 2131493101;
    /**
     * str_agreememt_content and str_agreememt_tip fall between str_agree_continue and
     * str_agreement. At the first differing character, '_' sorts before 'm', and later 'm' sorts
     * before 'n'.
     */
    public static final int str_agree_continue = 2131493102;
    public static final int str_agreememt_content = 2131493103;
    public static final int str_agreememt_tip = 2131493104;
    public static final int str_agreement = 2131493105;
    public static final int str_disagree = 2131493106;
    public static final int str_privacy = 2131493107;
    public static final int submit = 2131493108;
    public static final int sum = 2131493109;
    public static final int sum_note = 2131493110;
    /**
     * tata at 2131493111 falls between sum_note and ten_billion purely by spelling.
     */
    public static final int tata = 2131493111;
    public static final int ten_billion = 2131493112;
    public static final int ten_million = 2131493113;
    public static final int ten_thousand = 2131493114;
    public static final int text_big = 2131493115;
    public static final int text_size = 2131493116;
    public static final int text_small = 2131493117;
    public static final int third_point = 2131493118;
    /**
     * The 49 tt_ fields span 2131493119 to 2131493167. tt_00_00 opens the group because digits
     * sort before letters.
     */
    public static final int tt_00_00 = 2131493119;
    public static final int tt_ad = 2131493120;
    public static final int tt_ad_logo_txt = 2131493121;
    public static final int tt_app_name = 2131493122;
    public static final int tt_app_privacy_dialog_title = 2131493123;
    public static final int tt_auto_play_cancel_text = 2131493124;
    public static final int tt_cancel = 2131493125;
    public static final int tt_comment_num = 2131493126;
    public static final int tt_comment_num_backup = 2131493127;
    public static final int tt_comment_score = 2131493128;
    public static final int tt_common_download_app_detail = 2131493129;
    public static final int tt_common_download_app_privacy = 2131493130;
    public static final int tt_common_download_cancel = 2131493131;
    public static final int tt_confirm_download = 2131493132;
    public static final int tt_confirm_download_have_app_name = 2131493133;
    public static final int tt_dislike_header_tv_back = 2131493134;
    public static final int tt_dislike_header_tv_title = 2131493135;
    public static final int tt_full_screen_skip_tx = 2131493136;
    public static final int tt_label_cancel = 2131493137;
    public static final int tt_label_ok = 2131493138;
    public static final int tt_no_network = 2131493139;
    public static final int tt_open_app_detail_developer = 2131493140;
    public static final int tt_open_app_detail_privacy = 2131493141;
    public static final int tt_open_app_detail_privacy_list = 2131493142;
    public static final int tt_open_app_name = 2131493143;
    public static final int tt_open_app_version = 2131493144;
    public static final int tt_open_landing_page_app_name = 2131493145;
    public static final int tt_permission_denied = 2131493146;
    public static final int tt_playable_btn_play = 2131493147;
    public static final int tt_request_permission_descript_external_storage = 2131493148;
    public static final int tt_request_permission_descript_location = 2131493149;
    public static final int tt_request_permission_descript_read_phone_state = 2131493150;
    public static final int tt_reward_feedback = 2131493151;
    public static final int tt_reward_screen_skip_tx = 2131493152;
    public static final int tt_splash_skip_tv_text = 2131493153;
    public static final int tt_tip = 2131493154;
    public static final int tt_unlike = 2131493155;
    public static final int tt_video_bytesize = 2131493156;
    /**
     * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB take 2131493156, 2131493157
     * and 2131493158. Each name extends the one before it, and the shorter name sorts first.
     */
    public static final int tt_video_bytesize_M = 2131493157;
    public static final int tt_video_bytesize_MB = 2131493158;
    public static final int tt_video_continue_play = 2131493159;
    public static final int tt_video_dial_phone = 2131493160;
    public static final int tt_video_dial_replay = 2131493161;
    public static final int tt_video_download_apk = 2131493162;
    public static final int tt_video_mobile_go_detail = 2131493163;
    public static final int tt_video_retry_des_txt = 2131493164;
    public static final int tt_video_without_wifi_tips = 2131493165;
    public static final int tt_web_title_default = 2131493166;
    public static final int tt_will_play = 2131493167;
    /**
     * update_enhance and update_enhance_download at 2131493168 and 2131493169 again show the
     * shorter prefix taking the lower id.
     */
    public static final int update_enhance = 2131493168;
    public static final int update_enhance_download = 2131493169;
    public static final int update_now = 2131493170;
    public static final int update_version = 2131493171;
    public static final int updated_content = 2131493172;
    public static final int version_detection = 2131493173;
    public static final int vibrate = 2131493174;
    public static final int vip_member = 2131493175;
    public static final int voice_play = 2131493176;
    public static final int withdrawals = 2131493177;
    public static final int withdrawals_balance = 2131493178;
    public static final int withdrawals_record = 2131493179;
    public static final int withdrawals_unit = 2131493180;
    /**
     * wx_login, wx_login_cancel, wx_login_fail and wx_no_installed take 2131493181 to 2131493184.
     * wxpay follows at 2131493185 because '_' sorts before 'p'.
     */
    public static final int wx_login = 2131493181;
    public static final int wx_login_cancel = 2131493182;
    public static final int wx_login_fail = 2131493183;
    public static final int wx_no_installed = 2131493184;
    public static final int wxpay = 2131493185;
    public static final int xiaoming_share = 2131493186;
    public static final int xiaoming_share_skin = 2131493187;
    public static final int xlistview_footer_hint_normal = 2131493188;
    public static final int xlistview_footer_hint_ready = 2131493189;
    /**
     * Last id, 2131493190. Subtracting the first, 2131492864, gives 326, matching 327 fields with
     * no gaps or repeats. To keep the run gap-free, a name inserted mid-list shifts every later
     * value by one.
     */
    public static final int xm_vip = 2131493190;
}
