package com.bw.update;

public final class R {

    public static final class layout {
        public static final int alert_dialog_progress=0x7f030001;
        public static final int activity_main=0x7f030000;
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f020013;
    }

    public static final class id {
        public static final int progress=0x7f080001;
        public static final int progress_number=0x7f080003;
        public static final int progress_percent=0x7f080002;
    }

    public static final class string {
        public static final int hello_world=0x7f040089;
        public static final int app_name=0x7f040086;
    }

}
