package com.ixronix.robi.rbconverter;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int activity_param = 0x7f030001;
        public static final int activity_web_view = 0x7f030002;
        public static final int list_item = 0x7f030003;
        public static final int list_row = 0x7f030004;
    }
    public static final class menu {
        public static final int activity_main = 0x7f070000;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int text_param = 0x7f050008;
        public static final int text_folder = 0x7f05000a;
        public static final int text_count = 0x7f05000c;
        public static final int text_offline = 0x7f050014;
        public static final int cancel = 0x7f050020;
        public static final int definition = 0x7f050021;
        public static final int text_help = 0x7f050022;
        public static final int text_execute = 0x7f05001e;
        public static final int hello_world = 0x7f050001;
        public static final int text_random = 0x7f050006;
        public static final int menu_settings = 0x7f050002;
        public static final int text_play = 0x7f050004;
        public static final int ok = 0x7f05001f;
        public static final int title_activity_main = 0x7f050003;
        public static final int text_stop = 0x7f050007;
        public static final int text_volume = 0x7f050005;
        public static final int text_time = 0x7f05000b;
        public static final int text_calc = 0x7f05000e;
        public static final int text_calc1 = 0x7f050010;
        public static final int text_calc2 = 0x7f050011;
        public static final int text_calc3 = 0x7f050012;
        public static final int text_calc4 = 0x7f050013;
        public static final int text_english = 0x7f050018;
        public static final int text_flashair = 0x7f050015;
        public static final int text_flashairw04 = 0x7f050016;
        public static final int text_ninshiki = 0x7f050017;
        public static final int text_original = 0x7f05000d;
        public static final int text_program = 0x7f05001b;
        public static final int text_recognize = 0x7f05001c;
        public static final int text_registor = 0x7f05001d;
        public static final int text_robi = 0x7f050019;
        public static final int text_storage = 0x7f05000f;
        public static final int text_test = 0x7f050009;
        public static final int text_ura = 0x7f05001a;
    }
    public static final class id {
        public static final int radio4 = 0x7f08000c;
        public static final int editVolume = 0x7f080015;
        public static final int help = 0x7f080021;
        public static final int radio2 = 0x7f08000a;
        public static final int radio5 = 0x7f08000d;
        public static final int editRecognize = 0x7f08000f;
        public static final int checkOriginal = 0x7f08001a;
        public static final int editRegistor = 0x7f080006;
        public static final int param_center = 0x7f080010;
        public static final int radio3 = 0x7f08000b;
        public static final int editName = 0x7f080005;
        public static final int textFolder = 0x7f080011;
        public static final int checkOffline = 0x7f080016;
        public static final int main_center = 0x7f080000;
        public static final int listView = 0x7f080001;
        public static final int radioGroup = 0x7f080008;
        public static final int buttonOK = 0x7f08001c;
        public static final int textRegistor = 0x7f080007;
        public static final int checkCalc = 0x7f08001b;
        public static final int buttonStop = 0x7f080004;
        public static final int textCount = 0x7f080018;
        public static final int buttonPlay = 0x7f080002;
        public static final int editCount = 0x7f080019;
        public static final int buttonStorage = 0x7f080013;
        public static final int buttonCancel = 0x7f08001d;
        public static final int editFolder = 0x7f080012;
        public static final int textRecognize = 0x7f08000e;
        public static final int radio1 = 0x7f080009;
        public static final int list_order = 0x7f080009;  // radio1..radio5 = list types 0..4
        public static final int buttonTest = 0x7f080003;
        public static final int textVolume = 0x7f080014;
        public static final int checkFlashAir = 0x7f080017;
        public static final int symbol_text = 0x7f08001f;
        public static final int definition = 0x7f080020;
        public static final int webview_id = 0x7f08001e;
    }
    public static final class color {
    	public static final int back_ground = 0x7f040000;
    	public static final int list_default = 0x7f040001;
    	public static final int list_select = 0x7f040002;
	}
    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
    public static final class styleable {
        public static final int[] ProgressBar = { 0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c, 0x0101013f, 0x01010140 };
        public static final int[] SeekBar = { 0x01010142, 0x01010143 };
        public static final int[] Theme = { 0x01010033 };
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int SeekBar_android_thumb = 0;
        public static final int Theme_android_disabledAlpha = 0;
    }
}
