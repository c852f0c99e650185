package com.dallevex.security.hydeviceid;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131886265;

        private string() {
        }
    }
}
