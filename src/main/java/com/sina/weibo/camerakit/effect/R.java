package com.sina.weibo.camerakit.effect;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppTheme = 2131755017;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689589;

        private string() {
        }
    }
}
