package com.sina.weibo.player;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int lineColor = 0x7f030213;
        public static final int lineWidth = 0x7f030216;
        public static final int percentageColor = 0x7f030282;
        public static final int percentageLineWidth = 0x7f030283;
        public static final int ratio = 0x7f0302a3;
        public static final int textColor = 0x7f030339;
        public static final int textSize = 0x7f030340;
        public static final int videoCornerRadius = 0x7f030385;
        public static final int videoDisplayRatio = 0x7f030386;
        public static final int videoScalingMode = 0x7f030387;
        public static final int viewDisplayMode = 0x7f030389;
    }

    public static final class dimen {
        private dimen() {}

        public static final int player_baselayout_title_height = 0x7f060165;
    }

    public static final class drawable {
        private drawable() {}

        public static final int player_bg_detail_follow_btn = 0x7f0700d6;
        public static final int player_bg_detail_follow_btn_disable = 0x7f0700d7;
        public static final int player_bg_detail_follow_btn_pressed = 0x7f0700d8;
        public static final int player_navigationbar_back = 0x7f0700d9;
        public static final int player_toolbar_composer_orange_button_selector = 0x7f0700da;
        public static final int player_video_diagnose_network_normal = 0x7f0700db;
        public static final int player_video_diagnose_no_network = 0x7f0700dc;
        public static final int player_video_diagnose_poor_network = 0x7f0700dd;
    }

    public static final class id {
        private id() {}

        public static final int autoFill = 0x7f080053;
        public static final int autoFit = 0x7f080054;
        public static final int btn_action = 0x7f080063;
        public static final int btn_share = 0x7f080064;
        public static final int divider = 0x7f0800a5;
        public static final int fillX = 0x7f0800bd;
        public static final int fillY = 0x7f0800be;
        public static final int iv_result = 0x7f0800e9;
        public static final int pv_progress = 0x7f08013c;
        public static final int rl_back = 0x7f080144;
        public static final int rl_title = 0x7f080146;
        public static final int sv_details = 0x7f080183;
        public static final int surface = 0x7f080182;
        public static final int texture = 0x7f0801a8;
        public static final int tv_back = 0x7f0801ba;
        public static final int tv_content = 0x7f0801bb;
        public static final int tv_detail = 0x7f0801bc;
        public static final int tv_processing_diagnose_hint = 0x7f0801bd;
        public static final int tv_result = 0x7f0801be;
        public static final int tv_result_hint = 0x7f0801bf;
        public static final int tv_title = 0x7f0801c0;
    }

    public static final class anim {
        private anim() {}

        public static final int player_dialog_enter_anim = 0x7f010022;
        public static final int player_dialog_exit_anim = 0x7f010023;
    }

    public static final class layout {
        private layout() {}

        public static final int player_video_activity_network_diagnose = 0x7f0b006e;
        public static final int player_video_fragment_diagnose_details = 0x7f0b006f;
    }

    public static final class string {
        private string() {}

        public static final int player_ok = 0x7f0f00f3;
        public static final int player_video_diagnose_details = 0x7f0f00f4;
        public static final int player_video_diagnose_no_network = 0x7f0f00f5;
        public static final int player_video_diagnose_no_network_hint = 0x7f0f00f6;
        public static final int player_video_diagnose_normal_network = 0x7f0f00f7;
        public static final int player_video_diagnose_normal_network_hint = 0x7f0f00f8;
        public static final int player_video_diagnose_poor_network = 0x7f0f00f9;
        public static final int player_video_diagnose_poor_network_hint = 0x7f0f00fa;
        public static final int player_video_diagnose_share = 0x7f0f00fb;
        public static final int player_video_diagnose_view_details = 0x7f0f00fc;
        public static final int player_video_network_diagnose = 0x7f0f00fd;
        public static final int player_video_processing_diagnose = 0x7f0f00fe;
        public static final int player_video_processing_diagnose_hint1 = 0x7f0f00ff;
        public static final int player_video_processing_diagnose_hint2 = 0x7f0f0100;
        public static final int player_video_rerun_diagnose = 0x7f0f0101;
    }

    public static final class style {
        private style() {}

        public static final int DiagnoseChoiceDialogAnim = 0x7f1000e6;
        public static final int DiagnoseContentOverlay = 0x7f1000e7;
        public static final int DiagnoseOrangePercentageView = 0x7f1000e8;
        public static final int DiagnosePromptDialogTheme = 0x7f1000e9;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] DiagnosePercentageView = { 0x7f030213, 0x7f030216, 0x7f030282, 0x7f030283, 0x7f030339, 0x7f030340 };
        public static final int DiagnosePercentageView_lineColor = 0;
        public static final int DiagnosePercentageView_lineWidth = 1;
        public static final int DiagnosePercentageView_percentageColor = 2;
        public static final int DiagnosePercentageView_percentageLineWidth = 3;
        public static final int DiagnosePercentageView_textColor = 4;
        public static final int DiagnosePercentageView_textSize = 5;
        public static final int[] VideoPlayerView = { 0x7f0302a3, 0x7f030385, 0x7f030386, 0x7f030387, 0x7f030389 };
        public static final int VideoPlayerView_ratio = 0;
        public static final int VideoPlayerView_videoCornerRadius = 1;
        public static final int VideoPlayerView_videoDisplayRatio = 2;
        public static final int VideoPlayerView_videoScalingMode = 3;
        public static final int VideoPlayerView_viewDisplayMode = 4;
    }
}
