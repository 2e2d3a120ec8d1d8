/*
 * Gives each named style a fixed int identifier, using the same two forms of initialization.
 * Literal values in a declaration are inlined into callers at compile time. Blank finals are set
 * by the static initializer and read from the field at run time. All values are distinct.
 */
package app.resources;

public final class StyleIds {
    /**
     * This is a blank final; its value, 2131755213, is the lowest in the class and is assigned in
     * the static block, so it is not a compile-time constant.
     */
    public static final int EditTextStyle;
    public static final int TextAppearance_Compat_Notification = 2131755359;
    public static final int TextAppearance_Compat_Notification_Info = 2131755360;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131755361;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755362;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755363;
    public static final int TextAppearance_Compat_Notification_Media = 2131755364;
    public static final int TextAppearance_Compat_Notification_Time = 2131755365;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131755366;
    public static final int TextAppearance_Compat_Notification_Title = 2131755367;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131755368;
    /**
     * Both dialog-theme fields are blank finals that receive 2131755422 and 2131755423, which fall
     * between the notification text appearances and the widget styles.
     */
    public static final int Theme_Dialog_TTDownload;
    public static final int Theme_Dialog_TTDownloadOld;
    public static final int Widget_Compat_NotificationActionContainer = 2131755550;
    public static final int Widget_Compat_NotificationActionText = 2131755551;
    public static final int Widget_Support_CoordinatorLayout = 2131755599;
    /**
     * From quick_option_dialog to the end, every field is a blank final. The static block gives
     * them 2131755612 and then 2131755614 through 2131755625 in declaration order.
     */
    public static final int quick_option_dialog;
    public static final int tt_Widget_ProgressBar_Horizontal;
    public static final int tt_back_view;
    public static final int tt_custom_dialog;
    public static final int tt_dislikeDialog;
    public static final int tt_dislikeDialogAnimation;
    public static final int tt_dislikeDialog_new;
    public static final int tt_full_screen;
    public static final int tt_full_screen_interaction;
    public static final int tt_privacy_dialogTheme;
    public static final int tt_ss_popup_toast_anim;
    public static final int tt_wg_insert_dialog;
    public static final int tt_widget_gifView;

    static {
        EditTextStyle = 2131755213;
        Theme_Dialog_TTDownload = 2131755422;
        Theme_Dialog_TTDownloadOld = 2131755423;
        quick_option_dialog = 2131755612;
        tt_Widget_ProgressBar_Horizontal = 2131755614;
        tt_back_view = 2131755615;
        tt_custom_dialog = 2131755616;
        tt_dislikeDialog = 2131755617;
        tt_dislikeDialogAnimation = 2131755618;
        tt_dislikeDialog_new = 2131755619;
        tt_full_screen = 2131755620;
        tt_full_screen_interaction = 2131755621;
        tt_privacy_dialogTheme = 2131755622;
        tt_ss_popup_toast_anim = 2131755623;
        tt_wg_insert_dialog = 2131755624;
        tt_widget_gifView = 2131755625;
    }
}
