/*
 * Maps layout names to int identifiers through static final constants, with no methods or state,
 * so callers choose a layout by field name and pass the number on. All values share the prefix
 * 0x7f0c and start at 0x7f0c0000 (abc_action_bar_title_item); abc_screen_simple, for example, is
 * 0x7f0c0015. As compile-time constants they are copied into the classes that read them, so a
 * changed value reaches them only after recompiling.
 */
package app.resource;

/**
 * The abc_ names fill the low byte from 0x00 to 0x1b without a hole, and the other names sit
 * higher, from custom_dialog at 0x23 to support_simple_spinner_dropdown_item at 0x6a.
 */
public final class LayoutIds {

    /**
     * The notification_ entries use only 0x58, 0x59, 0x60, 0x61, 0x65 and 0x66 in the low byte, so
     * part_time (0x66) and part_chronometer (0x65) are adjacent numbers despite being far apart
     * here.
     */
    public static final int notification_template_part_time = 0x7f0c0066;
    public static final int abc_dialog_title_material = 0x7f0c000c;
    public static final int abc_action_mode_close_item_material = 0x7f0c0005;
    public static final int abc_action_menu_layout = 0x7f0c0003;
    public static final int abc_screen_toolbar = 0x7f0c0017;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_popup_menu_item_layout = 0x7f0c0013;
    /**
     * custom_dialog (0x7f0c0023) stands alone between the abc_ band, which ends at 0x1b, and the
     * notification band, which starts at 0x58.
     */
    public static final int custom_dialog = 0x7f0c0023;
    public static final int abc_action_bar_title_item = 0x7f0c0000;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public static final int select_dialog_multichoice_material = 0x7f0c0068;
    public static final int abc_tooltip = 0x7f0c001b;
    public static final int abc_screen_simple = 0x7f0c0015;
    public static final int notification_template_custom_big = 0x7f0c0060;
    public static final int abc_action_menu_item_layout = 0x7f0c0002;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public static final int support_simple_spinner_dropdown_item = 0x7f0c006a;
    public static final int abc_expanded_menu_layout = 0x7f0c000d;
    public static final int abc_search_view = 0x7f0c0019;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_cascading_menu_item_layout = 0x7f0c000b;
    public static final int abc_list_menu_item_icon = 0x7f0c000f;
    public static final int abc_list_menu_item_radio = 0x7f0c0011;
    public static final int select_dialog_singlechoice_material = 0x7f0c0069;
    public static final int abc_list_menu_item_layout = 0x7f0c0010;
    public static final int notification_template_icon_group = 0x7f0c0061;
    public static final int abc_list_menu_item_checkbox = 0x7f0c000e;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int notification_action_tombstone = 0x7f0c0059;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int notification_action = 0x7f0c0058;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int notification_template_part_chronometer = 0x7f0c0065;
    /**
     * The select_dialog_ entries take 0x67 to 0x69, directly after the last notification value
     * 0x66 and before support_simple_spinner_dropdown_item at 0x6a.
     */
    public static final int select_dialog_item_material = 0x7f0c0067;
}
