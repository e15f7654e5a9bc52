/*
 * Maps layout resource names to int IDs in the same way as the drawable table. Fields set on their
 * declaration are compile-time constants that javac copies into callers, while blank finals get
 * their values from the static block when the class initializes. Values rise strictly in
 * declaration order from 2131427328 to 2131427448, so each name has its own ID.
 */
package app.resource.ids;

/** Utility class to provide name to ID mapping for `R.layout.*`. */
public final class LayoutIds {
    /**
     * Blank final that the static block sets to 2131427328. As the lowest value, it starts an
     * unbroken run up to abc_tooltip at 2131427355.
     */
    public static final int abc_action_bar_title_item;
    /**
     * 2131427329 sits between abc_action_bar_title_item at 2131427328 and
     * abc_action_menu_item_layout at 2131427330, both set below.
     */
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131427354;
    public static final int abc_tooltip;
    /**
     * After abc_tooltip at 2131427355, the values skip to 2131427365 and skip again before the
     * notification layouts. IDs in this group therefore cannot be computed from the earlier run.
     */
    public static final int custom_dialog = 2131427365;
    public static final int notification_action = 2131427430;
    public static final int notification_action_tombstone = 2131427431;
    public static final int notification_template_custom_big = 2131427438;
    public static final int notification_template_icon_group = 2131427439;
    public static final int notification_template_part_chronometer = 2131427443;
    public static final int notification_template_part_time = 2131427444;
    public static final int select_dialog_item_material = 2131427445;
    public static final int select_dialog_multichoice_material = 2131427446;
    public static final int select_dialog_singlechoice_material = 2131427447;
    /**
     * Holds the highest layout value, 2131427448, one above select_dialog_singlechoice_material.
     * It is the only field after abc_tooltip that the static block assigns.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Assigns each blank final exactly once, in declaration order, during class
        // initialization. Reading one of these fields from another class triggers that
        // initialization first, so callers never see an unassigned value.
        abc_action_bar_title_item = 2131427328;
        abc_action_menu_item_layout = 2131427330;
        abc_action_menu_layout = 2131427331;
        abc_action_mode_close_item_material = 2131427333;
        abc_cascading_menu_item_layout = 2131427339;
        abc_dialog_title_material = 2131427340;
        abc_expanded_menu_layout = 2131427341;
        abc_list_menu_item_checkbox = 2131427342;
        abc_list_menu_item_icon = 2131427343;
        abc_list_menu_item_layout = 2131427344;
        abc_list_menu_item_radio = 2131427345;
        abc_popup_menu_header_item_layout = 2131427346;
        abc_popup_menu_item_layout = 2131427347;
        abc_screen_simple = 2131427349;
        abc_screen_simple_overlay_action_mode = 2131427350;
        abc_screen_toolbar = 2131427351;
        abc_search_dropdown_item_icons_2line = 2131427352;
        abc_search_view = 2131427353;
        abc_tooltip = 2131427355;
        support_simple_spinner_dropdown_item = 2131427448;
    }

}
