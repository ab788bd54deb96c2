package co.jp.telvezo.buttonsample;

public final class R {
    private R() { }

    public static final class id {
        private id() { }

        public static int clearButton = 0x7F010001;
        public static int logListView = 0x7F01000A;
        public static int tabLogButton = 0x7F010010;
        public static int tabApiButton = 0x7F01000F;
        public static int logTabContent = 0x7F01000B;
        public static int apiTabContent = 0x7F010000;
        public static int safeMethodSpinner = 0x7F01000D;
        public static int safeExecuteButton = 0x7F01000C;
        public static int safeResultText = 0x7F01000E;
        public static int enableMethodSpinner = 0x7F010007;
        public static int enableValueSpinner = 0x7F010009;
        public static int enableExecuteButton = 0x7F010006;
        public static int enableResultText = 0x7F010008;
        public static int dangerMethodSpinner = 0x7F010003;
        public static int dangerParamInput = 0x7F010004;
        public static int dangerExecuteButton = 0x7F010002;
        public static int dangerResultText = 0x7F010005;
    }

    public static final class layout {
        private layout() { }

        public static int activity_main = 0x7F020000;
    }

    public static final class string {
        private string() { }

        public static int app_name = 0x7F030000;
        public static int clear_log = 0x7F030001;
        public static int tab_log = 0x7F03000B;
        public static int tab_api = 0x7F03000A;
        public static int safe_methods_label = 0x7F030009;
        public static int enable_methods_label = 0x7F030007;
        public static int danger_methods_label = 0x7F030005;
        public static int execute = 0x7F030008;
        public static int confirm_title = 0x7F030004;
        public static int confirm_message_format = 0x7F030003;
        public static int confirm_cancel = 0x7F030002;
        public static int danger_param_hint = 0x7F030006;
    }
}
