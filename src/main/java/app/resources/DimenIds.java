/*
 * Maps each name to a fixed integer identifier through public static final int fields, with no
 * methods and no mutable state. Most fields are initialized where declared, which makes them
 * constant variables whose values the Java compiler copies into any class that reads them, so code
 * compiled against an older value keeps that value until it is recompiled. Twelve fields are blank
 * finals filled in by the static initializer instead; a read of one of those goes to this class at
 * run time and first triggers its one-time initialization. Across both kinds, the values rise
 * strictly in declaration order from 2131165944 to 2131166287, so no two fields share an id.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; every member is a static field, so callers use
 * DimenIds.name without an instance.
 */
public final class DimenIds {
	/**
	 * Ids 2131165944 through 2131165952 belong to the nine fields from here down, one apart each;
	 * a value is never derived from position, so a new field needs its number written out, and
	 * reusing a taken number would make two names indistinguishable.
	 */
	public static final int abc_action_bar_content_inset_material =
	                                      2131165944;
	public static final int abc_action_bar_content_inset_with_nav =
	                                      2131165945;
	public static final int abc_action_bar_default_height_material =
	                                      2131165946;
	public static final int abc_action_bar_default_padding_end_material =
	                                      2131165947;
	public static final int abc_action_bar_default_padding_start_material =
	                                      2131165948;
	public static final int abc_action_bar_elevation_material =
	                                      2131165949;
	public static final int abc_action_bar_icon_vertical_padding_material =
	                                      2131165950;
	public static final int abc_action_bar_overflow_padding_end_material =
	                                      2131165951;
	public static final int abc_action_bar_overflow_padding_start_material =
	                                      2131165952;
	/**
	 * Blank final with no initializer here; the static block gives it 2131165953 and the next
	 * field 2131165954, filling the gap between 2131165952 above and 2131165955 below. Because it
	 * is not a constant variable, it cannot serve as a switch case label or inside another
	 * compile-time constant, and the compiler does not copy its value into callers.
	 */
	public static final int abc_action_bar_stacked_max_height;
	public static final int abc_action_bar_stacked_tab_max_width;
	/**
	 * Inline values resume at 2131165955 and run unbroken through 2131165965 at
	 * abc_button_padding_vertical_material.
	 */
	public static final int abc_action_bar_subtitle_bottom_margin_material =
	                                      2131165955;
	public static final int abc_action_bar_subtitle_top_margin_material =
	                                      2131165956;
	public static final int abc_action_button_min_height_material =
	                                      2131165957;
	public static final int abc_action_button_min_width_material =
	                                      2131165958;
	public static final int abc_action_button_min_width_overflow_material =
	                                      2131165959;
	public static final int abc_alert_dialog_button_bar_height =
	                                      2131165960;
	public static final int abc_alert_dialog_button_dimen =
	                                      2131165961;
	public static final int abc_button_inset_horizontal_material =
	                                      2131165962;
	public static final int abc_button_inset_vertical_material =
	                                      2131165963;
	public static final int abc_button_padding_horizontal_material =
	                                      2131165964;
	public static final int abc_button_padding_vertical_material =
	                                      2131165965;
	/**
	 * Another blank pair, set to 2131165966 and 2131165967 in the static block; the same run-time
	 * read and no-case-label rules as abc_action_bar_stacked_max_height apply to both.
	 */
	public static final int abc_cascading_menus_min_smallest_width;
	public static final int abc_config_prefDialogWidth;
	/**
	 * Run from 2131165968 to 2131165984 across the control, dialog and disabled alpha fields:
	 * seventeen ids, one apart.
	 */
	public static final int abc_control_corner_material =
	                                      2131165968;
	public static final int abc_control_inset_material =
	                                      2131165969;
	public static final int abc_control_padding_material =
	                                      2131165970;
	public static final int abc_dialog_corner_radius_material =
	                                      2131165971;
	public static final int abc_dialog_fixed_height_major =
	                                      2131165972;
	public static final int abc_dialog_fixed_height_minor =
	                                      2131165973;
	public static final int abc_dialog_fixed_width_major =
	                                      2131165974;
	public static final int abc_dialog_fixed_width_minor =
	                                      2131165975;
	public static final int abc_dialog_list_padding_bottom_no_buttons =
	                                      2131165976;
	public static final int abc_dialog_list_padding_top_no_title =
	                                      2131165977;
	public static final int abc_dialog_min_width_major =
	                                      2131165978;
	public static final int abc_dialog_min_width_minor =
	                                      2131165979;
	public static final int abc_dialog_padding_material =
	                                      2131165980;
	public static final int abc_dialog_padding_top_material =
	                                      2131165981;
	public static final int abc_dialog_title_divider_material =
	                                      2131165982;
	public static final int abc_disabled_alpha_material_dark =
	                                      2131165983;
	public static final int abc_disabled_alpha_material_light =
	                                      2131165984;
	/**
	 * Blank pair assigned 2131165985 and 2131165986 later, between
	 * abc_disabled_alpha_material_light at 2131165984 and abc_dropdownitem_text_padding_right at
	 * 2131165987.
	 */
	public static final int abc_dropdownitem_icon_width;
	public static final int abc_dropdownitem_text_padding_left;
	/**
	 * Inline again from 2131165987 through 2131165997.
	 */
	public static final int abc_dropdownitem_text_padding_right =
	                                      2131165987;
	public static final int abc_edit_text_inset_bottom_material =
	                                      2131165988;
	public static final int abc_edit_text_inset_horizontal_material =
	                                      2131165989;
	public static final int abc_edit_text_inset_top_material =
	                                      2131165990;
	public static final int abc_floating_window_z =
	                                      2131165991;
	public static final int abc_list_item_height_large_material =
	                                      2131165992;
	public static final int abc_list_item_height_material =
	                                      2131165993;
	public static final int abc_list_item_height_small_material =
	                                      2131165994;
	public static final int abc_list_item_padding_horizontal_material =
	                                      2131165995;
	public static final int abc_panel_menu_list_width =
	                                      2131165996;
	public static final int abc_progress_bar_height_material =
	                                      2131165997;
	/**
	 * Blank pair taking 2131165998 and 2131165999 in the static block.
	 */
	public static final int abc_search_view_preferred_height;
	public static final int abc_search_view_preferred_width;
	/**
	 * The count carries over without a gap: 2131165999 above is followed by 2131166000 here, and
	 * the fields continue one apart up to 2131166021 at abc_text_size_title_material_toolbar.
	 */
	public static final int abc_seekbar_track_background_height_material =
	                                      2131166000;
	public static final int abc_seekbar_track_progress_height_material =
	                                      2131166001;
	public static final int abc_select_dialog_padding_start_material =
	                                      2131166002;
	public static final int abc_switch_padding =
	                                      2131166003;
	public static final int abc_text_size_body_1_material =
	                                      2131166004;
	public static final int abc_text_size_body_2_material =
	                                      2131166005;
	public static final int abc_text_size_button_material =
	                                      2131166006;
	public static final int abc_text_size_caption_material =
	                                      2131166007;
	public static final int abc_text_size_display_1_material =
	                                      2131166008;
	public static final int abc_text_size_display_2_material =
	                                      2131166009;
	public static final int abc_text_size_display_3_material =
	                                      2131166010;
	public static final int abc_text_size_display_4_material =
	                                      2131166011;
	public static final int abc_text_size_headline_material =
	                                      2131166012;
	public static final int abc_text_size_large_material =
	                                      2131166013;
	public static final int abc_text_size_medium_material =
	                                      2131166014;
	public static final int abc_text_size_menu_header_material =
	                                      2131166015;
	public static final int abc_text_size_menu_material =
	                                      2131166016;
	public static final int abc_text_size_small_material =
	                                      2131166017;
	public static final int abc_text_size_subhead_material =
	                                      2131166018;
	public static final int abc_text_size_subtitle_material_toolbar =
	                                      2131166019;
	public static final int abc_text_size_title_material =
	                                      2131166020;
	public static final int abc_text_size_title_material_toolbar =
	                                      2131166021;
	/**
	 * The ids jump from 2131166021 to 2131166029, so 2131166022 through 2131166028 have no field
	 * in this class; this run covers 2131166029 to 2131166035.
	 */
	public static final int compat_button_inset_horizontal_material =
	                                      2131166029;
	public static final int compat_button_inset_vertical_material =
	                                      2131166030;
	public static final int compat_button_padding_horizontal_material =
	                                      2131166031;
	public static final int compat_button_padding_vertical_material =
	                                      2131166032;
	public static final int compat_control_corner_material =
	                                      2131166033;
	public static final int compat_notification_large_icon_max_height =
	                                      2131166034;
	public static final int compat_notification_large_icon_max_width =
	                                      2131166035;
	/**
	 * Next jump is from 2131166035 to 2131166083; only 2131166083 and 2131166084 are taken before
	 * the following gap.
	 */
	public static final int disabled_alpha_material_dark =
	                                      2131166083;
	public static final int disabled_alpha_material_light =
	                                      2131166084;
	/**
	 * Seven consecutive ids, 2131166100 to 2131166106, cover the highlight and hint fields.
	 */
	public static final int highlight_alpha_material_colored =
	                                      2131166100;
	public static final int highlight_alpha_material_dark =
	                                      2131166101;
	public static final int highlight_alpha_material_light =
	                                      2131166102;
	public static final int hint_alpha_material_dark =
	                                      2131166103;
	public static final int hint_alpha_material_light =
	                                      2131166104;
	public static final int hint_pressed_alpha_material_dark =
	                                      2131166105;
	public static final int hint_pressed_alpha_material_light =
	                                      2131166106;
	/**
	 * Fifteen notification fields hold 2131166260 through 2131166274 in declaration order.
	 */
	public static final int notification_action_icon_size =
	                                      2131166260;
	public static final int notification_action_text_size =
	                                      2131166261;
	public static final int notification_big_circle_margin =
	                                      2131166262;
	public static final int notification_content_margin_start =
	                                      2131166263;
	public static final int notification_large_icon_height =
	                                      2131166264;
	public static final int notification_large_icon_width =
	                                      2131166265;
	public static final int notification_main_column_padding_top =
	                                      2131166266;
	public static final int notification_media_narrow_margin =
	                                      2131166267;
	public static final int notification_right_icon_size =
	                                      2131166268;
	public static final int notification_right_side_padding_top =
	                                      2131166269;
	public static final int notification_small_icon_background_padding =
	                                      2131166270;
	public static final int notification_small_icon_size_as_large =
	                                      2131166271;
	public static final int notification_subtext_size =
	                                      2131166272;
	public static final int notification_top_pad =
	                                      2131166273;
	public static final int notification_top_pad_large_text =
	                                      2131166274;
	/**
	 * The run starting at 2131166280 mixes both kinds of field: 2131166283, 2131166284, 2131166286
	 * and 2131166287 come from the static block, while 2131166280 to 2131166282 and 2131166285 are
	 * written inline.
	 */
	public static final int tooltip_corner_radius =
	                                      2131166280;
	public static final int tooltip_horizontal_padding =
	                                      2131166281;
	public static final int tooltip_margin =
	                                      2131166282;
	public static final int tooltip_precise_anchor_extra_offset;
	public static final int tooltip_precise_anchor_threshold;
	public static final int tooltip_vertical_padding =
	                                      2131166285;
	/**
	 * Last two ids in the class, 2131166286 and 2131166287, both assigned in the static block; no
	 * field here holds a larger value.
	 */
	public static final int tooltip_y_offset_non_touch;
	public static final int tooltip_y_offset_touch;

	static {
		// Runs once, when the class is first initialized, and assigns each of the twelve blank
		// finals exactly once; the compiler rejects the class if any blank final is left
		// unassigned or assigned twice, so adding or removing one of those fields needs a matching
		// change here. Each right-hand side is a plain literal that reads no other field, so the
		// order of these lines does not affect any value.
		abc_action_bar_stacked_max_height = 2131165953;
		abc_action_bar_stacked_tab_max_width = 2131165954;
		abc_cascading_menus_min_smallest_width = 2131165966;
		abc_config_prefDialogWidth = 2131165967;
		abc_dropdownitem_icon_width = 2131165985;
		abc_dropdownitem_text_padding_left = 2131165986;
		abc_search_view_preferred_height = 2131165998;
		abc_search_view_preferred_width = 2131165999;
		tooltip_precise_anchor_extra_offset = 2131166283;
		tooltip_precise_anchor_threshold = 2131166284;
		tooltip_y_offset_non_touch = 2131166286;
		tooltip_y_offset_touch = 2131166287;
	}
}
