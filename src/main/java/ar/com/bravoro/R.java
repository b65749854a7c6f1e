package ar.com.bravoro;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int liturgia_de_las_horas=0x7f020000;
    }
    public static final class id {
        public static final int action_about=0x7f09000a;
        public static final int action_clean=0x7f09000b;
        public static final int action_download=0x7f090008;
        public static final int action_offline=0x7f090007;
        public static final int action_share=0x7f090009;
        public static final int info_text=0x7f090000;
        public static final int left_text=0x7f090005;
        public static final int legal_text=0x7f090001;
        public static final int progressbar=0x7f090002;
        public static final int right_text=0x7f090006;
        public static final int screen=0x7f090004;
        public static final int webview=0x7f090003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int title=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int info=0x7f040000;
        public static final int legal=0x7f040001;
    }
    public static final class string {
        public static final int accept_clean=0x7f06000e;
        public static final int accept_download=0x7f060012;
        public static final int action_about=0x7f060006;
        public static final int action_clean=0x7f060004;
        public static final int action_download=0x7f060003;
        public static final int action_offline=0x7f060001;
        public static final int action_online=0x7f060002;
        public static final int action_share=0x7f060005;
        public static final int app_name=0x7f060000;
        public static final int blank=0x7f060007;
        public static final int cleaning=0x7f060011;
        public static final int downloaded=0x7f060014;
        public static final int downloading=0x7f060013;
        public static final int important=0x7f06000d;
        public static final int no_conection=0x7f06000b;
        public static final int not=0x7f060010;
        public static final int offline_mode=0x7f060008;
        public static final int ok=0x7f06000c;
        public static final int restricted=0x7f060009;
        public static final int send_text=0x7f060017;
        public static final int send_title=0x7f060016;
        public static final int send_to=0x7f060015;
        public static final int sorry=0x7f06000a;
        public static final int yes=0x7f06000f;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
