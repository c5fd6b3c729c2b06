/*
 * Holds int constants that identify drawable resources, one public static final field per resource
 * name, with no behaviour of its own. Other code reads a field to get the id it passes to resource
 * lookups. Nothing here is computed at run time, so the only state is these fixed values. Fields
 * are listed in alphabetical order of name, and their values rise in that same order, though not
 * always by one. The class cannot be instantiated or extended, so the fields are its whole use.
 */
package com.google.android.material;

/**
 * Declared final and given only a private constructor, so the class serves purely as a namespace
 * for the constants below; there is no instance state to share or set up first.
 */
public final class R$drawable {
  /**
   * Each field is a compile-time constant because it is static, final and primitive, and is
   * initialised with a literal. Java therefore copies the number into any class that reads it when
   * that class is compiled, so a changed value here does not reach callers compiled earlier until
   * they are rebuilt too.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

  /**
   * Within a run of neighbouring names the values step by one: this field holds 2131165191, one
   * more than the 2131165190 above. Callers should still look ids up by field name rather than add
   * offsets, because later runs skip numbers.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;

  public static final int abc_btn_borderless_material = 2131165192;

  public static final int abc_btn_check_material = 2131165193;

  public static final int abc_btn_check_material_anim = 2131165194;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material = 2131165197;

  public static final int abc_btn_default_mtrl_shape = 2131165198;

  public static final int abc_btn_radio_material = 2131165199;

  public static final int abc_btn_radio_material_anim = 2131165200;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  public static final int abc_cab_background_internal_bg = 2131165205;

  public static final int abc_cab_background_top_material = 2131165206;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

  public static final int abc_control_background_material = 2131165208;

  public static final int abc_dialog_material_background = 2131165209;

  public static final int abc_edit_text_material = 2131165210;

  public static final int abc_ic_ab_back_material = 2131165211;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  public static final int abc_ic_search_api_material = 2131165222;

  public static final int abc_ic_star_black_16dp = 2131165223;

  public static final int abc_ic_star_black_36dp = 2131165224;

  public static final int abc_ic_star_black_48dp = 2131165225;

  public static final int abc_ic_star_half_black_16dp = 2131165226;

  public static final int abc_ic_star_half_black_36dp = 2131165227;

  public static final int abc_ic_star_half_black_48dp = 2131165228;

  public static final int abc_ic_voice_search_api_material = 2131165229;

  public static final int abc_item_background_holo_dark = 2131165230;

  public static final int abc_item_background_holo_light = 2131165231;

  public static final int abc_list_divider_material = 2131165232;

  public static final int abc_list_divider_mtrl_alpha = 2131165233;

  public static final int abc_list_focused_holo = 2131165234;

  public static final int abc_list_longpressed_holo = 2131165235;

  public static final int abc_list_pressed_holo_dark = 2131165236;

  public static final int abc_list_pressed_holo_light = 2131165237;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

  public static final int abc_list_selector_background_transition_holo_light = 2131165239;

  public static final int abc_list_selector_disabled_holo_dark = 2131165240;

  public static final int abc_list_selector_disabled_holo_light = 2131165241;

  public static final int abc_list_selector_holo_dark = 2131165242;

  public static final int abc_list_selector_holo_light = 2131165243;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

  public static final int abc_popup_background_mtrl_mult = 2131165245;

  public static final int abc_ratingbar_indicator_material = 2131165246;

  public static final int abc_ratingbar_material = 2131165247;

  public static final int abc_ratingbar_small_material = 2131165248;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

  public static final int abc_seekbar_thumb_material = 2131165254;

  public static final int abc_seekbar_tick_mark_material = 2131165255;

  public static final int abc_seekbar_track_material = 2131165256;

  public static final int abc_spinner_mtrl_am_alpha = 2131165257;

  public static final int abc_spinner_textfield_background_material = 2131165258;

  public static final int abc_switch_thumb_material = 2131165259;

  public static final int abc_switch_track_mtrl_alpha = 2131165260;

  public static final int abc_tab_indicator_material = 2131165261;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

  public static final int abc_text_cursor_material = 2131165263;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

  public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

  public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

  public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

  public static final int abc_textfield_default_mtrl_alpha = 2131165271;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

  public static final int abc_textfield_search_material = 2131165274;

  public static final int abc_vector_test = 2131165275;

  /**
   * The sequence skips a value here: the field above holds 2131165275 and this one holds
   * 2131165277, so no field in this class holds 2131165276. Code that walks every number from the
   * first id to the last would reach values with no field behind them.
   */
  public static final int avd_hide_password = 2131165277;

  public static final int avd_show_password = 2131165278;

  /**
   * A larger gap comes before this field: 2131165342 minus 2131165278 is 64, so 63 values in
   * between belong to no field here, which again shows the ids are sparse rather than a dense
   * table.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165342;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165343;

  public static final int btn_checkbox_unchecked_mtrl = 2131165344;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165345;

  public static final int btn_radio_off_mtrl = 2131165346;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165347;

  public static final int btn_radio_on_mtrl = 2131165348;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165349;

  /**
   * The value jumps from 2131165349 above to 2131165353, leaving three numbers with no field in
   * this class.
   */
  public static final int design_bottom_navigation_item_background = 2131165353;

  public static final int design_fab_background = 2131165354;

  public static final int design_ic_visibility = 2131165355;

  public static final int design_ic_visibility_off = 2131165356;

  public static final int design_password_eye = 2131165357;

  public static final int design_snackbar_background = 2131165358;

  /**
   * The value jumps from 2131165358 above to 2131165366, leaving seven numbers unassigned here.
   */
  public static final int ic_clock_black_24dp = 2131165366;

  public static final int ic_keyboard_black_24dp = 2131165367;

  public static final int ic_mtrl_checked_circle = 2131165368;

  public static final int ic_mtrl_chip_checked_black = 2131165369;

  public static final int ic_mtrl_chip_checked_circle = 2131165370;

  public static final int ic_mtrl_chip_close_circle = 2131165371;

  /**
   * The widest jump after the one before the checkbox entries: from 2131165371 above to
   * 2131165393, so 21 numbers in between have no field in this class.
   */
  public static final int material_cursor_drawable = 2131165393;

  public static final int material_ic_calendar_black_24dp = 2131165394;

  public static final int material_ic_clear_black_24dp = 2131165395;

  public static final int material_ic_edit_black_24dp = 2131165396;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165397;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165398;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165399;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165400;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131165401;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131165402;

  /**
   * The value jumps from 2131165402 above to 2131165405, leaving two numbers with no field here.
   */
  public static final int mtrl_dialog_background = 2131165405;

  public static final int mtrl_dropdown_arrow = 2131165406;

  public static final int mtrl_ic_arrow_drop_down = 2131165407;

  public static final int mtrl_ic_arrow_drop_up = 2131165408;

  public static final int mtrl_ic_cancel = 2131165409;

  public static final int mtrl_ic_error = 2131165410;

  public static final int mtrl_popupmenu_background = 2131165411;

  public static final int mtrl_popupmenu_background_dark = 2131165412;

  public static final int mtrl_tabs_default_indicator = 2131165413;

  public static final int navigation_empty_icon = 2131165414;

  public static final int notification_action_background = 2131165415;

  public static final int notification_bg = 2131165416;

  public static final int notification_bg_low = 2131165417;

  public static final int notification_bg_low_normal = 2131165418;

  public static final int notification_bg_low_pressed = 2131165419;

  public static final int notification_bg_normal = 2131165420;

  public static final int notification_bg_normal_pressed = 2131165421;

  public static final int notification_icon_background = 2131165422;

  public static final int notification_template_icon_bg = 2131165423;

  public static final int notification_template_icon_low_bg = 2131165424;

  public static final int notification_tile_bg = 2131165425;

  public static final int notify_panel_notification_icon_bg = 2131165426;

  /**
   * The value jumps from 2131165426 above to 2131165434, leaving seven numbers unassigned in this
   * class.
   */
  public static final int test_custom_background = 2131165434;

  public static final int tooltip_frame_dark = 2131165435;

  /**
   * Last field and highest value, 2131165436; the lowest is 2131165190 at the top, so every id in
   * this class lies in that range, though not every number in the range is used.
   */
  public static final int tooltip_frame_light = 2131165436;

  /**
   * Private empty constructor: no code outside this class can create an instance, and none is
   * needed because every member is static.
   */
  private R$drawable() {}
}
