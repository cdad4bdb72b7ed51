/*
 * Maps drawable resource names to the int IDs that Android uses to find each drawable at run time,
 * so callers can pass a field such as app_bg to a resource lookup instead of a raw number. The
 * class holds only constants and can be neither instantiated nor subclassed. Each value follows
 * Android's 0xPPTTEEEE resource ID layout. The top byte 0x7f marks the app's own package, the next
 * byte 0x08 is the type index shared by every entry here, and the low 16 bits are the entry index.
 * Entries are listed in name order and each value is one above the one before it, so entry indices
 * run from 0x0029 (41) to 0x0357 (855), 815 entries in all.
 */
package com.dalsatro.bt2000_app;

public final class R$drawable {
  /**
   * As a worked split, 0x7f080029 has package byte 0x7f, type byte 0x08 and entry index 0x0029,
   * which is 41 in decimal. The index is value & 0xFFFF = 41, and the type byte is (value >>> 16)
   * & 0xFF = 8. The top bit is clear, so every value in this class is a positive int and ordinary
   * int comparison keeps the list order.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080029;

  /**
   * This value is 0x7f080029 + 1, and that step of one holds from each entry to the next all the
   * way down the class. Code that needs the ID should read the field rather than embed 0x7f08002a,
   * so the reference stays tied to the name and not to a position in the list.
   */
  public static final int abc_action_bar_item_background_material = 0x7f08002a;

  public static final int abc_btn_borderless_material = 0x7f08002b;

  public static final int abc_btn_check_material = 0x7f08002c;

  public static final int abc_btn_check_material_anim = 0x7f08002d;

  /**
   * The value follows from position. This entry sits five places below the first, so its index is
   * 41 + 5 = 46 = 0x2e, giving 0x7f08002e. The same sum, 41 plus the number of entries above,
   * works for any field here.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08002e;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08002f;

  public static final int abc_btn_colored_material = 0x7f080030;

  public static final int abc_btn_default_mtrl_shape = 0x7f080031;

  public static final int abc_btn_radio_material = 0x7f080032;

  public static final int abc_btn_radio_material_anim = 0x7f080033;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080034;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080035;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080036;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080037;

  /**
   * Entry index 0x38 = 56, which is 41 + 15 because fifteen entries precede this one.
   */
  public static final int abc_cab_background_internal_bg = 0x7f080038;

  public static final int abc_cab_background_top_material = 0x7f080039;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08003a;

  public static final int abc_control_background_material = 0x7f08003b;

  public static final int abc_dialog_material_background = 0x7f08003c;

  public static final int abc_edit_text_material = 0x7f08003d;

  public static final int abc_ic_ab_back_material = 0x7f08003e;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08003f;

  public static final int abc_ic_clear_material = 0x7f080040;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080041;

  public static final int abc_ic_go_search_api_material = 0x7f080042;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080043;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080044;

  public static final int abc_ic_menu_overflow_material = 0x7f080045;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080046;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080047;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080048;

  public static final int abc_ic_search_api_material = 0x7f080049;

  public static final int abc_ic_voice_search_api_material = 0x7f08004a;

  public static final int abc_item_background_holo_dark = 0x7f08004b;

  public static final int abc_item_background_holo_light = 0x7f08004c;

  public static final int abc_list_divider_material = 0x7f08004d;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08004e;

  public static final int abc_list_focused_holo = 0x7f08004f;

  public static final int abc_list_longpressed_holo = 0x7f080050;

  public static final int abc_list_pressed_holo_dark = 0x7f080051;

  public static final int abc_list_pressed_holo_light = 0x7f080052;

  /**
   * Entry index 0x53 = 83. Forty-two entries precede it, and 41 + 42 = 83. Among the
   * abc_list_selector_ names, background_... sorts before disabled_..., which sorts before
   * holo_..., because b < d < h.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080053;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080054;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080055;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080056;

  public static final int abc_list_selector_holo_dark = 0x7f080057;

  public static final int abc_list_selector_holo_light = 0x7f080058;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080059;

  public static final int abc_popup_background_mtrl_mult = 0x7f08005a;

  public static final int abc_ratingbar_indicator_material = 0x7f08005b;

  public static final int abc_ratingbar_material = 0x7f08005c;

  public static final int abc_ratingbar_small_material = 0x7f08005d;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08005e;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08005f;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080060;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080061;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080062;

  public static final int abc_seekbar_thumb_material = 0x7f080063;

  public static final int abc_seekbar_tick_mark_material = 0x7f080064;

  public static final int abc_seekbar_track_material = 0x7f080065;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080066;

  public static final int abc_spinner_textfield_background_material = 0x7f080067;

  public static final int abc_star_black_48dp = 0x7f080068;

  public static final int abc_star_half_black_48dp = 0x7f080069;

  public static final int abc_switch_thumb_material = 0x7f08006a;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08006b;

  public static final int abc_tab_indicator_material = 0x7f08006c;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08006d;

  public static final int abc_text_cursor_material = 0x7f08006e;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08006f;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f080070;

  public static final int abc_text_select_handle_right_mtrl = 0x7f080071;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080072;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080073;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080074;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080075;

  public static final int abc_textfield_search_material = 0x7f080076;

  /**
   * This is the last abc_ entry, at index 0x77 = 119. The abc_ names occupy indices 41 through
   * 119, which is 119 − 41 + 1 = 79 entries.
   */
  public static final int abc_vector_test = 0x7f080077;

  /**
   * This is the first name after the abc_ run, at index 0x78 = 120. The step from 0x7f080077 to
   * 0x7f080078 shows that a change of name prefix does not skip any values.
   */
  public static final int app_bg = 0x7f080078;

  public static final int avd_hide_password = 0x7f080079;

  public static final int avd_show_password = 0x7f08007a;

  public static final int back_selector = 0x7f08007b;

  public static final int bar_indeterminate = 0x7f08007c;

  public static final int battery_attr_select = 0x7f08007d;

  public static final int battery_btn_bg = 0x7f08007e;

  public static final int battery_recycler_item_delete = 0x7f08007f;

  public static final int battery_selector = 0x7f080080;

  public static final int battery_status_selector = 0x7f080081;

  public static final int black_home_soc_status = 0x7f080082;

  public static final int black_home_status = 0x7f080083;

  public static final int brvah_sample_footer_loading = 0x7f080084;

  public static final int brvah_sample_footer_loading_progress = 0x7f080085;

  public static final int btn_bg = 0x7f080086;

  /**
   * Entry index 0x87 = 135. The btn_ names come after btn_bg at 134 because the shorter name
   * btn_bg sorts ahead of the names that extend btn_.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080087;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080088;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080089;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08008a;

  public static final int btn_disable_bg = 0x7f08008b;

  public static final int btn_enable_bg_selector = 0x7f08008c;

  public static final int btn_press_bg = 0x7f08008d;

  public static final int btn_radio_off_mtrl = 0x7f08008e;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08008f;

  public static final int btn_radio_on_mtrl = 0x7f080090;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080091;

  public static final int calendar_bg = 0x7f080092;

  public static final int calendar_item_bg = 0x7f080093;

  public static final int calendar_selected_item_bg = 0x7f080094;

  public static final int charge_retest_bg = 0x7f080095;

  public static final int charge_test_bg = 0x7f080096;

  public static final int checked_selector = 0x7f080097;

  public static final int circle_blue = 0x7f080098;

  public static final int circle_blue_7r = 0x7f080099;

  public static final int circle_red = 0x7f08009a;

  public static final int circle_selector = 0x7f08009b;

  public static final int circle_white = 0x7f08009c;

  /**
   * Entry index 0x9d = 157. The common_google_signin_btn_ entries that follow run from 0x9e (158)
   * to 0xaf (175), which is 18 consecutive values.
   */
  public static final int common_full_open_on_phone = 0x7f08009d;

  public static final int common_google_signin_btn_icon_dark = 0x7f08009e;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08009f;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800a0;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800a1;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0800a2;

  public static final int common_google_signin_btn_icon_light = 0x7f0800a3;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800a4;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800a5;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800a6;

  public static final int common_google_signin_btn_text_dark = 0x7f0800a7;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800a8;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800a9;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800aa;

  public static final int common_google_signin_btn_text_disabled = 0x7f0800ab;

  public static final int common_google_signin_btn_text_light = 0x7f0800ac;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0800ad;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0800ae;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800af;

  /**
   * Entry index 0xb0 = 176, one past 175, the last common_ entry.
   */
  public static final int day_status_select = 0x7f0800b0;

  public static final int design_fab_background = 0x7f0800b1;

  public static final int design_ic_visibility = 0x7f0800b2;

  public static final int design_ic_visibility_off = 0x7f0800b3;

  public static final int design_password_eye = 0x7f0800b4;

  public static final int design_snackbar_background = 0x7f0800b5;

  public static final int device_edit_selector = 0x7f0800b6;

  public static final int device_item_now = 0x7f0800b7;

  public static final int device_selected_selector = 0x7f0800b8;

  public static final int devices_selector = 0x7f0800b9;

  public static final int dialog_bg = 0x7f0800ba;

  public static final int edit_cursor_shape = 0x7f0800bb;

  public static final int edit_text_bg = 0x7f0800bc;

  public static final int edit_text_line = 0x7f0800bd;

  public static final int et_devices_name_bg = 0x7f0800be;

  /**
   * Entry index 0xbf = 191. It is followed by googleg_standard_color_18 at 192, because disabled
   * sorts before standard.
   */
  public static final int googleg_disabled_color_18 = 0x7f0800bf;

  public static final int googleg_standard_color_18 = 0x7f0800c0;

  public static final int gou_select = 0x7f0800c1;

  public static final int gray_circle_bg = 0x7f0800c2;

  public static final int gray_square_circle_bg_white_stroke = 0x7f0800c3;

  public static final int green_white_selected = 0x7f0800c4;

  public static final int history_selector = 0x7f0800c5;

  public static final int home_icon_selector = 0x7f0800c6;

  /**
   * Entry index 0xc7 = 199. The home_progress_bar names alternate between plain and _false forms
   * through index 206. home_progress_bar1 precedes home_progress_bar1_false because a name that is
   * a prefix of another sorts first, and home_progress_bar1_false precedes home_progress_bar2
   * because '1' < '2'.
   */
  public static final int home_progress_bar1 = 0x7f0800c7;

  public static final int home_progress_bar1_false = 0x7f0800c8;

  public static final int home_progress_bar2 = 0x7f0800c9;

  public static final int home_progress_bar2_false = 0x7f0800ca;

  public static final int home_progress_bar3 = 0x7f0800cb;

  public static final int home_progress_bar3_false = 0x7f0800cc;

  public static final int home_progress_bar4 = 0x7f0800cd;

  public static final int home_progress_bar4_false = 0x7f0800ce;

  /**
   * Entry index 0xcf = 207, the first of the ic_ names.
   */
  public static final int ic_action_close = 0x7f0800cf;

  public static final int ic_arrow_back_black_24 = 0x7f0800d0;

  public static final int ic_clear_black_24 = 0x7f0800d1;

  public static final int ic_clock_black_24dp = 0x7f0800d2;

  public static final int ic_emoji_empty = 0x7f0800d3;

  public static final int ic_keyboard_black_24dp = 0x7f0800d4;

  public static final int ic_launcher_background = 0x7f0800d5;

  public static final int ic_launcher_foreground = 0x7f0800d6;

  /**
   * Entry index 0xd7 = 215. ic_m3_chip_check sorts before ic_menu_selected because the digit '3'
   * (0x33) is lower than 'e' (0x65).
   */
  public static final int ic_m3_chip_check = 0x7f0800d7;

  public static final int ic_m3_chip_checked_circle = 0x7f0800d8;

  public static final int ic_m3_chip_close = 0x7f0800d9;

  public static final int ic_menu_selected = 0x7f0800da;

  public static final int ic_mtrl_checked_circle = 0x7f0800db;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800dc;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800dd;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800de;

  public static final int ic_search_black_24 = 0x7f0800df;

  public static final int icon_download_new = 0x7f0800e0;

  public static final int indicator_bg = 0x7f0800e1;

  public static final int indicator_selected_bg = 0x7f0800e2;

  public static final int info_selector = 0x7f0800e3;

  public static final int left_arrow_selector = 0x7f0800e4;

  public static final int left_btn_bg_normal = 0x7f0800e5;

  public static final int left_btn_bg_press = 0x7f0800e6;

  public static final int left_btn_bg_selector = 0x7f0800e7;

  /**
   * Entry index 0xe8 = 232. The bare name line sorts before line_rv_shape (233) and line_rv_shape3
   * (234). Those two sort before line_shape (235) because 'r' < 's' at the sixth character.
   */
  public static final int line = 0x7f0800e8;

  public static final int line_rv_shape = 0x7f0800e9;

  public static final int line_rv_shape3 = 0x7f0800ea;

  public static final int line_shape = 0x7f0800eb;

  public static final int load_failed = 0x7f0800ec;

  /**
   * Entry index 0xed = 237, the first of the m3_ names, which run through index 247.
   */
  public static final int m3_appbar_background = 0x7f0800ed;

  public static final int m3_avd_hide_password = 0x7f0800ee;

  public static final int m3_avd_show_password = 0x7f0800ef;

  public static final int m3_password_eye = 0x7f0800f0;

  public static final int m3_popupmenu_background_overlay = 0x7f0800f1;

  public static final int m3_radiobutton_ripple = 0x7f0800f2;

  public static final int m3_selection_control_ripple = 0x7f0800f3;

  public static final int m3_tabs_background = 0x7f0800f4;

  public static final int m3_tabs_line_indicator = 0x7f0800f5;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0800f6;

  public static final int m3_tabs_transparent_background = 0x7f0800f7;

  public static final int material_cursor_drawable = 0x7f0800f8;

  public static final int material_ic_calendar_black_24dp = 0x7f0800f9;

  public static final int material_ic_clear_black_24dp = 0x7f0800fa;

  public static final int material_ic_edit_black_24dp = 0x7f0800fb;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0800fc;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0800fd;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0800fe;

  /**
   * Entry index 0xff = 255, the largest value that fits in the lowest byte.
   */
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0800ff;

  /**
   * Adding one to 0x7f0800ff carries into the next hex digit and gives 0x7f080100, index 256. The
   * entry index is a 16-bit field, so the carry stays inside it and leaves the type byte 0x08
   * unchanged.
   */
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080100;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080101;

  public static final int more_selector = 0x7f080102;

  /**
   * Entry index 0x103 = 259. The mtrl_ names run from here to index 0x127 = 295, which is 295 −
   * 259 + 1 = 37 entries.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f080103;

  public static final int mtrl_checkbox_button = 0x7f080104;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f080105;

  public static final int mtrl_checkbox_button_icon = 0x7f080106;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080107;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080108;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080109;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f08010a;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f08010b;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f08010c;

  /**
   * Entry index 0x10d = 269. The name before it,
   * mtrl_checkbox_button_icon_unchecked_indeterminate, sits at 268 because 'i' < 'u' after the
   * shared mtrl_checkbox_button_ prefix.
   */
  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f08010d;

  public static final int mtrl_dialog_background = 0x7f08010e;

  public static final int mtrl_dropdown_arrow = 0x7f08010f;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080110;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080111;

  public static final int mtrl_ic_cancel = 0x7f080112;

  public static final int mtrl_ic_check_mark = 0x7f080113;

  public static final int mtrl_ic_checkbox_checked = 0x7f080114;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f080115;

  public static final int mtrl_ic_error = 0x7f080116;

  public static final int mtrl_ic_indeterminate = 0x7f080117;

  public static final int mtrl_navigation_bar_item_background = 0x7f080118;

  public static final int mtrl_popupmenu_background = 0x7f080119;

  public static final int mtrl_popupmenu_background_overlay = 0x7f08011a;

  public static final int mtrl_switch_thumb = 0x7f08011b;

  public static final int mtrl_switch_thumb_checked = 0x7f08011c;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f08011d;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f08011e;

  public static final int mtrl_switch_thumb_pressed = 0x7f08011f;

  public static final int mtrl_switch_thumb_pressed_checked = 0x7f080120;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f080121;

  public static final int mtrl_switch_thumb_unchecked = 0x7f080122;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f080123;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f080124;

  public static final int mtrl_switch_track = 0x7f080125;

  public static final int mtrl_switch_track_decoration = 0x7f080126;

  /**
   * This is the last mtrl_ entry, at index 0x127 = 295.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f080127;

  /**
   * Entry index 0x128 = 296, one past the mtrl_ run.
   */
  public static final int navigation_empty_icon = 0x7f080128;

  public static final int notification_action_background = 0x7f080129;

  public static final int notification_bg = 0x7f08012a;

  public static final int notification_bg_low = 0x7f08012b;

  public static final int notification_bg_low_normal = 0x7f08012c;

  public static final int notification_bg_low_pressed = 0x7f08012d;

  public static final int notification_bg_normal = 0x7f08012e;

  public static final int notification_bg_normal_pressed = 0x7f08012f;

  public static final int notification_icon_background = 0x7f080130;

  public static final int notification_template_icon_bg = 0x7f080131;

  public static final int notification_template_icon_low_bg = 0x7f080132;

  public static final int notification_tile_bg = 0x7f080133;

  public static final int notify_panel_notification_icon_bg = 0x7f080134;

  /**
   * Entry index 0x135 = 309. The permissionx_ names take indices 309 through 313, five entries.
   */
  public static final int permissionx_default_dialog_bg = 0x7f080135;

  public static final int permissionx_ic_alert = 0x7f080136;

  public static final int permissionx_ic_install = 0x7f080137;

  public static final int permissionx_ic_notification = 0x7f080138;

  public static final int permissionx_ic_setting = 0x7f080139;

  public static final int photo_bg = 0x7f08013a;

  public static final int point_bg = 0x7f08013b;

  public static final int press_bg_blue = 0x7f08013c;

  public static final int press_bg_deep = 0x7f08013d;

  public static final int press_bg_green = 0x7f08013e;

  public static final int press_bg_red = 0x7f08013f;

  public static final int press_bg_white = 0x7f080140;

  public static final int press_blue_bg_tv = 0x7f080141;

  public static final int press_blue_selector = 0x7f080142;

  public static final int press_gray_selector = 0x7f080143;

  public static final int press_red = 0x7f080144;

  public static final int press_white_color = 0x7f080145;

  public static final int press_white_color2 = 0x7f080146;

  public static final int press_zi_bg_tv = 0x7f080147;

  public static final int press_zi_color = 0x7f080148;

  public static final int progress_bar1_selector = 0x7f080149;

  public static final int progress_bar2_selector = 0x7f08014a;

  public static final int progress_bar3_selector = 0x7f08014b;

  public static final int progress_bar4_selector = 0x7f08014c;

  public static final int progress_bar6_selector = 0x7f08014d;

  public static final int progress_bar7_selector = 0x7f08014e;

  public static final int progress_bar8_selector = 0x7f08014f;

  /**
   * Entry index 0x150 = 336. The ps_ names run from here to ps_view_press at 0x18d = 397, which is
   * 62 entries.
   */
  public static final int ps_album_bg = 0x7f080150;

  public static final int ps_anim_progress = 0x7f080151;

  public static final int ps_audio_placeholder = 0x7f080152;

  public static final int ps_btn_left_bottom_selector = 0x7f080153;

  public static final int ps_btn_left_normal = 0x7f080154;

  public static final int ps_btn_left_select = 0x7f080155;

  public static final int ps_btn_right_bottom_selector = 0x7f080156;

  public static final int ps_btn_right_normal = 0x7f080157;

  public static final int ps_btn_right_select = 0x7f080158;

  public static final int ps_btn_selector = 0x7f080159;

  public static final int ps_cancel_default_bg = 0x7f08015a;

  public static final int ps_checkbox_selector = 0x7f08015b;

  public static final int ps_default_num_oval_normal = 0x7f08015c;

  public static final int ps_default_num_oval_selected = 0x7f08015d;

  public static final int ps_default_num_selector = 0x7f08015e;

  public static final int ps_dialog_loading_bg = 0x7f08015f;

  public static final int ps_dialog_shadow = 0x7f080160;

  public static final int ps_gif_tag = 0x7f080161;

  public static final int ps_ic_audio = 0x7f080162;

  /**
   * Entry index 0x163 = 355. It sorts before ps_ic_audio_play (356) because, after the shared
   * ps_ic_audio_pla prefix, 'c' < 'y'.
   */
  public static final int ps_ic_audio_placeholder = 0x7f080163;

  public static final int ps_ic_audio_play = 0x7f080164;

  public static final int ps_ic_audio_play_cover = 0x7f080165;

  public static final int ps_ic_audio_stop = 0x7f080166;

  public static final int ps_ic_back = 0x7f080167;

  public static final int ps_ic_black_back = 0x7f080168;

  public static final int ps_ic_camera = 0x7f080169;

  public static final int ps_ic_default_arrow = 0x7f08016a;

  public static final int ps_ic_delete = 0x7f08016b;

  public static final int ps_ic_editor = 0x7f08016c;

  public static final int ps_ic_fast_play = 0x7f08016d;

  public static final int ps_ic_grey_arrow = 0x7f08016e;

  public static final int ps_ic_no_data = 0x7f08016f;

  public static final int ps_ic_normal = 0x7f080170;

  public static final int ps_ic_normal_back = 0x7f080171;

  public static final int ps_ic_placeholder = 0x7f080172;

  public static final int ps_ic_preview_selected = 0x7f080173;

  public static final int ps_ic_progress = 0x7f080174;

  public static final int ps_ic_seek_bar_thumb = 0x7f080175;

  public static final int ps_ic_selected = 0x7f080176;

  public static final int ps_ic_shadow_bg = 0x7f080177;

  public static final int ps_ic_slow_audio = 0x7f080178;

  public static final int ps_ic_trans_1px = 0x7f080179;

  public static final int ps_ic_video = 0x7f08017a;

  public static final int ps_ic_video_play = 0x7f08017b;

  public static final int ps_image_placeholder = 0x7f08017c;

  public static final int ps_item_select_bg = 0x7f08017d;

  public static final int ps_layer_progress = 0x7f08017e;

  public static final int ps_num_oval = 0x7f08017f;

  public static final int ps_orange_oval = 0x7f080180;

  public static final int ps_original_checkbox = 0x7f080181;

  public static final int ps_original_wechat_normal = 0x7f080182;

  public static final int ps_original_wechat_selected = 0x7f080183;

  public static final int ps_preview_checkbox_selector = 0x7f080184;

  public static final int ps_preview_gallery_bg = 0x7f080185;

  public static final int ps_preview_gallery_frame = 0x7f080186;

  public static final int ps_seek_bar_thumb_normal = 0x7f080187;

  public static final int ps_seek_bar_thumb_pressed = 0x7f080188;

  public static final int ps_select_complete_bg = 0x7f080189;

  public static final int ps_select_complete_normal_bg = 0x7f08018a;

  public static final int ps_transparent_space = 0x7f08018b;

  public static final int ps_view_normal = 0x7f08018c;

  /**
   * This is the last ps_ entry, at index 0x18d = 397.
   */
  public static final int ps_view_press = 0x7f08018d;

  /**
   * Entry index 0x18e = 398, one past the ps_ run.
   */
  public static final int real_power_shape = 0x7f08018e;

  public static final int red_rectangle = 0x7f08018f;

  public static final int right_arrow_selector = 0x7f080190;

  public static final int right_btn_bg_normal = 0x7f080191;

  public static final int right_btn_bg_press = 0x7f080192;

  public static final int right_btn_bg_selector = 0x7f080193;

  public static final int right_text_press = 0x7f080194;

  public static final int right_title_press_selector = 0x7f080195;

  public static final int search_selector = 0x7f080196;

  public static final int seek_bar1_thumb = 0x7f080197;

  public static final int seek_bar2_thumb = 0x7f080198;

  public static final int seek_bar3_thumb = 0x7f080199;

  public static final int seek_progress_false = 0x7f08019a;

  /**
   * Entry index 0x19b = 411. seek_progress_false (410) precedes it because the ordering compares
   * character codes, and '_' (0x5F) is lower than 'b' (0x62). An underscore therefore does not act
   * as a word break when names are ordered.
   */
  public static final int seekbar_drawable = 0x7f08019b;

  public static final int select_blue_red = 0x7f08019c;

  public static final int select_text_line = 0x7f08019d;

  public static final int select_zi_red = 0x7f08019e;

  /**
   * Entry index 0x19f = 415. select_zi_red (414) precedes it for the same reason as above, since
   * '_' (0x5F) is lower than 'o' (0x6F).
   */
  public static final int selector_charge_test = 0x7f08019f;

  public static final int selector_feedback_btn_bg = 0x7f0801a0;

  public static final int selector_pickerview_btn = 0x7f0801a1;

  public static final int selector_upgrade_btn_bg = 0x7f0801a2;

  public static final int setting_item_bg_selector = 0x7f0801a3;

  public static final int shape_add_device = 0x7f0801a4;

  public static final int shape_black = 0x7f0801a5;

  public static final int shape_gray = 0x7f0801a6;

  public static final int shape_gray_5 = 0x7f0801a7;

  public static final int shape_indicator_bg = 0x7f0801a8;

  public static final int shape_white = 0x7f0801a9;

  public static final int shape_white_selector = 0x7f0801aa;

  public static final int startup_attr_select = 0x7f0801ab;

  public static final int status_bluetooth_selector = 0x7f0801ac;

  public static final int status_text_selector = 0x7f0801ad;

  public static final int stoke_5_c_gray = 0x7f0801ae;

  public static final int stoke_blue = 0x7f0801af;

  public static final int stoke_red = 0x7f0801b0;

  public static final int tabtextselector = 0x7f0801b1;

  public static final int tem_icon_selector = 0x7f0801b2;

  public static final int tem_unit_selector = 0x7f0801b3;

  public static final int test_item_bg = 0x7f0801b4;

  public static final int test_level_drawable = 0x7f0801b5;

  /**
   * Entry index 0x1b6 = 438. The text_ names form four groups of four consecutive values: connect
   * takes 438 to 441, data 442 to 445, function 446 to 449 and others 450 to 453.
   */
  public static final int text_connect_checked = 0x7f0801b6;

  public static final int text_connect_normal_bg = 0x7f0801b7;

  public static final int text_connect_select_bg = 0x7f0801b8;

  public static final int text_connect_selector = 0x7f0801b9;

  public static final int text_data_checked = 0x7f0801ba;

  public static final int text_data_normal_bg = 0x7f0801bb;

  public static final int text_data_select_bg = 0x7f0801bc;

  public static final int text_data_selector = 0x7f0801bd;

  public static final int text_function_checked = 0x7f0801be;

  public static final int text_function_normal_bg = 0x7f0801bf;

  public static final int text_function_select_bg = 0x7f0801c0;

  public static final int text_function_selector = 0x7f0801c1;

  public static final int text_others_checked = 0x7f0801c2;

  public static final int text_others_normal_bg = 0x7f0801c3;

  public static final int text_others_select_bg = 0x7f0801c4;

  public static final int text_others_selector = 0x7f0801c5;

  public static final int tip_dialog_left_selector = 0x7f0801c6;

  public static final int tip_dialog_right_selector = 0x7f0801c7;

  public static final int title_dark_charge_press_selector = 0x7f0801c8;

  public static final int title_dark_press_selector = 0x7f0801c9;

  public static final int title_press_selector = 0x7f0801ca;

  public static final int title_white_press_selector = 0x7f0801cb;

  public static final int title_zi_press_selector = 0x7f0801cc;

  public static final int tooltip_frame_dark = 0x7f0801cd;

  public static final int tooltip_frame_light = 0x7f0801ce;

  public static final int trip_selector = 0x7f0801cf;

  public static final int ts_ic_default_video_img = 0x7f0801d0;

  public static final int update_bt_bg = 0x7f0801d1;

  public static final int update_bt_bg_zi = 0x7f0801d2;

  public static final int upgrade_btn_bg = 0x7f0801d3;

  public static final int upgrade_btn_bg_pre = 0x7f0801d4;

  public static final int upgrade_progress = 0x7f0801d5;

  public static final int upgrade_progress_drawable = 0x7f0801d6;

  public static final int upgrade_progress_zi = 0x7f0801d7;

  public static final int upgrade_tip_dialog_bg = 0x7f0801d8;

  public static final int utils_toast_bg = 0x7f0801d9;

  public static final int verify_cursor_shape = 0x7f0801da;

  public static final int voltage_icon_selector = 0x7f0801db;

  public static final int wait_dialog_bg = 0x7f0801dc;

  /**
   * Entry index 0x1dd = 477. The white_ names run from here to white_xuxian at 0x200 = 512, which
   * is 36 entries.
   */
  public static final int white_battery_attr_select = 0x7f0801dd;

  public static final int white_battery_selector = 0x7f0801de;

  public static final int white_battery_status_selector = 0x7f0801df;

  public static final int white_circle_blue = 0x7f0801e0;

  public static final int white_crank_time_selector = 0x7f0801e1;

  public static final int white_cursor = 0x7f0801e2;

  public static final int white_device_item_now = 0x7f0801e3;

  public static final int white_device_selected_selector = 0x7f0801e4;

  public static final int white_devices_selector = 0x7f0801e5;

  public static final int white_history_selector = 0x7f0801e6;

  public static final int white_home_cca_selector = 0x7f0801e7;

  public static final int white_home_power_selector = 0x7f0801e8;

  public static final int white_home_progress_bar6 = 0x7f0801e9;

  public static final int white_home_progress_bar7 = 0x7f0801ea;

  public static final int white_home_progress_bar8 = 0x7f0801eb;

  public static final int white_home_resistance_selector = 0x7f0801ec;

  public static final int white_home_voltage_selector = 0x7f0801ed;

  public static final int white_line_shape = 0x7f0801ee;

  public static final int white_more_selector = 0x7f0801ef;

  public static final int white_progress_bar6_selector = 0x7f0801f0;

  public static final int white_progress_bar7_selector = 0x7f0801f1;

  public static final int white_progress_bar8_selector = 0x7f0801f2;

  public static final int white_real_power_shape = 0x7f0801f3;

  public static final int white_rectangle = 0x7f0801f4;

  public static final int white_seek_bar_full = 0x7f0801f5;

  public static final int white_seek_bar_full_false = 0x7f0801f6;

  public static final int white_seek_bar_full_selector = 0x7f0801f7;

  public static final int white_seek_progress_false = 0x7f0801f8;

  public static final int white_seekbar_drawable = 0x7f0801f9;

  public static final int white_status_bluetooth_selector = 0x7f0801fa;

  public static final int white_tabtextselector = 0x7f0801fb;

  public static final int white_tem_icon_selector = 0x7f0801fc;

  public static final int white_tem_unit_selector = 0x7f0801fd;

  public static final int white_trip_selector = 0x7f0801fe;

  /**
   * Entry index 0x1ff = 511.
   */
  public static final int white_voltage_icon_selector = 0x7f0801ff;

  /**
   * Adding one to 0x7f0801ff gives 0x7f080200, index 512, with the carry staying inside the 16-bit
   * entry index.
   */
  public static final int white_xuxian = 0x7f080200;

  public static final int xuxian = 0x7f080201;

  /**
   * Entry index 0x202 = 514. The ysf_ names run from here to index 0x354 = 852, which is 852 − 514
   * + 1 = 339 of the 815 entries in this class.
   */
  public static final int ysf_action_bar_icon_transparent = 0x7f080202;

  public static final int ysf_amplitude_1 = 0x7f080203;

  public static final int ysf_amplitude_2 = 0x7f080204;

  public static final int ysf_amplitude_3 = 0x7f080205;

  public static final int ysf_amplitude_4 = 0x7f080206;

  public static final int ysf_amplitude_5 = 0x7f080207;

  public static final int ysf_amplitude_6 = 0x7f080208;

  public static final int ysf_amplitude_list = 0x7f080209;

  public static final int ysf_audio_animation_list_left = 0x7f08020a;

  public static final int ysf_audio_animation_list_left_1 = 0x7f08020b;

  public static final int ysf_audio_animation_list_left_2 = 0x7f08020c;

  public static final int ysf_audio_animation_list_left_3 = 0x7f08020d;

  public static final int ysf_audio_animation_list_right = 0x7f08020e;

  public static final int ysf_audio_animation_list_right_1 = 0x7f08020f;

  public static final int ysf_audio_animation_list_right_2 = 0x7f080210;

  public static final int ysf_audio_animation_list_right_3 = 0x7f080211;

  public static final int ysf_audio_record_end = 0x7f080212;

  public static final int ysf_back_evaluator_gradient = 0x7f080213;

  public static final int ysf_back_evaluator_score_down_hand = 0x7f080214;

  public static final int ysf_back_evaluator_sorce_up_hand = 0x7f080215;

  public static final int ysf_back_evaluator_star = 0x7f080216;

  public static final int ysf_back_img_msg = 0x7f080217;

  public static final int ysf_back_new_message_label = 0x7f080218;

  public static final int ysf_bg_bot_dialog_cancel = 0x7f080219;

  public static final int ysf_bg_bot_product_detail_dialog = 0x7f08021a;

  public static final int ysf_bg_product_tag_item = 0x7f08021b;

  public static final int ysf_btn_blue_bg_selector = 0x7f08021c;

  public static final int ysf_btn_circle_back = 0x7f08021d;

  public static final int ysf_btn_robot_bg_selector = 0x7f08021e;

  public static final int ysf_btn_unenable_back = 0x7f08021f;

  public static final int ysf_btn_white_blue_bg_selector = 0x7f080220;

  public static final int ysf_btn_white_round_bg = 0x7f080221;

  public static final int ysf_btn_white_round_top_bg = 0x7f080222;

  public static final int ysf_card_message_flow_item_circle = 0x7f080223;

  public static final int ysf_circle_shape_bg = 0x7f080224;

  public static final int ysf_def_avatar_staff = 0x7f080225;

  public static final int ysf_def_avatar_user = 0x7f080226;

  public static final int ysf_default_shop_logo_dark = 0x7f080227;

  /**
   * Entry index 0x228 = 552. It follows ysf_default_shop_logo_dark (551) because a name that is a
   * prefix of another sorts first.
   */
  public static final int ysf_default_shop_logo_dark1 = 0x7f080228;

  public static final int ysf_default_shop_logo_light = 0x7f080229;

  public static final int ysf_dialog_bg = 0x7f08022a;

  public static final int ysf_dialog_double_btn_left_bg_selector = 0x7f08022b;

  public static final int ysf_dialog_double_btn_right_bg_selector = 0x7f08022c;

  public static final int ysf_dialog_item_bottom_selector = 0x7f08022d;

  public static final int ysf_dialog_item_middle_selector = 0x7f08022e;

  public static final int ysf_dialog_item_single_selector = 0x7f08022f;

  public static final int ysf_dialog_item_top_selector = 0x7f080230;

  public static final int ysf_emoji_ck_bg = 0x7f080231;

  public static final int ysf_emoji_del = 0x7f080232;

  public static final int ysf_emoji_icon = 0x7f080233;

  public static final int ysf_emoji_icon_inactive = 0x7f080234;

  public static final int ysf_emoji_item_selector = 0x7f080235;

  public static final int ysf_evaluation_bubble_btn_submit_bg_selector = 0x7f080236;

  public static final int ysf_evaluation_button_bg = 0x7f080237;

  public static final int ysf_evaluation_common = 0x7f080238;

  public static final int ysf_evaluation_dialog_btn_submit_bg_selector = 0x7f080239;

  public static final int ysf_evaluation_dialog_header = 0x7f08023a;

  public static final int ysf_evaluation_dialog_select_text_bg = 0x7f08023b;

  public static final int ysf_evaluation_dialog_select_text_bg_selector = 0x7f08023c;

  public static final int ysf_evaluation_dissatisfied = 0x7f08023d;

  public static final int ysf_evaluation_hand_down_select = 0x7f08023e;

  public static final int ysf_evaluation_hand_down_unselect = 0x7f08023f;

  public static final int ysf_evaluation_hand_up_select = 0x7f080240;

  public static final int ysf_evaluation_hand_up_unselect = 0x7f080241;

  public static final int ysf_evaluation_remark_border = 0x7f080242;

  public static final int ysf_evaluation_robot_tag_bg_selector = 0x7f080243;

  public static final int ysf_evaluation_satisfied = 0x7f080244;

  public static final int ysf_evaluation_star_complete_dark = 0x7f080245;

  public static final int ysf_evaluation_star_complete_dark1 = 0x7f080246;

  public static final int ysf_evaluation_star_complete_light = 0x7f080247;

  public static final int ysf_evaluation_star_disabled_dark = 0x7f080248;

  public static final int ysf_evaluation_star_disabled_light = 0x7f080249;

  public static final int ysf_evaluation_star_enabled_dark = 0x7f08024a;

  public static final int ysf_evaluation_star_enabled_dark1 = 0x7f08024b;

  public static final int ysf_evaluation_star_enabled_light = 0x7f08024c;

  public static final int ysf_evaluation_star_level_list_dark = 0x7f08024d;

  public static final int ysf_evaluation_star_level_list_light = 0x7f08024e;

  public static final int ysf_evaluation_star_select = 0x7f08024f;

  public static final int ysf_evaluation_star_unselect = 0x7f080250;

  public static final int ysf_evaluation_tag_bg_selector = 0x7f080251;

  public static final int ysf_evaluation_very_dissatisfied = 0x7f080252;

  public static final int ysf_evaluation_very_satisfied = 0x7f080253;

  public static final int ysf_evaluator_back_solve = 0x7f080254;

  public static final int ysf_evaluator_btn_first_bg = 0x7f080255;

  public static final int ysf_file_back_bg = 0x7f080256;

  public static final int ysf_file_btn_bg = 0x7f080257;

  public static final int ysf_file_download_progress_bar = 0x7f080258;

  public static final int ysf_file_emptyimg = 0x7f080259;

  public static final int ysf_file_folder_style_new = 0x7f08025a;

  public static final int ysf_file_folder_style_yellow = 0x7f08025b;

  public static final int ysf_file_style_blue = 0x7f08025c;

  public static final int ysf_file_up = 0x7f08025d;

  public static final int ysf_grey_button_shape = 0x7f08025e;

  public static final int ysf_holder_event_btn_bg = 0x7f08025f;

  public static final int ysf_holder_video_shadow = 0x7f080260;

  public static final int ysf_horizontal_refresh = 0x7f080261;

  public static final int ysf_human_service_dark1 = 0x7f080262;

  public static final int ysf_human_service_light = 0x7f080263;

  /**
   * Entry index 0x264 = 612. This is 41 + 571, because 571 entries precede it.
   */
  public static final int ysf_ic_action_album = 0x7f080264;

  public static final int ysf_ic_action_camera = 0x7f080265;

  public static final int ysf_ic_action_evaluation = 0x7f080266;

  public static final int ysf_ic_action_item_border = 0x7f080267;

  public static final int ysf_ic_action_pick_file = 0x7f080268;

  public static final int ysf_ic_action_query_product = 0x7f080269;

  public static final int ysf_ic_action_quit = 0x7f08026a;

  public static final int ysf_ic_action_select_video = 0x7f08026b;

  public static final int ysf_ic_action_take_video = 0x7f08026c;

  public static final int ysf_ic_add_white = 0x7f08026d;

  public static final int ysf_ic_annex_icon = 0x7f08026e;

  public static final int ysf_ic_announcement_icon = 0x7f08026f;

  public static final int ysf_ic_arrow_drop_down_white_24dp = 0x7f080270;

  public static final int ysf_ic_arrow_right = 0x7f080271;

  public static final int ysf_ic_bot_address = 0x7f080272;

  public static final int ysf_ic_bot_logistic = 0x7f080273;

  public static final int ysf_ic_bot_logistic_selector = 0x7f080274;

  public static final int ysf_ic_bot_order = 0x7f080275;

  public static final int ysf_ic_bot_shop = 0x7f080276;

  public static final int ysf_ic_bot_status = 0x7f080277;

  public static final int ysf_ic_bot_status_fail = 0x7f080278;

  public static final int ysf_ic_bot_status_success = 0x7f080279;

  public static final int ysf_ic_cameras_select = 0x7f08027a;

  public static final int ysf_ic_change = 0x7f08027b;

  public static final int ysf_ic_check_white_18dp = 0x7f08027c;

  public static final int ysf_ic_close_orange_icon = 0x7f08027d;

  public static final int ysf_ic_copy_query_product = 0x7f08027e;

  public static final int ysf_ic_default_video_img = 0x7f08027f;

  public static final int ysf_ic_delete = 0x7f080280;

  public static final int ysf_ic_delete_edit = 0x7f080281;

  public static final int ysf_ic_delete_right_icon = 0x7f080282;

  public static final int ysf_ic_dialog_close = 0x7f080283;

  public static final int ysf_ic_emoji_loading = 0x7f080284;

  public static final int ysf_ic_empty = 0x7f080285;

  public static final int ysf_ic_evaluator_down_hand_select = 0x7f080286;

  public static final int ysf_ic_evaluator_down_hand_unselect = 0x7f080287;

  public static final int ysf_ic_evaluator_star_select = 0x7f080288;

  public static final int ysf_ic_evaluator_star_unselect = 0x7f080289;

  public static final int ysf_ic_evaluator_up_hand_select = 0x7f08028a;

  public static final int ysf_ic_evaluator_up_hand_unselect = 0x7f08028b;

  public static final int ysf_ic_failed = 0x7f08028c;

  public static final int ysf_ic_file_download_stop = 0x7f08028d;

  public static final int ysf_ic_gif = 0x7f08028e;

  public static final int ysf_ic_img_msg_back = 0x7f08028f;

  public static final int ysf_ic_input_bottom_add = 0x7f080290;

  public static final int ysf_ic_input_bottom_img_and_video = 0x7f080291;

  public static final int ysf_ic_input_emoji_back = 0x7f080292;

  public static final int ysf_ic_input_keyboard_back = 0x7f080293;

  public static final int ysf_ic_input_voice_back = 0x7f080294;

  public static final int ysf_ic_leave_message_arrow = 0x7f080295;

  public static final int ysf_ic_leave_msg_success = 0x7f080296;

  public static final int ysf_ic_menu_close_dark = 0x7f080297;

  public static final int ysf_ic_menu_close_dark1 = 0x7f080298;

  /**
   * Entry index 0x299 = 665. The name before it, which ends in dark1, sits at 664 because '1'
   * (0x31) is lower than '_' (0x5F).
   */
  public static final int ysf_ic_menu_close_dark_disabled = 0x7f080299;

  public static final int ysf_ic_menu_close_dark_selector = 0x7f08029a;

  public static final int ysf_ic_menu_close_light = 0x7f08029b;

  public static final int ysf_ic_menu_close_light_disabled = 0x7f08029c;

  public static final int ysf_ic_menu_close_light_selector = 0x7f08029d;

  public static final int ysf_ic_menu_more_dark = 0x7f08029e;

  public static final int ysf_ic_menu_more_light = 0x7f08029f;

  public static final int ysf_ic_network_error = 0x7f0802a0;

  public static final int ysf_ic_photo_camera_white_24dp = 0x7f0802a1;

  public static final int ysf_ic_play_circle_outline_white_48dp = 0x7f0802a2;

  public static final int ysf_ic_popup_video_back = 0x7f0802a3;

  public static final int ysf_ic_preview_radio_off = 0x7f0802a4;

  public static final int ysf_ic_preview_radio_on = 0x7f0802a5;

  public static final int ysf_ic_progress_grey = 0x7f0802a6;

  public static final int ysf_ic_progress_white = 0x7f0802a7;

  public static final int ysf_ic_robot_arrow_right = 0x7f0802a8;

  public static final int ysf_ic_robot_check_parent_back = 0x7f0802a9;

  public static final int ysf_ic_robot_query_product_empty = 0x7f0802aa;

  /**
   * Entry index 0x2ab = 683. The quick_entry names that follow keep the one-step increase through
   * index 0x2be = 702.
   */
  public static final int ysf_ic_robot_quick_entry_balance = 0x7f0802ab;

  public static final int ysf_ic_robot_quick_entry_bill = 0x7f0802ac;

  public static final int ysf_ic_robot_quick_entry_content = 0x7f0802ad;

  public static final int ysf_ic_robot_quick_entry_exange = 0x7f0802ae;

  public static final int ysf_ic_robot_quick_entry_fence = 0x7f0802af;

  public static final int ysf_ic_robot_quick_entry_figure = 0x7f0802b0;

  public static final int ysf_ic_robot_quick_entry_fire = 0x7f0802b1;

  public static final int ysf_ic_robot_quick_entry_gift = 0x7f0802b2;

  public static final int ysf_ic_robot_quick_entry_infrom = 0x7f0802b3;

  public static final int ysf_ic_robot_quick_entry_location = 0x7f0802b4;

  public static final int ysf_ic_robot_quick_entry_member = 0x7f0802b5;

  public static final int ysf_ic_robot_quick_entry_message = 0x7f0802b6;

  public static final int ysf_ic_robot_quick_entry_price = 0x7f0802b7;

  public static final int ysf_ic_robot_quick_entry_recommend = 0x7f0802b8;

  public static final int ysf_ic_robot_quick_entry_return = 0x7f0802b9;

  public static final int ysf_ic_robot_quick_entry_search = 0x7f0802ba;

  public static final int ysf_ic_robot_quick_entry_setting = 0x7f0802bb;

  public static final int ysf_ic_robot_quick_entry_tier = 0x7f0802bc;

  public static final int ysf_ic_robot_quick_entry_time = 0x7f0802bd;

  public static final int ysf_ic_robot_quick_entry_tool = 0x7f0802be;

  public static final int ysf_ic_robot_useful = 0x7f0802bf;

  public static final int ysf_ic_robot_useful_selected = 0x7f0802c0;

  public static final int ysf_ic_robot_useful_selector = 0x7f0802c1;

  public static final int ysf_ic_robot_useless = 0x7f0802c2;

  public static final int ysf_ic_robot_useless_selected = 0x7f0802c3;

  public static final int ysf_ic_robot_useless_selector = 0x7f0802c4;

  public static final int ysf_ic_search_icon = 0x7f0802c5;

  public static final int ysf_ic_selected = 0x7f0802c6;

  public static final int ysf_ic_supplement = 0x7f0802c7;

  public static final int ysf_ic_supplement_en = 0x7f0802c8;

  public static final int ysf_ic_tigger_btn_transparent = 0x7f0802c9;

  public static final int ysf_ic_urge_back = 0x7f0802ca;

  public static final int ysf_ic_urge_back_en = 0x7f0802cb;

  public static final int ysf_ic_video_pause_btn_back = 0x7f0802cc;

  public static final int ysf_ic_video_record_back = 0x7f0802cd;

  public static final int ysf_ic_video_record_send = 0x7f0802ce;

  public static final int ysf_ic_video_record_start = 0x7f0802cf;

  public static final int ysf_ic_video_record_stop = 0x7f0802d0;

  public static final int ysf_ic_video_start_back = 0x7f0802d1;

  public static final int ysf_ic_video_start_btn_back = 0x7f0802d2;

  public static final int ysf_ic_watch_video_finish_back = 0x7f0802d3;

  public static final int ysf_ic_work_sheet_append = 0x7f0802d4;

  public static final int ysf_ic_work_sheet_detail_fold = 0x7f0802d5;

  public static final int ysf_ic_work_sheet_detail_unfold = 0x7f0802d6;

  /**
   * Entry index 0x2d7 = 727. It follows ysf_ic_work_sheet_detail_unfold (726) because, after the
   * shared ysf_ic prefix, '_' (0x5F) is lower than 'o' (0x6F).
   */
  public static final int ysf_icon_download_pause = 0x7f0802d7;

  public static final int ysf_icon_download_resume = 0x7f0802d8;

  public static final int ysf_image_placeholder_fail = 0x7f0802d9;

  public static final int ysf_image_placeholder_grey = 0x7f0802da;

  public static final int ysf_image_placeholder_loading = 0x7f0802db;

  public static final int ysf_input_bg = 0x7f0802dc;

  public static final int ysf_input_bottom_add_blue = 0x7f0802dd;

  public static final int ysf_item_bg_selector = 0x7f0802de;

  public static final int ysf_item_product_reselect_back = 0x7f0802df;

  public static final int ysf_leave_msg_add_back = 0x7f0802e0;

  public static final int ysf_leave_msg_bg_gray = 0x7f0802e1;

  public static final int ysf_leave_msg_item_back = 0x7f0802e2;

  public static final int ysf_leave_msg_select_photo_default_back = 0x7f0802e3;

  public static final int ysf_left_circle_rectangle = 0x7f0802e4;

  public static final int ysf_list_selector = 0x7f0802e5;

  public static final int ysf_list_transparent_selector = 0x7f0802e6;

  public static final int ysf_menu_panel_background = 0x7f0802e7;

  /**
   * Entry index 0x2e8 = 744. This is 41 + 703, because 703 entries precede it.
   */
  public static final int ysf_message_file_icon_doc = 0x7f0802e8;

  public static final int ysf_message_file_icon_jpg = 0x7f0802e9;

  public static final int ysf_message_file_icon_key = 0x7f0802ea;

  public static final int ysf_message_file_icon_mp3 = 0x7f0802eb;

  public static final int ysf_message_file_icon_mp4 = 0x7f0802ec;

  public static final int ysf_message_file_icon_pdf = 0x7f0802ed;

  public static final int ysf_message_file_icon_ppt = 0x7f0802ee;

  public static final int ysf_message_file_icon_txt = 0x7f0802ef;

  public static final int ysf_message_file_icon_unknown = 0x7f0802f0;

  public static final int ysf_message_file_icon_unknown_preview = 0x7f0802f1;

  public static final int ysf_message_file_icon_xls = 0x7f0802f2;

  public static final int ysf_message_file_icon_zip = 0x7f0802f3;

  public static final int ysf_message_file_new_icon_jpg = 0x7f0802f4;

  public static final int ysf_message_file_new_icon_mp3 = 0x7f0802f5;

  public static final int ysf_message_file_new_icon_mp4 = 0x7f0802f6;

  public static final int ysf_message_file_new_icon_pdf = 0x7f0802f7;

  public static final int ysf_message_file_new_icon_ppt = 0x7f0802f8;

  public static final int ysf_message_file_new_icon_unknown = 0x7f0802f9;

  public static final int ysf_message_file_new_icon_word = 0x7f0802fa;

  public static final int ysf_message_file_new_icon_xls = 0x7f0802fb;

  public static final int ysf_message_image_cover_left = 0x7f0802fc;

  public static final int ysf_message_image_cover_left_pressed = 0x7f0802fd;

  public static final int ysf_message_image_cover_right = 0x7f0802fe;

  /**
   * Entry index 0x2ff = 767.
   */
  public static final int ysf_message_image_cover_right_pressed = 0x7f0802ff;

  /**
   * Adding one to 0x7f0802ff gives 0x7f080300, index 768. This is the third carry into a higher
   * hex digit in this list.
   */
  public static final int ysf_message_input_edit_text = 0x7f080300;

  public static final int ysf_message_input_edit_text_default = 0x7f080301;

  public static final int ysf_message_input_edit_text_disabled = 0x7f080302;

  public static final int ysf_message_input_emotion = 0x7f080303;

  public static final int ysf_message_input_emotion_pressed = 0x7f080304;

  public static final int ysf_message_input_keyboard = 0x7f080305;

  public static final int ysf_message_input_keyboard_pressed = 0x7f080306;

  public static final int ysf_message_input_plus = 0x7f080307;

  public static final int ysf_message_input_plus_pressed = 0x7f080308;

  public static final int ysf_message_input_record_selector = 0x7f080309;

  public static final int ysf_message_input_voice_normal = 0x7f08030a;

  public static final int ysf_message_input_voice_pressed = 0x7f08030b;

  public static final int ysf_message_item_clickable_item_indicator = 0x7f08030c;

  public static final int ysf_message_item_round_bg = 0x7f08030d;

  public static final int ysf_message_left_bg_no_padding_selector = 0x7f08030e;

  public static final int ysf_message_notification_bg = 0x7f08030f;

  public static final int ysf_message_plus_photo_normal = 0x7f080310;

  public static final int ysf_message_plus_photo_pressed = 0x7f080311;

  public static final int ysf_message_plus_photo_selector = 0x7f080312;

  public static final int ysf_message_quick_entry_item_bg = 0x7f080313;

  public static final int ysf_message_right_bg_no_padding_selector = 0x7f080314;

  public static final int ysf_message_robot_answer_evaluation_bg = 0x7f080315;

  public static final int ysf_message_separator_left = 0x7f080316;

  public static final int ysf_message_separator_right = 0x7f080317;

  public static final int ysf_message_unread_news_icon_normal = 0x7f080318;

  public static final int ysf_message_unread_news_icon_pressed = 0x7f080319;

  public static final int ysf_message_unread_news_icon_selector = 0x7f08031a;

  public static final int ysf_message_view_bottom = 0x7f08031b;

  public static final int ysf_moon_page_selected = 0x7f08031c;

  public static final int ysf_moon_page_unselected = 0x7f08031d;

  public static final int ysf_msg_back_left_selector = 0x7f08031e;

  public static final int ysf_msg_blue_back_right = 0x7f08031f;

  public static final int ysf_msg_blue_back_right_press = 0x7f080320;

  public static final int ysf_msg_blue_back_rigth_selector = 0x7f080321;

  public static final int ysf_msg_white_back_left = 0x7f080322;

  public static final int ysf_msg_white_back_left_press = 0x7f080323;

  public static final int ysf_msg_white_back_no_padding_left = 0x7f080324;

  public static final int ysf_msg_white_back_no_padding_left_press = 0x7f080325;

  public static final int ysf_msg_white_back_no_padding_right = 0x7f080326;

  public static final int ysf_msg_white_back_no_padding_right_press = 0x7f080327;

  public static final int ysf_msg_white_back_right = 0x7f080328;

  public static final int ysf_msg_white_back_right_press = 0x7f080329;

  public static final int ysf_msg_white_back_right_selector = 0x7f08032a;

  public static final int ysf_new_message_notify = 0x7f08032b;

  public static final int ysf_photograph_close = 0x7f08032c;

  /**
   * Entry index 0x32d = 813. This is 41 + 772, because 772 entries precede it.
   */
  public static final int ysf_play_audio_mode_earphone1 = 0x7f08032d;

  public static final int ysf_play_audio_mode_speaker1 = 0x7f08032e;

  public static final int ysf_progress_bar_grey = 0x7f08032f;

  public static final int ysf_progress_bar_white = 0x7f080330;

  public static final int ysf_progress_dialog_bg = 0x7f080331;

  public static final int ysf_ptr_arrow_down = 0x7f080332;

  public static final int ysf_ptr_arrow_up = 0x7f080333;

  public static final int ysf_record_start = 0x7f080334;

  public static final int ysf_record_video = 0x7f080335;

  public static final int ysf_recording_alert = 0x7f080336;

  public static final int ysf_recording_background = 0x7f080337;

  public static final int ysf_recording_cancel = 0x7f080338;

  public static final int ysf_recording_mic = 0x7f080339;

  public static final int ysf_scrollbar_handle_holo_dark = 0x7f08033a;

  public static final int ysf_session_list_entrance_left = 0x7f08033b;

  public static final int ysf_session_list_entrance_right = 0x7f08033c;

  public static final int ysf_shape_high_light_view_back = 0x7f08033d;

  public static final int ysf_sticker_button_background_normal_layer_list = 0x7f08033e;

  public static final int ysf_sticker_button_background_pressed_layer_list = 0x7f08033f;

  public static final int ysf_tab_select_back = 0x7f080340;

  public static final int ysf_theme_button_shape = 0x7f080341;

  public static final int ysf_title_bar_back_icon = 0x7f080342;

  public static final int ysf_title_bar_back_icon_white = 0x7f080343;

  public static final int ysf_title_bar_back_selector = 0x7f080344;

  public static final int ysf_title_bar_bg = 0x7f080345;

  public static final int ysf_title_bar_bg_black = 0x7f080346;

  public static final int ysf_unsupport_mime_type = 0x7f080347;

  public static final int ysf_video_capture_start_btn = 0x7f080348;

  public static final int ysf_video_capture_stop_btn = 0x7f080349;

  public static final int ysf_video_play_icon = 0x7f08034a;

  public static final int ysf_video_play_icon_pressed = 0x7f08034b;

  public static final int ysf_video_play_icon_selector = 0x7f08034c;

  public static final int ysf_video_progress_back = 0x7f08034d;

  public static final int ysf_view_holder_faq_list_item_bg = 0x7f08034e;

  public static final int ysf_view_pager_indicator_selector = 0x7f08034f;

  public static final int ysf_watch_video_download_progress_background = 0x7f080350;

  public static final int ysf_watch_video_download_progress_foreground = 0x7f080351;

  public static final int ysf_work_sheet_priority_urgent = 0x7f080352;

  public static final int ysf_work_sheet_priority_very_urgent = 0x7f080353;

  public static final int ysf_work_sheet_unread_indicator = 0x7f080354;

  /**
   * Entry index 0x355 = 853. It is the first of three zxl_ names, which take indices 853 through
   * 855.
   */
  public static final int zxl_flashlight_off = 0x7f080355;

  public static final int zxl_flashlight_on = 0x7f080356;

  /**
   * This is the last entry, at index 0x357 = 855. The count of fields checks out as 855 − 41 + 1 =
   * 815. The indices stay far below the 16-bit ceiling of 0xFFFF, so no value here reaches into
   * the type byte.
   */
  public static final int zxl_flashlight_selector = 0x7f080357;

  /**
   * The private constructor stops any other class from creating an instance. With the class also
   * final, the only use left is reading its static constants.
   */
  private R$drawable() {}
}
