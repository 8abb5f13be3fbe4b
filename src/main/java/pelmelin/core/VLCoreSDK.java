/*
 * Holds Android resource IDs in public static int fields, grouped in nested classes whose simple
 * names match resource types such as string, id and layout, so code can reach the host app's
 * resources by name at runtime. initialize must run before any field is read. It walks each public
 * nested class by reflection and asks the app's Resources for the ID whose name equals the field
 * name and whose type equals the class name. Until that call, and afterwards for any name the app
 * lacks, a field holds 0.
 */
package pelmelin.core;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * All state lives in static fields of the nested classes, so it is shared process-wide and each
 * initialize call overwrites it.
 */
public class VLCoreSDK {

    /**
     * Only the context's package name and Resources are used, so calling this again with a context
     * of the same app yields the same IDs.
     */
    public static void initialize(Context context) {
        // getIdentifier is scoped to this package, so each resource must exist in the app under
        // exactly the field's name.
        String packageName = context.getPackageName();

        // Resolve every field of the nested classes to the app resource of the same name and type
        for (Class<?> clazz : VLCoreSDK.class.getClasses()) {
            // getClasses returns only public member classes, so a nested class must be public to
            // be resolved, and its simple name, e.g. dimen, becomes the defType argument.
            String className = clazz.getSimpleName();
            // Keeps only the text after the first '$', so a name like a$string would resolve as
            // type string.
            if (className.contains("$")) {
                className = className.substring(className.indexOf("$") + 1);
            }
            // getFields covers public fields only; each one here is static, which is why setInt
            // with a null receiver works.
            for (Field field : clazz.getFields()) {
                try {
                    // getIdentifier returns 0 when no resource matches, e.g. if the app has no
                    // dimen named banner_height, dimen.banner_height becomes 0.
                    int id = context.getResources().getIdentifier(field.getName(), className, packageName);
                    // Any reflection failure is swallowed and leaves that field at its earlier
                    // value, so one bad field does not stop the rest from resolving.
                    field.setInt(null, id);
                } catch (Exception ignored) {
                }
            }
        }

        // Must run after the loop because both fields are filled there; if the app has no
        // native_ad_stats_app_name string, the ID of volley_wrapper_app_name is used instead,
        // which is itself 0 when that one is missing too.
        if (string.native_ad_stats_app_name == 0) {
            string.native_ad_stats_app_name = string.volley_wrapper_app_name;
        }
    }

    /**
     * Fields here resolve against the app's anim resources; the class name must stay lowercase and
     * equal to the resource type, and each field name must equal the resource name, or the field
     * stays 0.
     */
    public static class anim {
        // Animations
        public static int vibration;
    }

    public static class color {
        // Colors
        public static int color_swipe_refresh_layout;
    }

    public static class dimen {
        // Dimensions
        public static int cardview_default_elevation;
        public static int cardview_card_corner_radius;

        public static int banner_height;
    }

    /**
     * These fields hold string resource IDs, not text; the value is read with something like
     * context.getString(string.install).
     */
    public static class string {
        // Strings
        public static int learn_more;
        public static int install;

        public static int shared_preferences_key_session_id;

        public static int shared_preferences_key_user_id;
        public static int shared_preferences_key_name_surname;
        public static int shared_preferences_key_user_name;
        public static int shared_preferences_key_password;
        public static int shared_preferences_key_profile_picture;

        public static int gcm_sender_id;
        public static int shared_preferences_key_gcm_registration_id;
        public static int shared_preferences_key_gcm_version_code;

        public static int gcm_url;
        public static int unregister_gcm_url;

        public static int volley_wrapper_app_name;
        /**
         * Falls back to the ID of volley_wrapper_app_name in initialize when the app defines no
         * resource with this name.
         */
        public static int native_ad_stats_app_name;
    }

    public static class integer {
        // Integers
        public static int grid_column_count;
    }

    /**
     * is_tablet holds the ID of a bool resource, not the boolean itself; the value comes from
     * Resources.getBoolean.
     */
    public static class bool {
        // Booleans
        public static int is_tablet;
    }

    /**
     * View IDs for findViewById; a view ID that the app never declares resolves to 0, and lookups
     * with it find no view.
     */
    public static class id {
        // Interstitial Activity
        public static int vg_static_ad_board;
        public static int iv_close_ad_mob_content;
        public static int iv_close_ad_mob_app_install;

        // View Holder (Item)
        public static int tv_call_to_action_fb;
        public static int tv_call_to_action_disabled_fb;
        public static int vg_ad_choices_holder_fb;
        public static int iv_cover_image_fb;
        public static int iv_cover_image_placeholder;
        public static int iv_ad_icon_fb;
        public static int iv_close_fb;
        public static int tv_advertiser_name_fb;
        public static int tv_title_fb;
        public static int tv_body_fb;

        // Overlay View
        public static int vg_call_to_action_fb;
        public static int vg_call_to_action_ad_mob_app_install;
        public static int vg_call_to_action_ad_mob_content;
        public static int vg_call_to_action_smaato;

        // Item View Holder Ad Mob Content
        public static int native_content_ad_view;
        public static int tv_headline_ad_mob_content;
        public static int tv_body_ad_mob_content;
        public static int tv_call_to_action_ad_mob_content;

        // Item View Holder Ad Mob App Install
        public static int native_app_install_ad_view;
        public static int tv_headline_ad_mob_app_install;
        public static int tv_price_ad_mob_app_install;
        public static int tv_store_ad_mob_app_install;
        public static int tv_body_ad_mob_app_install;
        public static int tv_call_to_action_ad_mob_app_install;
        public static int ll_star_ad_mob_app_install;

        // Item View Holder Inmobi
        public static int vg_native_ad_inmobi;
        public static int iv_icon_inmobi;
        public static int tv_title_inmobi;
        public static int ll_rating_inmobi;
        public static int tv_description_inmobi;
        public static int vg_call_to_action_inmobi;
        public static int tv_call_to_action_inmobi;
        public static int iv_proceed_overlay_fb;

        // Item View Holder Smaato
        public static int vg_native_ad_smaato;
        public static int iv_cover_image_inmobi;
        public static int iv_main_image_smaato;
        public static int iv_icon_smaato;
        public static int tv_title_smaato;
        public static int tv_text_smaato;
        public static int ll_rating_smaato;
        public static int tv_call_to_action_smaato;

        // Item View Holder MoPub
        public static int vg_native_ad_mopub;
        public static int iv_icon_mopub;
        public static int tv_title_mopub;
        public static int tv_text_mopub;
        public static int iv_privacy_information_mopub;
        public static int iv_main_image_mopub;
        public static int tv_call_to_action_mopub;

        // Overlay view for all views
        public static int vg_native_ad_fb;
        public static int vg_native_ad_ad_mob_content;
        public static int vg_native_ad_ad_mob_app_install;

        // View Swither
        public static int view_switcher_fb;
        public static int view_switcher_ad_mob_content;
        public static int view_switcher_ad_mob_app_install;
        public static int view_switcher_inmobi;
        public static int view_switcher_smaato;

        // Overlay Contents FB
        public static int cv_call_to_action_placeholder;
        public static int tv_title_overlay_fb;
        public static int tv_social_context_overlay_fb;
        public static int mv_cover_image_fb;
        public static int iv_native_ad_close;
        public static int tv_remove_ads;

        // View Holder Ad Mob Content
        public static int iv_image_ad_mob_content;
        public static int iv_logo_ad_mob_content;

        // View Holder Ad Mob App Install
        public static int iv_image_ad_mob_app_install;
        public static int iv_icon_ad_mob_app_install;
        public static int iv_store_ad_mob_app_install;

        public static int iv_banner_shadow;

        public static int vl_recycler_view_card;
        public static int vl_empty_screen_button;
        public static int vl_empty_screen_icon;
        public static int vl_empty_screen_info;
        public static int vl_empty_screen_button_holder;

        public static int sv_empty_screen_holder;
        public static int sv_loading_content_holder;

        public static int tv_loading_message;
        public static int vl_pb_loading;

        public static int vl_recycler_view;
        public static int vl_swipe_refresh_layout;

        public static int interstitial_click_overlay;
        public static int prevent_click_fb;

        public static int vp_native_ad;
        public static int vl_view_pager;

        public static int vg_native_ad_placeholder;
    }

    /**
     * Type xml matches files under res/xml, so ga_tracker is the ID of such a file.
     */
    public static class xml {
        public static int ga_tracker;
    }

    /**
     * Layout IDs as passed to LayoutInflater.inflate; a layout the app lacks leaves its field at
     * 0.
     */
    public static class layout {
        public static int activity_native_interstitial;
        public static int item_native_ad_grid;
        public static int item_native_ad_linear;
        public static int item_native_ad_page;
        public static int item_native_ad_full_width;
        public static int view_native_ad_full_screen;
        public static int view_native_banner;

        public static int layout_loading_more_content;

        public static int fragment_vl_recycler_view;
        public static int item_native_ad_view_pager;
    }

    public static class drawable {
        public static int background_tabs;
        public static int shape_ad_cover_placeholder;
        public static int no_ad_icon;
    }
}
