/*
 * Holds the integer numbers of view ids and other id resources as public static final int fields,
 * one per name, all sharing the high bits 0x7f08. Most fields get their value from an int literal
 * in the declaration. Five fields are blank finals that the static initializer assigns when the
 * class is initialized: item_connect_wifi_icon, _init, _sango, _ssid and _type_layout. Callers see
 * a difference. The literal-initialized fields are compile-time constants copied into the caller's
 * bytecode, while the five assigned later are read from this class at run time. A private
 * constructor keeps the class from being instantiated.
 */
package com.melrara.router;

/**
 * Final, with a private constructor and only static fields. Values are reached as R$id.name, e.g.
 * R$id.wifiRecyclerView, which is 0x7f0803ca.
 */
public final class R$id {
  /**
   * A literal initializer makes this a constant variable under Java rules. It can therefore appear
   * as a case label in a switch over a view id, and any class compiled against it holds the number
   * itself rather than a reference to this field.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f080003;

  public static final int BaseQuickAdapter_dragging_support = 0x7f080004;

  public static final int BaseQuickAdapter_swiping_support = 0x7f080005;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f080006;

  /**
   * Names sort in ASCII order, which puts capitalized names such as FixedBehind ahead of every
   * lowercase name. The values rise in that same order across the whole list, so a duplicated or
   * transposed value stands out when reading.
   */
  public static final int FixedBehind = 0x7f080009;

  public static final int FixedFront = 0x7f08000a;

  public static final int MatchLayout = 0x7f08000c;

  public static final int Scale = 0x7f080013;

  public static final int Translate = 0x7f080016;

  /**
   * Names sort as strings, not as numbers, so accessibility_custom_action_10 comes right after _1.
   * _1 is 0x7f08001d, _10 is 0x7f08001e, and _2 only appears at 0x7f080028. Code that picks one of
   * these by action number must map each number to its field rather than add the number to a base
   * value.
   */
  public static final int accessibility_action_clickable_span = 0x7f08001b;

  public static final int accessibility_custom_action_0 = 0x7f08001c;

  public static final int accessibility_custom_action_1 = 0x7f08001d;

  public static final int accessibility_custom_action_10 = 0x7f08001e;

  public static final int accessibility_custom_action_11 = 0x7f08001f;

  public static final int accessibility_custom_action_12 = 0x7f080020;

  public static final int accessibility_custom_action_13 = 0x7f080021;

  public static final int accessibility_custom_action_14 = 0x7f080022;

  public static final int accessibility_custom_action_15 = 0x7f080023;

  public static final int accessibility_custom_action_16 = 0x7f080024;

  public static final int accessibility_custom_action_17 = 0x7f080025;

  public static final int accessibility_custom_action_18 = 0x7f080026;

  public static final int accessibility_custom_action_19 = 0x7f080027;

  public static final int accessibility_custom_action_2 = 0x7f080028;

  public static final int accessibility_custom_action_20 = 0x7f080029;

  public static final int accessibility_custom_action_21 = 0x7f08002a;

  public static final int accessibility_custom_action_22 = 0x7f08002b;

  public static final int accessibility_custom_action_23 = 0x7f08002c;

  public static final int accessibility_custom_action_24 = 0x7f08002d;

  public static final int accessibility_custom_action_25 = 0x7f08002e;

  public static final int accessibility_custom_action_26 = 0x7f08002f;

  public static final int accessibility_custom_action_27 = 0x7f080030;

  public static final int accessibility_custom_action_28 = 0x7f080031;

  public static final int accessibility_custom_action_29 = 0x7f080032;

  public static final int accessibility_custom_action_3 = 0x7f080033;

  public static final int accessibility_custom_action_30 = 0x7f080034;

  public static final int accessibility_custom_action_31 = 0x7f080035;

  public static final int accessibility_custom_action_4 = 0x7f080036;

  public static final int accessibility_custom_action_5 = 0x7f080037;

  public static final int accessibility_custom_action_6 = 0x7f080038;

  public static final int accessibility_custom_action_7 = 0x7f080039;

  public static final int accessibility_custom_action_8 = 0x7f08003a;

  public static final int accessibility_custom_action_9 = 0x7f08003b;

  /**
   * The 0x08 byte is the resource type and is shared by every field in this class. It differs from
   * the 0x07 of the drawable constants, so an id constant and a drawable constant here never hold
   * the same number, even though both are plain ints.
   */
  public static final int action_bar = 0x7f08003c;

  public static final int action_bar_activity_content = 0x7f08003d;

  public static final int action_bar_container = 0x7f08003e;

  public static final int action_bar_root = 0x7f08003f;

  public static final int action_bar_spinner = 0x7f080040;

  public static final int action_bar_subtitle = 0x7f080041;

  public static final int action_bar_title = 0x7f080042;

  public static final int action_container = 0x7f080043;

  public static final int action_context_bar = 0x7f080044;

  public static final int action_divider = 0x7f080045;

  public static final int action_image = 0x7f080046;

  public static final int action_menu_divider = 0x7f080047;

  public static final int action_menu_presenter = 0x7f080048;

  public static final int action_mode_bar = 0x7f080049;

  public static final int action_mode_bar_stub = 0x7f08004a;

  public static final int action_mode_close_button = 0x7f08004b;

  public static final int action_text = 0x7f08004c;

  /**
   * The values skip numbers: action_text is 0x7f08004c and actions is 0x7f08004e. No field can be
   * reached by arithmetic on another field's value.
   */
  public static final int actions = 0x7f08004e;

  public static final int activity_chooser_view_content = 0x7f08004f;

  public static final int add = 0x7f080050;

  public static final int alertTitle = 0x7f080054;

  public static final int async = 0x7f08005f;

  public static final int auto = 0x7f080060;

  public static final int backHome = 0x7f080064;

  public static final int blocking = 0x7f080079;

  public static final int bottom = 0x7f08007a;

  public static final int buttonPanel = 0x7f080084;

  public static final int center = 0x7f080087;

  public static final int checkbox = 0x7f08008f;

  public static final int checked = 0x7f080090;

  public static final int chronometer = 0x7f08009c;

  public static final int commonToolbar = 0x7f0800bc;

  /**
   * Like every field here this is an int, so nothing stops configWiFi2Name (0x7f0800c8) from being
   * passed where a drawable number is expected. The mistake compiles, and only the top bits of the
   * number, 0x7f08 rather than 0x7f07, reveal it.
   */
  public static final int configWiFi2Name = 0x7f0800c8;

  public static final int configWiFi2NameTips = 0x7f0800c9;

  public static final int configWiFi5Name = 0x7f0800ca;

  public static final int configWiFi5NameTips = 0x7f0800cb;

  public static final int configWiFiCommonNameCheck = 0x7f0800cc;

  public static final int configWiFiNameEt = 0x7f0800cd;

  public static final int configWiFiNameTipsTv = 0x7f0800ce;

  public static final int configWiFiNextBtn = 0x7f0800cf;

  public static final int configWiFiPasswordEt = 0x7f0800d0;

  public static final int configWiFiPasswordShowIv = 0x7f0800d1;

  public static final int configWiFiPasswordTipsTv = 0x7f0800d2;

  public static final int configWiFiSplitNameLayout = 0x7f0800d3;

  public static final int configWiFiTitleLayout = 0x7f0800d4;

  public static final int container = 0x7f0800e1;

  public static final int content = 0x7f0800e2;

  public static final int contentPanel = 0x7f0800e4;

  public static final int coordinator = 0x7f0800e7;

  public static final int custom = 0x7f0800ec;

  public static final int customPanel = 0x7f0800ed;

  public static final int dataBinding = 0x7f0800ef;

  public static final int decor_content_parent = 0x7f0800f4;

  public static final int default_activity_button = 0x7f0800f5;

  public static final int design_bottom_sheet = 0x7f0800f8;

  public static final int design_menu_item_action_area = 0x7f0800f9;

  public static final int design_menu_item_action_area_stub = 0x7f0800fa;

  public static final int design_menu_item_text = 0x7f0800fb;

  public static final int design_navigation_view = 0x7f0800fc;

  public static final int dialogLoadingAvi = 0x7f080114;

  public static final int dialogLoadingSpace = 0x7f080115;

  public static final int dialog_button = 0x7f08011f;

  public static final int dialog_loading_tv = 0x7f080121;

  public static final int edit_query = 0x7f080143;

  public static final int end = 0x7f080148;

  public static final int expand_activities_button = 0x7f08014d;

  public static final int expanded_menu = 0x7f08014e;

  public static final int fg_config_new_router_common_name_layout = 0x7f080151;

  public static final int fill = 0x7f080152;

  public static final int filled = 0x7f080155;

  public static final int fixed = 0x7f080157;

  public static final int forever = 0x7f08015a;

  public static final int fragment_container_view_tag = 0x7f08015b;

  public static final int ghost_view = 0x7f08015d;

  public static final int gone = 0x7f08015f;

  public static final int group_divider = 0x7f080162;

  public static final int home = 0x7f080174;

  public static final int icon = 0x7f08017a;

  public static final int icon_group = 0x7f08017b;

  public static final int image = 0x7f08017f;

  public static final int imageView = 0x7f080180;

  public static final int info = 0x7f08018a;

  public static final int installRouterPreFirstCheck = 0x7f08018d;

  public static final int installRouterPreFirstLayout = 0x7f08018e;

  public static final int installRouterPreFirstMsg = 0x7f08018f;

  public static final int installRouterPreNextTv = 0x7f080190;

  public static final int installRouterPreSecCheck = 0x7f080191;

  public static final int installRouterPreSecLayout = 0x7f080192;

  public static final int installRouterPreSecMsg = 0x7f080193;

  public static final int installRouterPreThreeCheck = 0x7f080194;

  public static final int installRouterPreThreeLayout = 0x7f080195;

  public static final int installRouterPreThreeMsg = 0x7f080196;

  public static final int invisible = 0x7f0801a1;

  public static final int italic = 0x7f0801a3;

  /**
   * This is a blank final with no initializer; it gets its value, 0x7f0801c3, only in the static
   * block below. Because it is not a constant variable, it cannot be a switch case label, and
   * callers read it from this class at run time instead of embedding the number. Java also rejects
   * any read of it by simple name in this class before that assignment.
   */
  public static final int item_connect_wifi_icon;

  /**
   * Also a blank final, set to 0x7f0801c4 by the static block, so it too is read at run time
   * rather than copied into callers.
   */
  public static final int item_connect_wifi_init;

  /**
   * Blank final, assigned 0x7f0801c5 in the static block.
   */
  public static final int item_connect_wifi_sango;

  /**
   * Blank final, assigned 0x7f0801c6 in the static block.
   */
  public static final int item_connect_wifi_ssid;

  /**
   * Unlike its item_connect_wifi_* neighbours, this field has a literal initializer, so it is the
   * only compile-time constant of the group. Its value 0x7f0801c7 sits between the static-block
   * values 0x7f0801c6 and 0x7f0801c8, which keeps the whole list in rising order.
   */
  public static final int item_connect_wifi_type = 0x7f0801c7;

  /**
   * Blank final, assigned 0x7f0801c8 in the static block, the last of the five assigned there.
   */
  public static final int item_connect_wifi_type_layout;

  public static final int item_touch_helper_previous_elevation = 0x7f0801ca;

  public static final int iv_logo = 0x7f0801cb;

  public static final int labeled = 0x7f0801d8;

  public static final int largeLabel = 0x7f0801d9;

  public static final int left = 0x7f0801dc;

  public static final int line1 = 0x7f0801de;

  public static final int line3 = 0x7f0801df;

  public static final int listMode = 0x7f0801e3;

  public static final int list_item = 0x7f0801e4;

  public static final int load_more_load_complete_view = 0x7f0801e5;

  public static final int load_more_load_end_view = 0x7f0801e6;

  public static final int load_more_load_fail_view = 0x7f0801e7;

  public static final int load_more_loading_view = 0x7f0801e8;

  public static final int loading_progress = 0x7f0801e9;

  public static final int loading_text = 0x7f0801ea;

  public static final int masked = 0x7f0801f1;

  public static final int message = 0x7f080205;

  public static final int mini = 0x7f080207;

  public static final int mtrl_child_content_container = 0x7f08021d;

  public static final int mtrl_internal_children_alpha_tag = 0x7f08021e;

  public static final int multiply = 0x7f080232;

  public static final int navigation_bar_view = 0x7f080238;

  public static final int navigation_header_container = 0x7f08023a;

  public static final int navigation_height_live_data = 0x7f08023b;

  public static final int none = 0x7f080248;

  public static final int normal = 0x7f080249;

  public static final int notification_background = 0x7f08024a;

  public static final int notification_main_column = 0x7f08024b;

  public static final int notification_main_column_container = 0x7f08024c;

  public static final int off = 0x7f080257;

  public static final int on = 0x7f080258;

  public static final int outline = 0x7f08025a;

  public static final int packed = 0x7f08025c;

  public static final int parallax = 0x7f08025d;

  public static final int parent = 0x7f08025e;

  public static final int parentPanel = 0x7f08025f;

  public static final int parent_matrix = 0x7f080261;

  public static final int percent = 0x7f080269;

  public static final int pin = 0x7f080273;

  public static final int progress_circular = 0x7f080284;

  public static final int progress_horizontal = 0x7f080285;

  /**
   * The push_* ids run from 0x7f080287 to 0x7f0802c3, with a jump from push_layout_logo
   * (0x7f080295) to push_pure_bigview_banner (0x7f0802b5). Each one should be used by its own
   * name, not as an offset from push_big_bigtext_defaultView.
   */
  public static final int push_big_bigtext_defaultView = 0x7f080287;

  public static final int push_big_bigview_defaultView = 0x7f080288;

  public static final int push_big_defaultView = 0x7f080289;

  public static final int push_big_notification = 0x7f08028a;

  public static final int push_big_notification_content = 0x7f08028b;

  public static final int push_big_notification_date = 0x7f08028c;

  public static final int push_big_notification_icon = 0x7f08028d;

  public static final int push_big_notification_icon2 = 0x7f08028e;

  public static final int push_big_notification_title = 0x7f08028f;

  public static final int push_big_pic_default_Content = 0x7f080290;

  public static final int push_big_text_notification_area = 0x7f080291;

  public static final int push_btn = 0x7f080292;

  public static final int push_iv_logo = 0x7f080293;

  public static final int push_layout_btn = 0x7f080294;

  public static final int push_layout_logo = 0x7f080295;

  public static final int push_pure_bigview_banner = 0x7f0802b5;

  public static final int push_pure_bigview_expanded = 0x7f0802b6;

  public static final int push_tv_content = 0x7f0802b8;

  public static final int push_tv_sub_title = 0x7f0802b9;

  public static final int push_tv_sub_title_img_1 = 0x7f0802ba;

  public static final int push_tv_sub_title_img_2 = 0x7f0802bb;

  public static final int push_tv_sub_title_layout = 0x7f0802bc;

  public static final int push_tv_time = 0x7f0802bd;

  public static final int push_tv_title = 0x7f0802be;

  public static final int push_tv_title_icon = 0x7f0802bf;

  public static final int push_tv_title_img_1 = 0x7f0802c0;

  public static final int push_tv_title_img_2 = 0x7f0802c1;

  public static final int push_tv_title_layout = 0x7f0802c2;

  public static final int push_wide_icon = 0x7f0802c3;

  public static final int radio = 0x7f0802c4;

  /**
   * In decimal, as a log would print it, rebootTimeTv is 2131231430: 0x7f080000 is 2131230720,
   * plus 0x2c6 (710).
   */
  public static final int rebootTimeTv = 0x7f0802c6;

  public static final int right = 0x7f0802d1;

  public static final int right_icon = 0x7f0802d3;

  public static final int right_side = 0x7f0802d4;

  public static final int save_non_transition_alpha = 0x7f0802fa;

  public static final int screen = 0x7f080309;

  public static final int scrollIndicatorDown = 0x7f08030b;

  public static final int scrollIndicatorUp = 0x7f08030c;

  public static final int scrollView = 0x7f08030d;

  public static final int scrollable = 0x7f08030e;

  public static final int search_badge = 0x7f08030f;

  public static final int search_bar = 0x7f080310;

  public static final int search_button = 0x7f080311;

  public static final int search_close_btn = 0x7f080312;

  public static final int search_edit_frame = 0x7f080313;

  public static final int search_go_btn = 0x7f080314;

  public static final int search_mag_icon = 0x7f080315;

  public static final int search_plate = 0x7f080316;

  public static final int search_src_text = 0x7f080317;

  public static final int search_voice_btn = 0x7f080318;

  public static final int select_dialog_listview = 0x7f08031c;

  public static final int selected = 0x7f08031d;

  public static final int shortcut = 0x7f080322;

  public static final int smallLabel = 0x7f08032a;

  public static final int snackbar_action = 0x7f080340;

  public static final int snackbar_text = 0x7f080341;

  public static final int spacer = 0x7f080344;

  public static final int split_action_bar = 0x7f080346;

  public static final int spread = 0x7f080347;

  public static final int spread_inside = 0x7f080348;

  public static final int src_atop = 0x7f08034a;

  public static final int src_in = 0x7f08034b;

  public static final int src_over = 0x7f08034c;

  public static final int srl_classics_arrow = 0x7f08034d;

  public static final int srl_classics_center = 0x7f08034e;

  public static final int srl_classics_progress = 0x7f08034f;

  public static final int srl_classics_title = 0x7f080350;

  public static final int srl_classics_update = 0x7f080351;

  public static final int srl_tag = 0x7f080352;

  public static final int start = 0x7f080354;

  public static final int status_bar_view = 0x7f08035a;

  public static final int stretch = 0x7f08035c;

  public static final int submenuarrow = 0x7f08035d;

  public static final int submit_area = 0x7f08035e;

  public static final int tabMode = 0x7f080361;

  public static final int tag_accessibility_actions = 0x7f080362;

  public static final int tag_accessibility_clickable_spans = 0x7f080363;

  public static final int tag_accessibility_heading = 0x7f080364;

  public static final int tag_accessibility_pane_title = 0x7f080365;

  public static final int tag_screen_reader_focusable = 0x7f080366;

  public static final int tag_transition_group = 0x7f080367;

  public static final int tag_unhandled_key_event_manager = 0x7f080368;

  public static final int tag_unhandled_key_listeners = 0x7f080369;

  public static final int text = 0x7f080370;

  public static final int text2 = 0x7f080371;

  public static final int textSpacerNoButtons = 0x7f080376;

  public static final int textSpacerNoTitle = 0x7f080377;

  public static final int textView = 0x7f08037a;

  public static final int textinput_counter = 0x7f080382;

  public static final int textinput_error = 0x7f080383;

  public static final int textinput_helper_text = 0x7f080384;

  public static final int time = 0x7f080388;

  public static final int title = 0x7f08038c;

  public static final int titleDividerNoCustom = 0x7f08038d;

  public static final int title_template = 0x7f08038e;

  public static final int toolBarBack = 0x7f080390;

  public static final int toolBarMore = 0x7f080391;

  public static final int toolBarSubTitle = 0x7f080392;

  public static final int toolBarTitle = 0x7f080393;

  public static final int top = 0x7f080394;

  public static final int topPanel = 0x7f080395;

  public static final int touch_outside = 0x7f080396;

  public static final int transition_current_scene = 0x7f080399;

  public static final int transition_layout_save = 0x7f08039a;

  public static final int transition_position = 0x7f08039b;

  public static final int transition_scene_layoutid_cache = 0x7f08039c;

  public static final int transition_transform = 0x7f08039d;

  public static final int tv_prompt = 0x7f0803a5;

  public static final int unchecked = 0x7f0803a7;

  public static final int uniform = 0x7f0803a9;

  public static final int unlabeled = 0x7f0803aa;

  public static final int up = 0x7f0803ab;

  public static final int view_offset_helper = 0x7f0803c3;

  public static final int visible = 0x7f0803c4;

  public static final int visible_removing_fragment_view_tag = 0x7f0803c5;

  public static final int wifiRecyclerView = 0x7f0803ca;

  public static final int wifiSwiperRefreshLayout = 0x7f0803d4;

  public static final int wrap = 0x7f0803d7;

  /**
   * wrap_content, at 0x7f0803d8, holds the highest value in this class, so no field here has a
   * number above it.
   */
  public static final int wrap_content = 0x7f0803d8;

  static {
    // Runs once, when the JVM initializes R$id, before any outside code can read these five
    // fields. The order of the assignments does not matter, because none of them reads another.
    // None can be dropped, since a blank static final left unassigned at the end of static
    // initialization is a compile error.
    item_connect_wifi_icon = 0x7f0801c3;
    item_connect_wifi_init = 0x7f0801c4;
    item_connect_wifi_sango = 0x7f0801c5;
    item_connect_wifi_ssid = 0x7f0801c6;
    item_connect_wifi_type_layout = 0x7f0801c8;
  }

  /**
   * The constructor is empty and private, and no code in this class calls it, so no R$id object is
   * ever created.
   */
  private R$id() {
  }
}
