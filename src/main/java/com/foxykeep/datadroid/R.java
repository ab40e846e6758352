package com.foxykeep.datadroid;

public final class R {
    public static final class bool {
        public static final int datadroid_enable_logs = 2131361799;
    }

    public static final class id {
        public static final int loader_progress = 2131624235;
        public static final int loader_text = 2131624236;
        public static final int viewSwitcher = 2131624189;
    }

    public static final class integer {
        public static final int datadroid_connect_timeout = 2131427334;
        public static final int datadroid_read_timeout = 2131427335;
    }

    public static final class layout {
        public static final int layout_loader = 2130903154;
        public static final int view_switcher = 2130903224;
    }

    public static final class string {
        public static final int ok = 2131099988;
        public static final int progress_loading = 2131099990;
        public static final int progress_no_results = 2131099991;
        public static final int timeagohelper_day = 2131099993;
        public static final int timeagohelper_days = 2131099994;
        public static final int timeagohelper_hour = 2131099995;
        public static final int timeagohelper_hours = 2131099996;
        public static final int timeagohelper_minute = 2131099997;
        public static final int timeagohelper_minutes = 2131099998;
        public static final int timeagohelper_month = 2131099999;
        public static final int timeagohelper_months = 2131100000;
        public static final int timeagohelper_prefix_order = 2131100001;
        public static final int timeagohelper_seconds = 2131100002;
        public static final int timeagohelper_suffixAgo = 2131100003;
        public static final int timeagohelper_year = 2131100004;
        public static final int timeagohelper_years = 2131100005;
        public static final int user_agent_app_name = 2131100096;
    }
}
