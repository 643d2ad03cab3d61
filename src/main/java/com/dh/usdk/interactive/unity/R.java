package com.dh.usdk.interactive.unity;

public final class R {
    public static final class anim {
        public static int base_push_scale_in = 2130771982;

        private anim() {
        }
    }

    public static final class attr {
        public static int stroke_color = 2130903913;
        public static int stroke_width = 2130903914;

        private attr() {
        }
    }

    public static final class color {
        public static int dhusdk_ulibrary_button_text_color = 2131034277;
        public static int dhusdk_ulibrary_head_text_color = 2131034278;
        public static int dhusdk_ulibrary_text_color = 2131034279;
        public static int dhusdk_ulibrary_text_stroke_color = 2131034280;
        public static int dhusdk_urlibrary_toast_text_color = 2131034281;
        public static int dhusdk_ulibrary_button_left_text_color = 2131099819;

        private color() {
        }
    }

    public static final class dimen {
        public static int dhusdk_ulibrary_close_btn_height = 2131099880;
        public static int dhusdk_ulibrary_close_btn_width = 2131099881;
        public static int dhusdk_ulibrary_dialog_button_margin_shadow_bottom = 2131099882;
        public static int dhusdk_ulibrary_dialog_height = 2131099883;
        public static int dhusdk_ulibrary_dialog_image_loading_height = 2131099885;
        public static int dhusdk_ulibrary_dialog_image_loading_width = 2131099886;
        public static int dhusdk_ulibrary_dialog_message_margin_bottom = 2131099887;
        public static int dhusdk_ulibrary_dialog_message_margin_title = 2131099888;
        public static int dhusdk_ulibrary_dialog_message_padding = 2131099889;
        public static int dhusdk_ulibrary_dialog_message_padding_shadow = 2131099890;
        public static int dhusdk_ulibrary_dialog_padding = 2131099891;
        public static int dhusdk_ulibrary_dialog_select_margin_bottom = 2131099892;
        public static int dhusdk_ulibrary_dialog_shadow_margin_bottom = 2131099893;
        public static int dhusdk_ulibrary_dialog_shadow_padding = 2131099894;
        public static int dhusdk_ulibrary_dialog_side_size = 2131099895;
        public static int dhusdk_ulibrary_dialog_title_margin_top = 2131099896;
        public static int dhusdk_ulibrary_dialog_width = 2131099897;
        public static int dhusdk_ulibrary_large_size = 2131099899;
        public static int dhusdk_ulibrary_main_btn_text_size = 2131099900;
        public static int dhusdk_ulibrary_middle_size = 2131099901;
        public static int dhusdk_ulibrary_select_btn_height = 2131099902;
        public static int dhusdk_ulibrary_select_btn_width = 2131099903;
        public static int dhusdk_ulibrary_small_size = 2131099904;
        public static int dhusdk_ulibrary_text_stroke_width = 2131099905;
        public static int dhusdk_ulibrary_tiny_size = 2131099906;
        public static int dhusdk_ulibrary_title_size = 2131099907;
        public static int dhusdk_urlibrary_toast_text_size = 2131099908;
        public static int dhusdk_ulibrary_dialog_height_side_size = 2131165455;
        public static int dhusdk_ulibrary_dialog_width_large = 2131165469;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int dhusdk_toast_tipsbg = 2131165450;
        public static int dhusdk_ulibrary_alertshadowbg = 2131165451;
        public static int dhusdk_ulibrary_bluebg_pressed = 2131165452;
        public static int dhusdk_ulibrary_btn_bluebg = 2131165453;
        public static int dhusdk_ulibrary_loading = 2131165456;
        public static int dhusdk_ulibrary_yellowbg_variable = 2131165457;
        public static int dhusdk_ulibrary_yellowbg_variable_pressed = 2131165458;
        public static int dhusdk_ulibrary_btn_dialog_close = 2131231068;
        public static int dhusdk_ulibrary_dialog_tilte_bg = 2131231069;

        private drawable() {
        }
    }

    public static final class id {
        public static int dialogClose = 2131296469;
        public static int dialogMessage = 2131296470;
        public static int dialogMessageParent = 2131296471;
        public static int dialogNegative = 2131296472;
        public static int dialogPositive = 2131296473;
        public static int dialogRootView = 2131296474;
        public static int dialogTitle = 2131296475;
        public static int shadow = 2131296800;
        public static int rl_head = 2131362360;

        private id() {
        }
    }

    public static final class layout {
        public static int dhusdk_ulibrary_layout_dialog_frame = 2131492942;

        private layout() {
        }
    }

    public static final class string {
        public static int dhusdk_ulibrary_dialog_base_message = 2131820741;
        public static int dhusdk_ulibrary_dialog_base_title = 2131820742;
        public static int dhusdk_ulibrary_select_negative = 2131820743;
        public static int dhusdk_ulibrary_select_positive = 2131820744;
        public static int use_netwok_signal = 2131820956;

        private string() {
        }
    }

    public static final class style {
        public static int BaseScaleDialogAnim = 2131886354;
        public static int BaseUsdkDialogStyle = 2131886356;

        private style() {
        }
    }

    public static final class styleable {
        public static int BaseStrokeTextView_stroke_color = 0;
        public static int BaseStrokeTextView_stroke_width = 1;
        public static int[] BaseStrokeTextView = new int[]{R.attr.stroke_color, R.attr.stroke_width};

        private styleable() {
        }
    }

    private R() {
    }
}
