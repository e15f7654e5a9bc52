/*
 * Maps drawable resource names to int IDs, with one public static final field per name and no
 * methods. Some fields carry their value on the declaration, and the rest are blank finals that
 * the static initializer fills in once, when the class is first initialized. Values rise strictly
 * in declaration order from 2131165190 to 2131165407, so no two names share an ID.
 */
package app.resource.ids;

/** Utility class to provide name to ID mapping for `R.drawable.*`. */
public final class DrawableIds {
    /**
     * Blank final whose value comes only from the static block below, so it is not a compile-time
     * constant. Callers read it from this class at run time, after initialization, and it cannot
     * serve as a switch case label or an annotation value. Adding another blank final here without
     * an assignment there fails compilation.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Set on the declaration, so it is a constant variable. javac copies 2131165191 into every
     * class that reads it, and those classes keep the old number until they are recompiled if this
     * value changes.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Inline and blank finals share one numeric sequence. This 2131165195 follows
     * abc_btn_check_material_anim, which the static block sets to 2131165194, and 2131165196 on
     * the next line precedes abc_btn_colored_material at 2131165197.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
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
    /**
     * Its value, 2131165233, is set in the static block and falls between
     * abc_list_divider_material at 2131165232 and abc_list_focused_holo at 2131165234.
     */
    public static final int abc_list_divider_mtrl_alpha;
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
    /**
     * The five blank finals from here through abc_ratingbar_small_material take the consecutive
     * values 2131165244 to 2131165248, which the static block assigns in declaration order.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    /**
     * 2131165262 sits between abc_tab_indicator_material at 2131165261 and
     * abc_text_cursor_material at 2131165263, both assigned in the static block.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * 2131165275 closes an unbroken run that begins at 2131165190 with
     * abc_ab_share_pack_mtrl_alpha, covering 86 names that each take the next integer.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * Values jump here from 2131165275 to 2131165287, and they jump again at the notification and
     * tooltip groups. An ID therefore cannot be derived by adding an offset to one from another
     * group. The eight btn_ fields run from 2131165287 to 2131165294.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165287;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165288;
    public static final int btn_checkbox_unchecked_mtrl = 2131165289;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165290;
    public static final int btn_radio_off_mtrl = 2131165291;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165292;
    public static final int btn_radio_on_mtrl = 2131165293;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165294;
    /**
     * The notification and notify_panel fields form another unbroken run, 2131165381 through
     * 2131165392, with each value set on its declaration.
     */
    public static final int notification_action_background = 2131165381;
    public static final int notification_bg = 2131165382;
    public static final int notification_bg_low = 2131165383;
    public static final int notification_bg_low_normal = 2131165384;
    public static final int notification_bg_low_pressed = 2131165385;
    public static final int notification_bg_normal = 2131165386;
    public static final int notification_bg_normal_pressed = 2131165387;
    public static final int notification_icon_background = 2131165388;
    public static final int notification_template_icon_bg = 2131165389;
    public static final int notification_template_icon_low_bg = 2131165390;
    public static final int notification_tile_bg = 2131165391;
    public static final int notify_panel_notification_icon_bg = 2131165392;
    /**
     * The two tooltip frames hold the highest drawable values, 2131165406 and 2131165407.
     */
    public static final int tooltip_frame_dark = 2131165406;
    public static final int tooltip_frame_light = 2131165407;

    static {
        // Runs once during class initialization, before any code can read these fields. Java
        // requires each blank final above to be assigned exactly once here, so a missing or
        // repeated assignment is a compile error. Assignments follow declaration order, which
        // keeps the values ascending.
        abc_ab_share_pack_mtrl_alpha = 2131165190;
        abc_btn_borderless_material = 2131165192;
        abc_btn_check_material = 2131165193;
        abc_btn_check_material_anim = 2131165194;
        abc_btn_colored_material = 2131165197;
        abc_btn_default_mtrl_shape = 2131165198;
        abc_btn_radio_material = 2131165199;
        abc_btn_radio_material_anim = 2131165200;
        abc_cab_background_internal_bg = 2131165205;
        abc_cab_background_top_material = 2131165206;
        abc_cab_background_top_mtrl_alpha = 2131165207;
        abc_dialog_material_background = 2131165209;
        abc_edit_text_material = 2131165210;
        abc_ic_ab_back_material = 2131165211;
        abc_ic_commit_search_api_mtrl_alpha = 2131165214;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
        abc_ic_menu_cut_mtrl_alpha = 2131165217;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
        abc_ic_menu_selectall_mtrl_alpha = 2131165220;
        abc_ic_menu_share_mtrl_alpha = 2131165221;
        abc_list_divider_mtrl_alpha = 2131165233;
        abc_menu_hardkey_panel_mtrl_mult = 2131165244;
        abc_popup_background_mtrl_mult = 2131165245;
        abc_ratingbar_indicator_material = 2131165246;
        abc_ratingbar_material = 2131165247;
        abc_ratingbar_small_material = 2131165248;
        abc_seekbar_thumb_material = 2131165254;
        abc_seekbar_tick_mark_material = 2131165255;
        abc_seekbar_track_material = 2131165256;
        abc_spinner_mtrl_am_alpha = 2131165257;
        abc_spinner_textfield_background_material = 2131165258;
        abc_switch_thumb_material = 2131165259;
        abc_switch_track_mtrl_alpha = 2131165260;
        abc_tab_indicator_material = 2131165261;
        abc_text_cursor_material = 2131165263;
        abc_text_select_handle_left_mtrl_dark = 2131165264;
        abc_text_select_handle_left_mtrl_light = 2131165265;
        abc_text_select_handle_middle_mtrl_dark = 2131165266;
        abc_text_select_handle_middle_mtrl_light = 2131165267;
        abc_text_select_handle_right_mtrl_dark = 2131165268;
        abc_text_select_handle_right_mtrl_light = 2131165269;
        abc_textfield_activated_mtrl_alpha = 2131165270;
        abc_textfield_default_mtrl_alpha = 2131165271;
        abc_textfield_search_activated_mtrl_alpha = 2131165272;
        abc_textfield_search_default_mtrl_alpha = 2131165273;
        // This last assignment, 2131165274, is one below the inline 2131165275 of abc_vector_test.
        abc_textfield_search_material = 2131165274;
    }

}
