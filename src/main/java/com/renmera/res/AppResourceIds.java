/*
 * Holds fixed integer ids in nested classes grouped by kind, so code can refer to a resource id as
 * a plain constant. Every field is a static final int literal, so javac copies its value into each
 * class that reads it, and changing a number here reaches a caller only once that caller is
 * recompiled. None of these classes can be instantiated, and nothing here looks ids up or checks
 * them, so a wrong value shows up only where the id is used.
 */
package com.renmera.res;

public final class AppResourceIds {

    /**
     * A private constructor keeps this class a pure namespace; each nested class repeats the
     * pattern.
     */
    private AppResourceIds() { }

    /**
     * All fourteen values here are distinct and consecutive, so a new entry needs a value that no
     * other id in any group uses.
     */
    public static final class CommonResourceIds {

        private CommonResourceIds() { }

        public static final int common_resources_arrow_right_white = 2131689483;
        public static final int common_resources_default_head_portrait = 2131689484;
        public static final int common_resources_icon_delete = 2131689485;
        public static final int common_resources_icon_selected = 2131689486;
        public static final int common_resources_icon_unselected = 2131689487;
        public static final int common_resources_navbar_back_black = 2131689488;
        public static final int common_resources_navbar_back_white = 2131689489;
        public static final int common_resources_no_content = 2131689490;
        public static final int common_resources_no_search = 2131689491;
        public static final int common_resources_share_feed = 2131689492;
        public static final int common_resources_share_save_pic = 2131689493;
        public static final int common_resources_share_weixin = 2131689494;
        public static final int common_resources_share_weixin_circle = 2131689495;
        public static final int common_resources_triangle_up_white = 2131689496;
    }

    /**
     * Holds a single id, kept in its own nested class so callers refer to it through its group
     * name.
     */
    public static final class LineResourceIds {

        private LineResourceIds() { }

        public static final int common_resources_line_1px_no_margin = 2131558469;
    }

    /**
     * Color ids rise down the list but with gaps, so the next free value cannot be taken from the
     * last entry.
     */
    public static final class ColorResourceIds {

        private ColorResourceIds() { }

        /**
         * Names keep their suffixes such as 60 or _alpha30 exactly as written, and callers depend
         * on these spellings.
         */
        public static final int alpha_black = 2131099676;
        public static final int background0 = 2131099677;
        public static final int background1 = 2131099678;
        public static final int background2 = 2131099679;
        public static final int background3 = 2131099680;
        public static final int background7 = 2131099681;
        public static final int background_white60 = 2131099686;
        public static final int btn_login_black = 2131099698;
        public static final int color_bg_alpha90 = 2131099767;
        public static final int color_black = 2131099768;
        public static final int color_black10 = 2131099769;
        public static final int color_black15 = 2131099770;
        public static final int color_black30 = 2131099771;
        public static final int color_black5 = 2131099772;
        public static final int color_black60 = 2131099773;
        public static final int color_black_alpha30 = 2131099775;
        public static final int color_dark_red = 2131099777;
        public static final int color_main = 2131099779;
        public static final int color_main30 = 2131099780;
        public static final int color_transparent = 2131099786;
        public static final int color_warning = 2131099787;
        public static final int color_white = 2131099788;
        public static final int color_white1 = 2131099789;
        public static final int gradient_color_end = 2131099828;
        public static final int gradient_color_start = 2131099829;
        public static final int grey4 = 2131099830;
        public static final int renmera_orange_normal = 2131099834;
        public static final int light_grey = 2131099838;
        public static final int line_grey = 2131099839;
        public static final int possible_result_points = 2131099900;
        public static final int result_view = 2131099916;
        public static final int shadow = 2131099925;
        public static final int share_color_000000_50 = 2131099926;
        public static final int tab_bar_bg = 2131099953;
        public static final int text_color_black = 2131099958;
        public static final int text_color_black10 = 2131099959;
        public static final int text_color_black30 = 2131099960;
        public static final int text_color_black60 = 2131099963;
        public static final int text_color_black80 = 2131099964;
        public static final int text_color_grey = 2131099966;
        public static final int text_color_red = 2131099967;
        public static final int text_color_white10 = 2131099970;
        public static final int text_color_white30 = 2131099971;
        public static final int text_color_white60 = 2131099972;
        public static final int viewfinder_mask = 2131099982;
        public static final int white = 2131099983;
        public static final int white_10 = 2131099984;
        public static final int white_15 = 2131099985;
        public static final int white_30 = 2131099987;
        public static final int white_60 = 2131099989;
        public static final int white_F2F7FE = 2131099991;
    }

}
