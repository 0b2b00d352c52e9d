package com.ft.net;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099694;
        public static int main_bg_color = 2131100108;
        public static int main_text_color = 2131100109;
        public static int transparent = 2131100337;
        public static int white = 2131100416;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_update = 2131230817;
        public static int rect_update_btn_fill = 2131231074;
        public static int rect_update_btn_nor = 2131231075;

        private drawable() {
        }
    }

    public static final class id {
        public static int dialog_update_iv_version = 2131296492;
        public static int dialog_update_layout_version = 2131296493;
        public static int dialog_update_tv_version = 2131296494;
        public static int update_btn_cancel = 2131297193;
        public static int update_btn_ensure = 2131297194;
        public static int update_tv_desc = 2131297195;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_update = 2131492946;

        private layout() {
        }
    }

    public static final class string {
        public static int auto_recommended = 2131820576;

        private string() {
        }
    }

    public static final class style {
        public static int VBDialogTheme = 2131886775;

        private style() {
        }
    }
}
