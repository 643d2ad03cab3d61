package com.dh.usdk.core;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int base_push_scale_in = 2130771982;
        private anim() {
        }
    }

    public static final class attr {
        public static final int stroke_color = 2130969490;
        public static final int stroke_width = 2130969491;
        private attr() {
        }
    }

    public static final class color {
        public static final int dhusdk_ulibrary_button_left_text_color = 2131099819;
        public static final int dhusdk_ulibrary_button_text_color = 2131099820;
        public static final int dhusdk_ulibrary_head_text_color = 2131099821;
        public static final int dhusdk_ulibrary_text_color = 2131099822;
        public static final int dhusdk_ulibrary_text_stroke_color = 2131099823;
        public static final int dhusdk_urlibrary_toast_text_color = 2131099824;
        private color() {
        }
    }

    public static final class dimen {
        public static final int dhusdk_ulibrary_close_btn_height = 2131165451;
        public static final int dhusdk_ulibrary_close_btn_width = 2131165452;
        public static final int dhusdk_ulibrary_dialog_button_margin_shadow_bottom = 2131165453;
        public static final int dhusdk_ulibrary_dialog_height = 2131165454;
        public static final int dhusdk_ulibrary_dialog_height_side_size = 2131165455;
        public static final int dhusdk_ulibrary_dialog_image_loading_height = 2131165456;
        public static final int dhusdk_ulibrary_dialog_image_loading_width = 2131165457;
        public static final int dhusdk_ulibrary_dialog_message_margin_bottom = 2131165458;
        public static final int dhusdk_ulibrary_dialog_message_margin_title = 2131165459;
        public static final int dhusdk_ulibrary_dialog_message_padding = 2131165460;
        public static final int dhusdk_ulibrary_dialog_message_padding_shadow = 2131165461;
        public static final int dhusdk_ulibrary_dialog_padding = 2131165462;
        public static final int dhusdk_ulibrary_dialog_select_margin_bottom = 2131165463;
        public static final int dhusdk_ulibrary_dialog_shadow_margin_bottom = 2131165464;
        public static final int dhusdk_ulibrary_dialog_shadow_padding = 2131165465;
        public static final int dhusdk_ulibrary_dialog_side_size = 2131165466;
        public static final int dhusdk_ulibrary_dialog_title_margin_top = 2131165467;
        public static final int dhusdk_ulibrary_dialog_width = 2131165468;
        public static final int dhusdk_ulibrary_dialog_width_large = 2131165469;
        public static final int dhusdk_ulibrary_large_size = 2131165470;
        public static final int dhusdk_ulibrary_main_btn_text_size = 2131165471;
        public static final int dhusdk_ulibrary_middle_size = 2131165472;
        public static final int dhusdk_ulibrary_select_btn_height = 2131165473;
        public static final int dhusdk_ulibrary_select_btn_width = 2131165474;
        public static final int dhusdk_ulibrary_small_size = 2131165475;
        public static final int dhusdk_ulibrary_text_stroke_width = 2131165476;
        public static final int dhusdk_ulibrary_tiny_size = 2131165477;
        public static final int dhusdk_ulibrary_title_size = 2131165478;
        public static final int dhusdk_urlibrary_toast_text_size = 2131165479;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int dhusdk_toast_tipsbg = 2131231064;
        public static final int dhusdk_ulibrary_alertshadowbg = 2131231065;
        public static final int dhusdk_ulibrary_bluebg_pressed = 2131231066;
        public static final int dhusdk_ulibrary_btn_bluebg = 2131231067;
        public static final int dhusdk_ulibrary_btn_dialog_close = 2131231068;
        public static final int dhusdk_ulibrary_dialog_tilte_bg = 2131231069;
        public static final int dhusdk_ulibrary_loading = 2131231070;
        public static final int dhusdk_ulibrary_yellowbg_variable = 2131231071;
        public static final int dhusdk_ulibrary_yellowbg_variable_pressed = 2131231072;
        private drawable() {
        }
    }

    public static final class id {
        public static final int dialogClose = 2131362052;
        public static final int dialogMessage = 2131362053;
        public static final int dialogMessageParent = 2131362054;
        public static final int dialogNegative = 2131362055;
        public static final int dialogPositive = 2131362056;
        public static final int dialogRootView = 2131362057;
        public static final int dialogTitle = 2131362058;
        public static final int rl_head = 2131362360;
        public static final int shadow = 2131362389;
        private id() {
        }
    }

    public static final class layout {
        public static final int dhusdk_ulibrary_layout_dialog_frame = 2131558489;
        private layout() {
        }
    }

    public static final class string {
        public static final int dhusdk_ulibrary_dialog_base_message = 2131886323;
        public static final int dhusdk_ulibrary_dialog_base_title = 2131886324;
        public static final int dhusdk_ulibrary_select_negative = 2131886325;
        public static final int dhusdk_ulibrary_select_positive = 2131886326;
        private string() {
        }
    }

    public static final class style {
        public static final int BaseScaleDialogAnim = 2131951923;
        public static final int BaseUsdkDialogStyle = 2131951925;
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BaseStrokeTextView = {2130969490, 2130969491};
        public static final int BaseStrokeTextView_stroke_color = 0;
        public static final int BaseStrokeTextView_stroke_width = 1;
        private styleable() {
        }
    }
}
