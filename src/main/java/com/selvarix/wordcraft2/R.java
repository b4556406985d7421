package com.selvarix.wordcraft2;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_menu_database=0x7f020001;
        public static final int ic_menu_dialog=0x7f020002;
        public static final int ic_menu_exit=0x7f020003;
        public static final int ic_menu_sad=0x7f020004;
        public static final int ic_menu_settings=0x7f020005;
    }
    public static final class id {
        public static final int addfriend=0x7f070002;
        public static final int admob=0x7f070001;
        public static final int back=0x7f070007;
        public static final int chat=0x7f070009;
        public static final int clearfinished=0x7f070004;
        public static final int gameaddfriend=0x7f070008;
        public static final int logout=0x7f070003;
        public static final int prefs=0x7f070005;
        public static final int resign=0x7f070006;
        public static final int textbreakexample_rendersurfaceview=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int dashmenu=0x7f060000;
        public static final int gamemenu=0x7f060001;
    }
    public static final class string {
        public static final int addfriend=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int back=0x7f050003;
        public static final int chat=0x7f050006;
        public static final int clearfinished=0x7f050005;
        public static final int logout=0x7f050001;
        public static final int resign=0x7f050004;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
