/*
 * Maps each named layout to a fixed int identifier that other code passes around in place of the
 * layout itself, and the class holds no behaviour and no mutable state. Fields get their values in
 * two ways: some carry a literal in their declaration, and the rest are blank finals filled once
 * by the static initializer when the class is first initialized. Together the two sets give every
 * field a distinct value. From 2131492998 up to 2131493080 they cover each integer exactly once,
 * so the order of names here matches the numeric order across both groups.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed; it has only static members, so it serves purely as a
 * namespace for the constants.
 */
public final class LayoutIds {
    /**
     * A field initialized in its declaration with a literal is a compile-time constant, so the
     * compiler copies the number into any class that reads it. Changing a value here has no effect
     * on such a class until that class is recompiled as well. These notification entries run
     * consecutively from 2131492978 to 2131492992.
     */
    public static final int notification_action = 2131492978;
    public static final int notification_action_tombstone = 2131492979;
    public static final int notification_media_action = 2131492980;
    public static final int notification_media_cancel_action = 2131492981;
    public static final int notification_template_big_media = 2131492982;
    public static final int notification_template_big_media_custom = 2131492983;
    public static final int notification_template_big_media_narrow = 2131492984;
    public static final int notification_template_big_media_narrow_custom = 2131492985;
    public static final int notification_template_custom_big = 2131492986;
    public static final int notification_template_icon_group = 2131492987;
    public static final int notification_template_lines_media = 2131492988;
    public static final int notification_template_media = 2131492989;
    public static final int notification_template_media_custom = 2131492990;
    public static final int notification_template_part_chronometer = 2131492991;
    public static final int notification_template_part_time = 2131492992;
    /**
     * The tt_activity_ values restart at 2131492998 rather than continuing at 2131492993. From
     * here, each value is one more than the one before it in the combined order of both
     * initialization styles.
     */
    public static final int tt_activity_full_image_mode_3_h = 2131492998;
    public static final int tt_activity_full_image_mode_3_v = 2131492999;
    public static final int tt_activity_full_image_model_173_h = 2131493000;
    public static final int tt_activity_full_image_model_173_v = 2131493001;
    public static final int tt_activity_full_image_model_33_h = 2131493002;
    public static final int tt_activity_full_image_model_33_v = 2131493003;
    public static final int tt_activity_full_image_model_3_178_h = 2131493004;
    public static final int tt_activity_full_image_model_3_178_v = 2131493005;
    public static final int tt_activity_full_image_model_3_191_h = 2131493006;
    public static final int tt_activity_full_image_model_3_191_v = 2131493007;
    public static final int tt_activity_full_video = 2131493008;
    public static final int tt_activity_full_video_new_bar_3_style = 2131493009;
    public static final int tt_activity_full_video_newstyle = 2131493010;
    public static final int tt_activity_reward_and_full_endcard = 2131493011;
    public static final int tt_activity_reward_and_full_video_bar = 2131493012;
    public static final int tt_activity_reward_and_full_video_new_bar = 2131493013;
    public static final int tt_activity_reward_video_newstyle = 2131493014;
    public static final int tt_activity_rewardvideo = 2131493015;
    public static final int tt_activity_rewardvideo_new_bar_3_style = 2131493016;
    /**
     * From here through tt_install_dialog_layout the fields have no initializer, so they are not
     * constant expressions. Callers read the field at run time, which first triggers the static
     * initializer, and these names cannot be used as switch case labels.
     */
    public static final int tt_activity_ttlandingpage;
    public static final int tt_activity_ttlandingpage_playable;
    public static final int tt_activity_videolandingpage;
    public static final int tt_activity_website;
    public static final int tt_backup_ad;
    public static final int tt_backup_ad1;
    public static final int tt_backup_ad2;
    public static final int tt_backup_ad_round_top_right;
    public static final int tt_backup_banner_layout1;
    public static final int tt_backup_banner_layout2;
    public static final int tt_backup_banner_layout3;
    public static final int tt_backup_banner_layout4;
    public static final int tt_backup_banner_layout4_video;
    public static final int tt_backup_draw;
    public static final int tt_backup_feed_horizontal;
    public static final int tt_backup_feed_img_group;
    public static final int tt_backup_feed_img_small;
    public static final int tt_backup_feed_vertical;
    public static final int tt_backup_feed_video;
    public static final int tt_backup_full_reward;
    public static final int tt_backup_insert_layout1;
    public static final int tt_backup_insert_layout2;
    public static final int tt_backup_insert_layout2_3;
    public static final int tt_backup_insert_layout2_image_1_1;
    public static final int tt_backup_insert_layout3;
    public static final int tt_backup_insert_layout3_2_image_191_1;
    public static final int tt_backup_insert_layout3_2_image_1_1;
    public static final int tt_browser_download_layout;
    public static final int tt_browser_titlebar;
    public static final int tt_browser_titlebar_for_dark;
    public static final int tt_custom_dailog_layout;
    public static final int tt_dialog_listview_item;
    public static final int tt_dislike_dialog_layout;
    public static final int tt_insert_ad_layout;
    public static final int tt_install_dialog_layout;
    /**
     * These interaction-style ids, 2131493052 to 2131493060, follow directly after the last blank
     * final above (tt_install_dialog_layout at 2131493051). They are literal constants again, so
     * callers inline them like the first group.
     */
    public static final int tt_interaction_style_16_9_h = 2131493052;
    public static final int tt_interaction_style_16_9_v = 2131493053;
    public static final int tt_interaction_style_1_1 = 2131493054;
    public static final int tt_interaction_style_2_3 = 2131493055;
    public static final int tt_interaction_style_2_3_h = 2131493056;
    public static final int tt_interaction_style_3_2 = 2131493057;
    public static final int tt_interaction_style_3_2_h = 2131493058;
    public static final int tt_interaction_style_9_16_h = 2131493059;
    public static final int tt_interaction_style_9_16_v = 2131493060;
    /**
     * This is another run of blank finals; the static initializer gives them 2131493061 to
     * 2131493068, filling the span between the interaction styles and tt_playable_loading_layout.
     */
    public static final int tt_native_video_ad_view;
    public static final int tt_native_video_img_cover_layout;
    public static final int tt_pangle_ad_banner_layout_600_150;
    public static final int tt_pangle_ad_banner_layout_600_300;
    public static final int tt_pangle_ad_instersitial_layout_2_3;
    public static final int tt_pangle_ad_instersitial_layout_3_2;
    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1;
    public static final int tt_pangle_native_image_video_layout;
    /**
     * A single literal constant, 2131493069, sits between two blank-final runs. Moving a field
     * from one style to the other keeps its value but changes whether callers inline it.
     */
    public static final int tt_playable_loading_layout = 2131493069;
    public static final int tt_privacy_dialog;
    public static final int tt_splash_view;
    /**
     * These literal constants, 2131493072 to 2131493074, sit between tt_splash_view (2131493071)
     * and tt_video_ad_cover_layout (2131493075), both of which are assigned in the static block.
     */
    public static final int tt_top_full_1 = 2131493072;
    public static final int tt_top_reward_1 = 2131493073;
    public static final int tt_top_reward_dislike_2 = 2131493074;
    public static final int tt_video_ad_cover_layout;
    public static final int tt_video_detail_layout;
    public static final int tt_video_draw_btn_layout;
    public static final int tt_video_play_layout_for_live;
    public static final int tt_video_traffic_tip;
    public static final int tt_video_traffic_tips_layout;

    static {
        // Runs once, on first initialization of the class, and must assign every blank final
        // exactly once or compilation fails. The assignments follow declaration order, so each
        // value lines up with its field's position in the numeric sequence.
        tt_activity_ttlandingpage = 2131493017;
        tt_activity_ttlandingpage_playable = 2131493018;
        tt_activity_videolandingpage = 2131493019;
        tt_activity_website = 2131493020;
        tt_backup_ad = 2131493021;
        tt_backup_ad1 = 2131493022;
        tt_backup_ad2 = 2131493023;
        tt_backup_ad_round_top_right = 2131493024;
        tt_backup_banner_layout1 = 2131493025;
        tt_backup_banner_layout2 = 2131493026;
        tt_backup_banner_layout3 = 2131493027;
        tt_backup_banner_layout4 = 2131493028;
        tt_backup_banner_layout4_video = 2131493029;
        tt_backup_draw = 2131493030;
        tt_backup_feed_horizontal = 2131493031;
        tt_backup_feed_img_group = 2131493032;
        tt_backup_feed_img_small = 2131493033;
        tt_backup_feed_vertical = 2131493034;
        tt_backup_feed_video = 2131493035;
        tt_backup_full_reward = 2131493036;
        tt_backup_insert_layout1 = 2131493037;
        tt_backup_insert_layout2 = 2131493038;
        tt_backup_insert_layout2_3 = 2131493039;
        tt_backup_insert_layout2_image_1_1 = 2131493040;
        tt_backup_insert_layout3 = 2131493041;
        tt_backup_insert_layout3_2_image_191_1 = 2131493042;
        tt_backup_insert_layout3_2_image_1_1 = 2131493043;
        tt_browser_download_layout = 2131493044;
        tt_browser_titlebar = 2131493045;
        tt_browser_titlebar_for_dark = 2131493046;
        tt_custom_dailog_layout = 2131493047;
        tt_dialog_listview_item = 2131493048;
        tt_dislike_dialog_layout = 2131493049;
        tt_insert_ad_layout = 2131493050;
        tt_install_dialog_layout = 2131493051;
        // The value jumps from 2131493051 to 2131493061 because the ids in between belong to the
        // literal interaction-style fields.
        tt_native_video_ad_view = 2131493061;
        tt_native_video_img_cover_layout = 2131493062;
        tt_pangle_ad_banner_layout_600_150 = 2131493063;
        tt_pangle_ad_banner_layout_600_300 = 2131493064;
        tt_pangle_ad_instersitial_layout_2_3 = 2131493065;
        tt_pangle_ad_instersitial_layout_3_2 = 2131493066;
        tt_pangle_ad_instersitial_layout_3_2_1_1 = 2131493067;
        tt_pangle_native_image_video_layout = 2131493068;
        tt_privacy_dialog = 2131493070;
        tt_splash_view = 2131493071;
        // This last block of values, 2131493075 to 2131493080, closes the contiguous range that
        // began at 2131492998.
        tt_video_ad_cover_layout = 2131493075;
        tt_video_detail_layout = 2131493076;
        tt_video_draw_btn_layout = 2131493077;
        tt_video_play_layout_for_live = 2131493078;
        tt_video_traffic_tip = 2131493079;
        tt_video_traffic_tips_layout = 2131493080;
    }
}
