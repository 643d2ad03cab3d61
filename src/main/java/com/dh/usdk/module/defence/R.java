package com.dh.usdk.module.defence;

public final class R {
    private R() {}

    public static final class anim {
        public static int base_push_scale_in = 0x7f01000e;

        private anim() {}
    }
    public static final class attr {
        public static int stroke_color = 0x7f030369;
        public static int stroke_width = 0x7f03036a;

        private attr() {}
    }
    public static final class color {
        public static int dhusdk_ulibrary_button_text_color = 0x7f0500a5;
        public static int dhusdk_ulibrary_head_text_color = 0x7f0500a6;
        public static int dhusdk_ulibrary_text_color = 0x7f0500a7;
        public static int dhusdk_ulibrary_text_stroke_color = 0x7f0500a8;
        public static int dhusdk_urlibrary_toast_text_color = 0x7f0500a9;

        private color() {}
    }
    public static final class dimen {
        public static int dhusdk_ulibrary_close_btn_height = 0x7f0600e8;
        public static int dhusdk_ulibrary_close_btn_width = 0x7f0600e9;
        public static int dhusdk_ulibrary_dialog_button_margin_shadow_bottom = 0x7f0600ea;
        public static int dhusdk_ulibrary_dialog_height = 0x7f0600eb;
        public static int dhusdk_ulibrary_dialog_image_loading_height = 0x7f0600ed;
        public static int dhusdk_ulibrary_dialog_image_loading_width = 0x7f0600ee;
        public static int dhusdk_ulibrary_dialog_message_margin_bottom = 0x7f0600ef;
        public static int dhusdk_ulibrary_dialog_message_margin_title = 0x7f0600f0;
        public static int dhusdk_ulibrary_dialog_message_padding = 0x7f0600f1;
        public static int dhusdk_ulibrary_dialog_message_padding_shadow = 0x7f0600f2;
        public static int dhusdk_ulibrary_dialog_padding = 0x7f0600f3;
        public static int dhusdk_ulibrary_dialog_select_margin_bottom = 0x7f0600f4;
        public static int dhusdk_ulibrary_dialog_shadow_margin_bottom = 0x7f0600f5;
        public static int dhusdk_ulibrary_dialog_shadow_padding = 0x7f0600f6;
        public static int dhusdk_ulibrary_dialog_side_size = 0x7f0600f7;
        public static int dhusdk_ulibrary_dialog_title_margin_top = 0x7f0600f8;
        public static int dhusdk_ulibrary_dialog_width = 0x7f0600f9;
        public static int dhusdk_ulibrary_large_size = 0x7f0600fb;
        public static int dhusdk_ulibrary_main_btn_text_size = 0x7f0600fc;
        public static int dhusdk_ulibrary_middle_size = 0x7f0600fd;
        public static int dhusdk_ulibrary_select_btn_height = 0x7f0600fe;
        public static int dhusdk_ulibrary_select_btn_width = 0x7f0600ff;
        public static int dhusdk_ulibrary_small_size = 0x7f060100;
        public static int dhusdk_ulibrary_text_stroke_width = 0x7f060101;
        public static int dhusdk_ulibrary_tiny_size = 0x7f060102;
        public static int dhusdk_ulibrary_title_size = 0x7f060103;
        public static int dhusdk_urlibrary_toast_text_size = 0x7f060104;

        private dimen() {}
    }
    public static final class drawable {
        public static int dhusdk_toast_tipsbg = 0x7f07010a;
        public static int dhusdk_ulibrary_alertshadowbg = 0x7f07010b;
        public static int dhusdk_ulibrary_bluebg_pressed = 0x7f07010c;
        public static int dhusdk_ulibrary_btn_bluebg = 0x7f07010d;
        public static int dhusdk_ulibrary_loading = 0x7f070110;
        public static int dhusdk_ulibrary_yellowbg_variable = 0x7f070111;
        public static int dhusdk_ulibrary_yellowbg_variable_pressed = 0x7f070112;

        private drawable() {}
    }
    public static final class id {
        public static int dialogClose = 0x7f0900d5;
        public static int dialogMessage = 0x7f0900d6;
        public static int dialogMessageParent = 0x7f0900d7;
        public static int dialogNegative = 0x7f0900d8;
        public static int dialogPositive = 0x7f0900d9;
        public static int dialogRootView = 0x7f0900da;
        public static int dialogTitle = 0x7f0900db;
        public static int shadow = 0x7f090220;

        private id() {}
    }
    public static final class layout {
        public static int dhusdk_ulibrary_layout_dialog_frame = 0x7f0c004e;

        private layout() {}
    }
    public static final class string {
        public static int dhusdk_ulibrary_dialog_base_message = 0x7f1100c5;
        public static int dhusdk_ulibrary_dialog_base_title = 0x7f1100c6;
        public static int dhusdk_ulibrary_select_negative = 0x7f1100c7;
        public static int dhusdk_ulibrary_select_positive = 0x7f1100c8;

        private string() {}
    }
    public static final class style {
        public static int BaseScaleDialogAnim = 0x7f120112;
        public static int BaseUsdkDialogStyle = 0x7f120114;

        private style() {}
    }
    public static final class styleable {
        public static int[] BaseStrokeTextView = { 0x7f030369, 0x7f03036a };
        public static int BaseStrokeTextView_stroke_color = 0;
        public static int BaseStrokeTextView_stroke_width = 1;

        private styleable() {}
    }
}
