/*
 * Defines a flat table of named int values and nothing else: no methods and no instance state. The
 * values rise by exactly one per field in declaration order, from 2131361792 for ALT to 2131362309
 * for yes, so no two fields share a number. Most fields get their value in the declaration. The
 * rest are declared blank and assigned once in the static initializer at the end, which keeps the
 * one-step sequence unbroken. Fields with an initializer are compile-time constants, while the
 * blank ones are fixed only when the class is initialized, and that changes how other code may use
 * them.
 */
package app.view;

/**
 * The class is final and has only static fields, so nothing can extend it and an instance would
 * carry no data. Since no constructor is written, Java supplies a public no-argument one. Callers
 * read values through the class name, as in ViewIds.SYM.
 */
public final class ViewIds {
  /**
   * This is the base of the sequence: each field's value is 2131361792 plus its zero-based
   * position among the fields. SYM is the eighth field, so its value is 2131361792 + 7 =
   * 2131361799. Because ALT has an initializer, the compiler copies 2131361792 into every class
   * that reads it, so a class compiled against an older value keeps that older number until it is
   * recompiled.
   */
  public static final int ALT = 2131361792;
  
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  public static final int CTRL = 2131361795;
  
  public static final int FUNCTION = 2131361796;
  
  public static final int META = 2131361797;
  
  public static final int SHIFT = 2131361798;
  
  public static final int SYM = 2131361799;
  
  public static final int TOP_END = 2131361800;
  
  public static final int TOP_START = 2131361801;
  
  /**
   * The names run in character-code order, where 'A' to 'Z' come before 'a' to 'z'. That is why
   * the upper-case block ends with TOP_START at 2131361801 and is followed directly by this field
   * at 2131361802.
   */
  public static final int accessibility_action_clickable_span = 2131361802;
  
  /**
   * The 32 fields with suffixes 0 to 31 are ordered as text, not as numbers: _0, _1, _10 to _19,
   * _2, _20 and so on. Adding a suffix to this field's value does not find the matching field. For
   * suffix 2 that sum is 2131361805, which is accessibility_custom_action_10, while
   * accessibility_custom_action_2 is 2131361815.
   */
  public static final int accessibility_custom_action_0 = 2131361803;
  
  public static final int accessibility_custom_action_1 = 2131361804;
  
  public static final int accessibility_custom_action_10 = 2131361805;
  
  public static final int accessibility_custom_action_11 = 2131361806;
  
  public static final int accessibility_custom_action_12 = 2131361807;
  
  public static final int accessibility_custom_action_13 = 2131361808;
  
  public static final int accessibility_custom_action_14 = 2131361809;
  
  public static final int accessibility_custom_action_15 = 2131361810;
  
  public static final int accessibility_custom_action_16 = 2131361811;
  
  public static final int accessibility_custom_action_17 = 2131361812;
  
  public static final int accessibility_custom_action_18 = 2131361813;
  
  public static final int accessibility_custom_action_19 = 2131361814;
  
  public static final int accessibility_custom_action_2 = 2131361815;
  
  public static final int accessibility_custom_action_20 = 2131361816;
  
  public static final int accessibility_custom_action_21 = 2131361817;
  
  public static final int accessibility_custom_action_22 = 2131361818;
  
  public static final int accessibility_custom_action_23 = 2131361819;
  
  public static final int accessibility_custom_action_24 = 2131361820;
  
  public static final int accessibility_custom_action_25 = 2131361821;
  
  public static final int accessibility_custom_action_26 = 2131361822;
  
  public static final int accessibility_custom_action_27 = 2131361823;
  
  public static final int accessibility_custom_action_28 = 2131361824;
  
  public static final int accessibility_custom_action_29 = 2131361825;
  
  public static final int accessibility_custom_action_3 = 2131361826;
  
  public static final int accessibility_custom_action_30 = 2131361827;
  
  public static final int accessibility_custom_action_31 = 2131361828;
  
  public static final int accessibility_custom_action_4 = 2131361829;
  
  public static final int accessibility_custom_action_5 = 2131361830;
  
  public static final int accessibility_custom_action_6 = 2131361831;
  
  public static final int accessibility_custom_action_7 = 2131361832;
  
  public static final int accessibility_custom_action_8 = 2131361833;
  
  public static final int accessibility_custom_action_9 = 2131361834;
  
  /**
   * action0 sorts ahead of action_bar because '0' (code 48) is lower than '_' (code 95). The same
   * rule puts bottomGL before bottom_chat_emoji_msg and topPanel before top_chat_emoji_msg, since
   * 'G' and 'P' are also below '_'.
   */
  public static final int action0 = 2131361835;
  
  public static final int action_bar = 2131361836;
  
  public static final int action_bar_activity_content = 2131361837;
  
  public static final int action_bar_container = 2131361838;
  
  public static final int action_bar_root = 2131361839;
  
  public static final int action_bar_spinner = 2131361840;
  
  public static final int action_bar_subtitle = 2131361841;
  
  public static final int action_bar_title = 2131361842;
  
  public static final int action_comGameFragment_to_homeFragment = 2131361843;
  
  public static final int action_container = 2131361844;
  
  public static final int action_context_bar = 2131361845;
  
  public static final int action_divider = 2131361846;
  
  public static final int action_homeFragment_to_comGameFragment = 2131361847;
  
  public static final int action_homeFragment_to_helpFragment = 2131361848;
  
  public static final int action_homeFragment_to_offlineGameFragment = 2131361849;
  
  public static final int action_homeFragment_to_waitingRoomFragment = 2131361850;
  
  /**
   * Fields sharing the action_ prefix are not kept in one block. Text order interleaves them with
   * other names: action_image at 2131361851 sits between
   * action_homeFragment_to_waitingRoomFragment at 2131361850 and action_menu_divider at
   * 2131361852. A numeric range therefore cannot select only action_ fields.
   */
  public static final int action_image = 2131361851;
  
  public static final int action_menu_divider = 2131361852;
  
  public static final int action_menu_presenter = 2131361853;
  
  public static final int action_mode_bar = 2131361854;
  
  public static final int action_mode_bar_stub = 2131361855;
  
  public static final int action_mode_close_button = 2131361856;
  
  public static final int action_offlineGameFragment_to_homeFragment = 2131361857;
  
  public static final int action_onlineGameFragment_to_homeFragment = 2131361858;
  
  public static final int action_splashFragment_to_homeFragment = 2131361859;
  
  public static final int action_text = 2131361860;
  
  public static final int action_waitingRoomFragment_to_onlineGameFragment = 2131361861;
  
  public static final int actions = 2131361862;
  
  public static final int activity_chooser_view_content = 2131361863;
  
  public static final int add = 2131361864;
  
  public static final int adjust_height = 2131361865;
  
  public static final int adjust_width = 2131361866;
  
  public static final int alertTitle = 2131361867;
  
  public static final int all = 2131361868;
  
  public static final int always = 2131361869;
  
  public static final int anonymous_button = 2131361870;
  
  public static final int apple_signin_button = 2131361871;
  
  public static final int async = 2131361872;
  
  public static final int auto = 2131361873;
  
  public static final int barrier = 2131361874;
  
  public static final int beginning = 2131361875;
  
  public static final int blocking = 2131361876;
  
  public static final int bottom = 2131361877;
  
  public static final int bottomControlsLayout = 2131361878;
  
  public static final int bottomGL = 2131361879;
  
  /**
   * This is the first blank final. Java requires the static initializer to assign it exactly once,
   * so deleting its assignment there or adding a second one is a compile error. It is not a
   * constant expression, so it cannot serve as a switch case label. Other classes read it at run
   * time rather than having its number copied in.
   */
  public static final int bottom_chat_emoji_msg;
  
  /**
   * The three bottom_chat fields take 2131361880 to 2131361882 from the static initializer. Their
   * offsets from bottom_chat_emoji_msg are 0, +1 and +2, the same as for the top_chat trio.
   */
  public static final int bottom_chat_layout;
  
  public static final int bottom_chat_msg;
  
  /**
   * The inline values resume here at 2131361883, four past bottomGL at 2131361879. The three blank
   * bottom_chat fields hold the numbers in between.
   */
  public static final int browser_actions_header_text = 2131361883;
  
  public static final int browser_actions_menu_item_icon = 2131361884;
  
  public static final int browser_actions_menu_item_text = 2131361885;
  
  public static final int browser_actions_menu_items = 2131361886;
  
  public static final int browser_actions_menu_view = 2131361887;
  
  public static final int btn_holder = 2131361888;
  
  public static final int buttonPanel = 2131361889;
  
  public static final int button_continue = 2131361890;
  
  public static final int button_create = 2131361891;
  
  public static final int button_done = 2131361892;
  
  public static final int button_next = 2131361893;
  
  public static final int button_resend_email = 2131361894;
  
  public static final int button_sign_in = 2131361895;
  
  public static final int cancel_action = 2131361896;
  
  public static final int cancel_button = 2131361897;
  
  public static final int center = 2131361898;
  
  public static final int center_horizontal = 2131361899;
  
  public static final int center_vertical = 2131361900;
  
  public static final int chains = 2131361901;
  
  public static final int checkbox = 2131361902;
  
  public static final int checked = 2131361903;
  
  public static final int chip = 2131361904;
  
  public static final int chip_group = 2131361905;
  
  public static final int chronometer = 2131361906;
  
  public static final int circular = 2131361907;
  
  public static final int clear_text = 2131361908;
  
  public static final int clip_horizontal = 2131361909;
  
  public static final int clip_vertical = 2131361910;
  
  public static final int collapseActionView = 2131361911;
  
  public static final int comGameFragment = 2131361912;
  
  public static final int confirm = 2131361913;
  
  public static final int confirm_button = 2131361914;
  
  public static final int confirmation_code = 2131361915;
  
  public static final int confirmation_code_layout = 2131361916;
  
  public static final int container = 2131361917;
  
  public static final int content = 2131361918;
  
  public static final int contentPanel = 2131361919;
  
  public static final int coordinator = 2131361920;
  
  /**
   * This is blank and assigned 2131361921 in the static initializer, which places it between
   * coordinator at 2131361920 and country_list at 2131361922.
   */
  public static final int counterTV;
  
  public static final int country_list = 2131361922;
  
  public static final int cross_device_linking_body = 2131361923;
  
  public static final int custom = 2131361924;
  
  public static final int customPanel = 2131361925;
  
  public static final int cut = 2131361926;
  
  public static final int dark = 2131361927;
  
  public static final int date_picker_actions = 2131361928;
  
  public static final int decor_content_parent = 2131361929;
  
  public static final int default_activity_button = 2131361930;
  
  public static final int desc = 2131361931;
  
  public static final int design_bottom_sheet = 2131361932;
  
  public static final int design_menu_item_action_area = 2131361933;
  
  public static final int design_menu_item_action_area_stub = 2131361934;
  
  public static final int design_menu_item_text = 2131361935;
  
  public static final int design_navigation_view = 2131361936;
  
  public static final int dialog_button = 2131361937;
  
  public static final int dimensions = 2131361938;
  
  public static final int direct = 2131361939;
  
  public static final int disableHome = 2131361940;
  
  public static final int dropdown_menu = 2131361941;
  
  public static final int dynamic = 2131361942;
  
  public static final int edit_phone_number = 2131361943;
  
  public static final int edit_query = 2131361944;
  
  public static final int email = 2131361945;
  
  public static final int email_button = 2131361946;
  
  public static final int email_footer_tos_and_pp_text = 2131361947;
  
  public static final int email_layout = 2131361948;
  
  public static final int email_top_layout = 2131361949;
  
  public static final int email_tos_and_pp_text = 2131361950;
  
  /**
   * emoji_1 to emoji_12 span 2131361951 to 2131361962 in text order, so emoji_10 is 2131361952 and
   * emoji_2 is 2131361955. The formula emoji_1 + n - 1 gives the right field only for n = 1. For n
   * = 2 it lands on emoji_10.
   */
  public static final int emoji_1 = 2131361951;
  
  public static final int emoji_10 = 2131361952;
  
  public static final int emoji_11 = 2131361953;
  
  public static final int emoji_12 = 2131361954;
  
  public static final int emoji_2 = 2131361955;
  
  public static final int emoji_3 = 2131361956;
  
  public static final int emoji_4 = 2131361957;
  
  public static final int emoji_5 = 2131361958;
  
  public static final int emoji_6 = 2131361959;
  
  public static final int emoji_7 = 2131361960;
  
  public static final int emoji_8 = 2131361961;
  
  public static final int emoji_9 = 2131361962;
  
  public static final int end = 2131361963;
  
  public static final int endMarginGL = 2131361964;
  
  public static final int end_padder = 2131361965;
  
  public static final int enterAlways = 2131361966;
  
  public static final int enterAlwaysCollapsed = 2131361967;
  
  public static final int exitUntilCollapsed = 2131361968;
  
  public static final int expand_activities_button = 2131361969;
  
  public static final int expanded_menu = 2131361970;
  
  public static final int fade = 2131361971;
  
  public static final int fill = 2131361972;
  
  public static final int fill_horizontal = 2131361973;
  
  public static final int fill_vertical = 2131361974;
  
  public static final int filled = 2131361975;
  
  public static final int filter_chip = 2131361976;
  
  public static final int fitToContents = 2131361977;
  
  public static final int fixed = 2131361978;
  
  public static final int forever = 2131361979;
  
  public static final int fragment = 2131361980;
  
  public static final int fragment_container_view_tag = 2131361981;
  
  public static final int fragment_phone = 2131361982;
  
  public static final int fragment_register_email = 2131361983;
  
  /**
   * gameScoreTV and gameTitle are both blank and take 2131361984 and 2131361985. gameWonListView
   * at 2131361986 follows them with an inline value.
   */
  public static final int gameScoreTV;
  
  public static final int gameTitle;
  
  public static final int gameWonListView = 2131361986;
  
  public static final int gameWonStatusTitle = 2131361987;
  
  public static final int gameWonStatusTitleFor4P = 2131361988;
  
  public static final int ghost_view = 2131361989;
  
  public static final int ghost_view_holder = 2131361990;
  
  public static final int glide_custom_view_target_tag = 2131361991;
  
  public static final int gone = 2131361992;
  
  public static final int group_divider = 2131361993;
  
  public static final int groups = 2131361994;
  
  public static final int header = 2131361995;
  
  public static final int header_text = 2131361996;
  
  public static final int heading = 2131361997;
  
  public static final int helpDescTV;
  
  public static final int helpFragment = 2131361999;
  
  public static final int helpTitle = 2131362000;
  
  public static final int hideable = 2131362001;
  
  public static final int home = 2131362002;
  
  public static final int homeAsUp = 2131362003;
  
  /**
   * homeBannerAdLL at 2131362004 and homeRootLayout at 2131362006 are blank. homeFragment between
   * them is inline at 2131362005, so the static initializer's assignments jump over that number.
   */
  public static final int homeBannerAdLL;
  
  public static final int homeFragment = 2131362005;
  
  public static final int homeRootLayout;
  
  public static final int horizontal = 2131362007;
  
  public static final int icon = 2131362008;
  
  public static final int icon_group = 2131362009;
  
  public static final int icon_only = 2131362010;
  
  /**
   * From here through id_privacy_policy, only id_home_button,
   * id_opponent_player_circular_image_view and id_p1_name carry inline values. Every other id_
   * field up to id_privacy_policy at 2131362051 is blank and so cannot be used in a switch case.
   */
  public static final int id_game_map;
  
  public static final int id_home_button = 2131362012;
  
  public static final int id_message_button;
  
  public static final int id_opponent_player_circular_image_view = 2131362014;
  
  /**
   * The p1 and p3 groups each hold ten fields: circular_image_view, count_down, dice,
   * dice_turn_arrow, name, progress_bar and stone_1 to stone_4. The p2 and p4 groups hold eight,
   * with no count_down or name. The gap between groups is therefore uneven: stone_1 is 2131362021
   * for p1, 2131362029 for p2 (+8), 2131362039 for p3 (+10) and 2131362047 for p4 (+8).
   */
  public static final int id_p1_circular_image_view;
  
  public static final int id_p1_count_down;
  
  public static final int id_p1_dice;
  
  public static final int id_p1_dice_turn_arrow;
  
  /**
   * This field has an inline value while id_p3_name is blank. So id_p1_name may appear as a switch
   * case label and id_p3_name (2131362037) may not, though both read as ordinary ints at run time.
   */
  public static final int id_p1_name = 2131362019;
  
  public static final int id_p1_progress_bar;
  
  /**
   * Within one player group the four stone fields are consecutive, so stone k is stone_1 + k - 1
   * for k from 1 to 4. For p1, stone 3 is 2131362021 + 2 = 2131362023. The same holds for p2
   * (2131362029 to 2131362032), p3 (2131362039 to 2131362042) and p4 (2131362047 to 2131362050).
   */
  public static final int id_p1_stone_1;
  
  public static final int id_p1_stone_2;
  
  public static final int id_p1_stone_3;
  
  public static final int id_p1_stone_4;
  
  public static final int id_p2_circular_image_view;
  
  public static final int id_p2_dice;
  
  public static final int id_p2_dice_turn_arrow;
  
  public static final int id_p2_progress_bar;
  
  public static final int id_p2_stone_1;
  
  public static final int id_p2_stone_2;
  
  public static final int id_p2_stone_3;
  
  public static final int id_p2_stone_4;
  
  public static final int id_p3_circular_image_view;
  
  public static final int id_p3_count_down;
  
  public static final int id_p3_dice;
  
  public static final int id_p3_dice_turn_arrow;
  
  public static final int id_p3_name;
  
  public static final int id_p3_progress_bar;
  
  public static final int id_p3_stone_1;
  
  public static final int id_p3_stone_2;
  
  public static final int id_p3_stone_3;
  
  public static final int id_p3_stone_4;
  
  public static final int id_p4_circular_image_view;
  
  public static final int id_p4_dice;
  
  public static final int id_p4_dice_turn_arrow;
  
  public static final int id_p4_progress_bar;
  
  public static final int id_p4_stone_1;
  
  public static final int id_p4_stone_2;
  
  public static final int id_p4_stone_3;
  
  public static final int id_p4_stone_4;
  
  public static final int id_privacy_policy;
  
  public static final int id_rank = 2131362052;
  
  public static final int id_rematch_button = 2131362053;
  
  public static final int id_self_player_circular_image_view = 2131362054;
  
  public static final int ifRoom = 2131362055;
  
  public static final int image = 2131362056;
  
  public static final int imageView2 = 2131362057;
  
  public static final int indianTV = 2131362058;
  
  public static final int info = 2131362059;
  
  public static final int invisible = 2131362060;
  
  public static final int invisible_frame = 2131362061;
  
  public static final int italic = 2131362062;
  
  public static final int item_touch_helper_previous_elevation = 2131362063;
  
  public static final int labeled = 2131362064;
  
  public static final int largeLabel = 2131362065;
  
  public static final int later = 2131362066;
  
  public static final int left = 2131362067;
  
  public static final int light = 2131362068;
  
  public static final int line1 = 2131362069;
  
  public static final int line3 = 2131362070;
  
  public static final int linearLayout = 2131362071;
  
  public static final int listMode = 2131362072;
  
  public static final int list_item = 2131362073;
  
  public static final int logo = 2131362074;
  
  public static final int ludoTV = 2131362075;
  
  public static final int main_tos_and_pp = 2131362076;
  
  public static final int masked = 2131362077;
  
  public static final int media_actions = 2131362078;
  
  public static final int message = 2131362079;
  
  public static final int microsoft_signin_button = 2131362080;
  
  public static final int middle = 2131362081;
  
  public static final int mini = 2131362082;
  
  public static final int month_grid = 2131362083;
  
  public static final int month_navigation_bar = 2131362084;
  
  public static final int month_navigation_fragment_toggle = 2131362085;
  
  public static final int month_navigation_next = 2131362086;
  
  public static final int month_navigation_previous = 2131362087;
  
  public static final int month_title = 2131362088;
  
  /**
   * msg_1 to msg_12 use the same text order as the emoji fields. For each suffix k, the offset
   * from msg_1 to msg_k equals the offset from emoji_1 to emoji_k. For k = 2 the offset is +4 in
   * both sets: 2131362089 to 2131362093, and 2131361951 to 2131361955.
   */
  public static final int msg_1 = 2131362089;
  
  public static final int msg_10 = 2131362090;
  
  public static final int msg_11 = 2131362091;
  
  public static final int msg_12 = 2131362092;
  
  public static final int msg_2 = 2131362093;
  
  public static final int msg_3 = 2131362094;
  
  public static final int msg_4 = 2131362095;
  
  public static final int msg_5 = 2131362096;
  
  public static final int msg_6 = 2131362097;
  
  public static final int msg_7 = 2131362098;
  
  public static final int msg_8 = 2131362099;
  
  public static final int msg_9 = 2131362100;
  
  public static final int mtrl_calendar_day_selector_frame = 2131362101;
  
  public static final int mtrl_calendar_days_of_week = 2131362102;
  
  public static final int mtrl_calendar_frame = 2131362103;
  
  public static final int mtrl_calendar_main_pane = 2131362104;
  
  public static final int mtrl_calendar_months = 2131362105;
  
  public static final int mtrl_calendar_selection_frame = 2131362106;
  
  public static final int mtrl_calendar_text_input_frame = 2131362107;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362108;
  
  public static final int mtrl_card_checked_layer_id = 2131362109;
  
  public static final int mtrl_child_content_container = 2131362110;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362111;
  
  public static final int mtrl_picker_fullscreen = 2131362112;
  
  public static final int mtrl_picker_header = 2131362113;
  
  public static final int mtrl_picker_header_selection_text = 2131362114;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362115;
  
  public static final int mtrl_picker_header_toggle = 2131362116;
  
  public static final int mtrl_picker_text_input_date = 2131362117;
  
  public static final int mtrl_picker_text_input_range_end = 2131362118;
  
  public static final int mtrl_picker_text_input_range_start = 2131362119;
  
  public static final int mtrl_picker_title_text = 2131362120;
  
  public static final int multiply = 2131362121;
  
  /**
   * This is blank and takes 2131362122. Its spelling places it after multiply, since 'l' sorts
   * before 't'.
   */
  public static final int mutiplayerB;
  
  public static final int name = 2131362123;
  
  public static final int name_layout = 2131362124;
  
  public static final int nav = 2131362125;
  
  public static final int nav_controller_view_tag = 2131362126;
  
  public static final int nav_host_fragment_container = 2131362127;
  
  public static final int navigation_header_container = 2131362128;
  
  public static final int never = 2131362129;
  
  public static final int no = 2131362130;
  
  public static final int noScroll = 2131362131;
  
  public static final int none = 2131362132;
  
  public static final int normal = 2131362133;
  
  public static final int notification_background = 2131362134;
  
  public static final int notification_main_column = 2131362135;
  
  public static final int notification_main_column_container = 2131362136;
  
  public static final int off = 2131362137;
  
  public static final int offlineGameFragment = 2131362138;
  
  public static final int on = 2131362139;
  
  public static final int onlineGameFragment = 2131362140;
  
  /**
   * opHelpB through opponentPlayerIV are five consecutive blank fields, 2131362141 to 2131362145.
   * opponentPlayerLayout after them is inline at 2131362146, so the next blank field,
   * opponentPlayerNameTV, gets 2131362147.
   */
  public static final int opHelpB;
  
  public static final int opRatingB;
  
  public static final int opShareB;
  
  public static final int opSoundB;
  
  public static final int opponentPlayerIV;
  
  public static final int opponentPlayerLayout = 2131362146;
  
  public static final int opponentPlayerNameTV;
  
  public static final int opponentPlayerPB = 2131362148;
  
  public static final int opponent_player_name_text_view = 2131362149;
  
  public static final int opponent_player_rematch_status_text_view = 2131362150;
  
  public static final int outline = 2131362151;
  
  /**
   * p_IV sits between outline and packed because '_' (95) sorts before 'a' (97).
   */
  public static final int p_IV = 2131362152;
  
  public static final int packed = 2131362153;
  
  public static final int parallax = 2131362154;
  
  public static final int parent = 2131362155;
  
  public static final int parentPanel = 2131362156;
  
  public static final int parent_matrix = 2131362157;
  
  public static final int password = 2131362158;
  
  public static final int password_layout = 2131362159;
  
  public static final int password_toggle = 2131362160;
  
  public static final int peekHeight = 2131362161;
  
  public static final int percent = 2131362162;
  
  public static final int phone_button = 2131362163;
  
  public static final int phone_layout = 2131362164;
  
  public static final int phone_number = 2131362165;
  
  public static final int picIV;
  
  public static final int pin = 2131362167;
  
  public static final int playButtonsBottomGL = 2131362168;
  
  public static final int playButtonsTopGL = 2131362169;
  
  /**
   * playOnlineB, playerIV and playerNameTV are blank and take 2131362170 to 2131362172.
   * playButtonsBottomGL and playButtonsTopGL come first because 'B' (66) and 'O' (79) sort below
   * 'e' (101).
   */
  public static final int playOnlineB;
  
  public static final int playerIV;
  
  public static final int playerNameTV;
  
  public static final int progress_circular = 2131362173;
  
  public static final int progress_horizontal = 2131362174;
  
  public static final int radio = 2131362175;
  
  public static final int ratingBar = 2131362176;
  
  public static final int resend_barrier = 2131362177;
  
  public static final int resend_code = 2131362178;
  
  public static final int right = 2131362179;
  
  public static final int right_icon = 2131362180;
  
  public static final int right_side = 2131362181;
  
  public static final int root = 2131362182;
  
  public static final int rounded = 2131362183;
  
  public static final int save_non_transition_alpha = 2131362184;
  
  public static final int save_overlay_view = 2131362185;
  
  public static final int scale = 2131362186;
  
  public static final int screen = 2131362187;
  
  public static final int scroll = 2131362188;
  
  public static final int scrollIndicatorDown = 2131362189;
  
  public static final int scrollIndicatorUp = 2131362190;
  
  public static final int scrollView = 2131362191;
  
  public static final int scrollable = 2131362192;
  
  public static final int search_badge = 2131362193;
  
  public static final int search_bar = 2131362194;
  
  public static final int search_button = 2131362195;
  
  public static final int search_close_btn = 2131362196;
  
  public static final int search_edit_frame = 2131362197;
  
  public static final int search_go_btn = 2131362198;
  
  public static final int search_mag_icon = 2131362199;
  
  public static final int search_plate = 2131362200;
  
  public static final int search_src_text = 2131362201;
  
  public static final int search_voice_btn = 2131362202;
  
  public static final int select_dialog_listview = 2131362203;
  
  public static final int selected = 2131362204;
  
  public static final int selfPlayerLayout = 2131362205;
  
  public static final int self_player_name_text_view = 2131362206;
  
  public static final int self_player_rematch_status_text_view = 2131362207;
  
  public static final int send_code = 2131362208;
  
  public static final int send_sms_tos = 2131362209;
  
  /**
   * settingsB at 2131362210, singlePlayerB at 2131362217 and statusTV at 2131362238 are isolated
   * blank fields. Each sits between two inline neighbours one below and one above its own value.
   */
  public static final int settingsB;
  
  public static final int shortcut = 2131362211;
  
  public static final int showCustom = 2131362212;
  
  public static final int showHome = 2131362213;
  
  public static final int showTitle = 2131362214;
  
  public static final int sign_in_email_sent_header_text = 2131362215;
  
  public static final int sign_in_email_sent_text = 2131362216;
  
  public static final int singlePlayerB;
  
  public static final int skipCollapsed = 2131362218;
  
  public static final int slide = 2131362219;
  
  public static final int smallLabel = 2131362220;
  
  public static final int snackbar_action = 2131362221;
  
  public static final int snackbar_text = 2131362222;
  
  public static final int snap = 2131362223;
  
  public static final int snapMargins = 2131362224;
  
  public static final int sorry = 2131362225;
  
  public static final int spacer = 2131362226;
  
  public static final int splashFragment = 2131362227;
  
  public static final int splashScreenRootLayout = 2131362228;
  
  public static final int split_action_bar = 2131362229;
  
  public static final int spread = 2131362230;
  
  public static final int spread_inside = 2131362231;
  
  public static final int src_atop = 2131362232;
  
  public static final int src_in = 2131362233;
  
  public static final int src_over = 2131362234;
  
  public static final int standard = 2131362235;
  
  public static final int start = 2131362236;
  
  public static final int startMarginGL = 2131362237;
  
  public static final int statusTV;
  
  public static final int status_bar_latest_event_content = 2131362239;
  
  public static final int stretch = 2131362240;
  
  public static final int submenuarrow = 2131362241;
  
  public static final int submit_area = 2131362242;
  
  public static final int tabMode = 2131362243;
  
  public static final int tag_accessibility_actions = 2131362244;
  
  public static final int tag_accessibility_clickable_spans = 2131362245;
  
  public static final int tag_accessibility_heading = 2131362246;
  
  public static final int tag_accessibility_pane_title = 2131362247;
  
  public static final int tag_screen_reader_focusable = 2131362248;
  
  public static final int tag_transition_group = 2131362249;
  
  public static final int tag_unhandled_key_event_manager = 2131362250;
  
  public static final int tag_unhandled_key_listeners = 2131362251;
  
  public static final int test_checkbox_android_button_tint = 2131362252;
  
  public static final int test_checkbox_app_button_tint = 2131362253;
  
  public static final int text = 2131362254;
  
  public static final int text2 = 2131362255;
  
  public static final int textEnd = 2131362256;
  
  public static final int textSpacerNoButtons = 2131362257;
  
  public static final int textSpacerNoTitle = 2131362258;
  
  public static final int textStart = 2131362259;
  
  public static final int text_input_end_icon = 2131362260;
  
  public static final int text_input_start_icon = 2131362261;
  
  public static final int textinput_counter = 2131362262;
  
  public static final int textinput_error = 2131362263;
  
  public static final int textinput_helper_text = 2131362264;
  
  public static final int ticker = 2131362265;
  
  public static final int time = 2131362266;
  
  public static final int title = 2131362267;
  
  public static final int titleDividerNoCustom = 2131362268;
  
  public static final int title_template = 2131362269;
  
  public static final int top = 2131362270;
  
  public static final int topControlsLayout = 2131362271;
  
  public static final int topGL = 2131362272;
  
  public static final int topMarginGL = 2131362273;
  
  public static final int topPanel = 2131362274;
  
  /**
   * These three blank fields take 2131362275 to 2131362277. Their +1 and +2 offsets from
   * top_chat_emoji_msg to top_chat_layout and top_chat_msg match the bottom_chat fields
   * (2131361880 to 2131361882).
   */
  public static final int top_chat_emoji_msg;
  
  public static final int top_chat_layout;
  
  public static final int top_chat_msg;
  
  public static final int top_level_view = 2131362278;
  
  public static final int top_progress_bar = 2131362279;
  
  public static final int touch_outside = 2131362280;
  
  public static final int transition_current_scene = 2131362281;
  
  public static final int transition_layout_save = 2131362282;
  
  public static final int transition_position = 2131362283;
  
  public static final int transition_scene_layoutid_cache = 2131362284;
  
  public static final int transition_transform = 2131362285;
  
  public static final int trouble_signing_in = 2131362286;
  
  public static final int trouble_signing_in_possible_fixes = 2131362287;
  
  public static final int unchecked = 2131362288;
  
  public static final int uniform = 2131362289;
  
  public static final int unlabeled = 2131362290;
  
  public static final int up = 2131362291;
  
  public static final int useLogo = 2131362292;
  
  public static final int userInfoGL = 2131362293;
  
  /**
   * This is the last blank field, at 2131362294. It falls between userInfoGL at 2131362293 and
   * view_offset_helper at 2131362295, because 'K' (75) sorts below '_'.
   */
  public static final int viewKonfetti;
  
  public static final int view_offset_helper = 2131362295;
  
  public static final int visible = 2131362296;
  
  public static final int visible_removing_fragment_view_tag = 2131362297;
  
  public static final int vsTV = 2131362298;
  
  public static final int waitingRoomFragment = 2131362299;
  
  public static final int welcome_back_email_link_body = 2131362300;
  
  public static final int welcome_back_idp_button = 2131362301;
  
  public static final int welcome_back_idp_prompt = 2131362302;
  
  public static final int welcome_back_password_body = 2131362303;
  
  public static final int wide = 2131362304;
  
  public static final int withText = 2131362305;
  
  public static final int wrap = 2131362306;
  
  public static final int wrap_content = 2131362307;
  
  public static final int yahoo_signin_button = 2131362308;
  
  /**
   * This is the last of the 518 fields, at 2131361792 + 517 = 2131362309. The next number the
   * sequence has not used is 2131362310.
   */
  public static final int yes = 2131362309;
  
  static {
    // This initializer runs once, when the class is first initialized. Reading any blank field
    // from another class triggers it. Reading an inline field does not, because that number was
    // already copied into the reading class when it was compiled. No assignment here reads another
    // field, so their order carries no meaning. They simply run in ascending value order, from
    // 2131361880 to 2131362294.
    bottom_chat_emoji_msg = 2131361880;
    bottom_chat_layout = 2131361881;
    bottom_chat_msg = 2131361882;
    counterTV = 2131361921;
    gameScoreTV = 2131361984;
    gameTitle = 2131361985;
    helpDescTV = 2131361998;
    homeBannerAdLL = 2131362004;
    homeRootLayout = 2131362006;
    id_game_map = 2131362011;
    id_message_button = 2131362013;
    id_p1_circular_image_view = 2131362015;
    id_p1_count_down = 2131362016;
    id_p1_dice = 2131362017;
    id_p1_dice_turn_arrow = 2131362018;
    id_p1_progress_bar = 2131362020;
    id_p1_stone_1 = 2131362021;
    id_p1_stone_2 = 2131362022;
    id_p1_stone_3 = 2131362023;
    id_p1_stone_4 = 2131362024;
    id_p2_circular_image_view = 2131362025;
    id_p2_dice = 2131362026;
    id_p2_dice_turn_arrow = 2131362027;
    id_p2_progress_bar = 2131362028;
    id_p2_stone_1 = 2131362029;
    id_p2_stone_2 = 2131362030;
    id_p2_stone_3 = 2131362031;
    id_p2_stone_4 = 2131362032;
    id_p3_circular_image_view = 2131362033;
    id_p3_count_down = 2131362034;
    id_p3_dice = 2131362035;
    id_p3_dice_turn_arrow = 2131362036;
    // id_p3_name gets its value here, unlike id_p1_name, which is inline. The two are set up
    // differently even though both are plain int values.
    id_p3_name = 2131362037;
    id_p3_progress_bar = 2131362038;
    id_p3_stone_1 = 2131362039;
    id_p3_stone_2 = 2131362040;
    id_p3_stone_3 = 2131362041;
    id_p3_stone_4 = 2131362042;
    id_p4_circular_image_view = 2131362043;
    id_p4_dice = 2131362044;
    id_p4_dice_turn_arrow = 2131362045;
    id_p4_progress_bar = 2131362046;
    id_p4_stone_1 = 2131362047;
    id_p4_stone_2 = 2131362048;
    id_p4_stone_3 = 2131362049;
    id_p4_stone_4 = 2131362050;
    id_privacy_policy = 2131362051;
    // mutiplayerB is assigned under its own spelling. An assignment naming a field that is not
    // declared blank above fails to compile, as does one naming a field that already has an
    // initializer.
    mutiplayerB = 2131362122;
    opHelpB = 2131362141;
    opRatingB = 2131362142;
    opShareB = 2131362143;
    opSoundB = 2131362144;
    opponentPlayerIV = 2131362145;
    opponentPlayerNameTV = 2131362147;
    picIV = 2131362166;
    playOnlineB = 2131362170;
    playerIV = 2131362171;
    playerNameTV = 2131362172;
    settingsB = 2131362210;
    singlePlayerB = 2131362217;
    statusTV = 2131362238;
    top_chat_emoji_msg = 2131362275;
    top_chat_layout = 2131362276;
    top_chat_msg = 2131362277;
    // This is the final assignment. At this point every blank field declared above has received
    // its value exactly once, as the compiler requires of blank static finals.
    viewKonfetti = 2131362294;
  }
}
