package com.sina.weibo.player.live;

public final class R {
    private R() {}

    public static final class anim {
        public static final int player_dialog_enter_anim = 2130772002;
        public static final int player_dialog_exit_anim = 2130772003;
        private anim() {}
    }

    public static final class attr {
        public static final int lineColor = 2130903571;
        public static final int lineWidth = 2130903574;
        public static final int percentageColor = 2130903682;
        public static final int percentageLineWidth = 2130903683;
        public static final int ratio = 2130903715;
        public static final int textColor = 2130903865;
        public static final int textSize = 2130903872;
        public static final int videoCornerRadius = 2130903941;
        public static final int videoDisplayRatio = 2130903942;
        public static final int videoScalingMode = 2130903943;
        public static final int viewDisplayMode = 2130903945;
        private attr() {}
    }

    public static final class dimen {
        public static final int player_baselayout_title_height = 2131100005;
        private dimen() {}
    }

    public static final class drawable {
        public static final int player_bg_detail_follow_btn = 2131165398;
        public static final int player_bg_detail_follow_btn_disable = 2131165399;
        public static final int player_bg_detail_follow_btn_pressed = 2131165400;
        public static final int player_navigationbar_back = 2131165401;
        public static final int player_toolbar_composer_orange_button_selector = 2131165402;
        public static final int player_video_diagnose_network_normal = 2131165403;
        public static final int player_video_diagnose_no_network = 2131165404;
        public static final int player_video_diagnose_poor_network = 2131165405;
        private drawable() {}
    }

    public static final class id {
        public static final int autoFill = 2131230803;
        public static final int autoFit = 2131230804;
        public static final int btn_action = 2131230819;
        public static final int btn_share = 2131230820;
        public static final int divider = 2131230885;
        public static final int fillX = 2131230909;
        public static final int fillY = 2131230910;
        public static final int iv_result = 2131230953;
        public static final int pv_progress = 2131231036;
        public static final int rl_back = 2131231044;
        public static final int rl_title = 2131231046;
        public static final int surface = 2131231106;
        public static final int sv_details = 2131231107;
        public static final int texture = 2131231144;
        public static final int tv_back = 2131231162;
        public static final int tv_content = 2131231163;
        public static final int tv_detail = 2131231164;
        public static final int tv_processing_diagnose_hint = 2131231165;
        public static final int tv_result = 2131231166;
        public static final int tv_result_hint = 2131231167;
        public static final int tv_title = 2131231168;
        private id() {}
    }

    public static final class layout {
        public static final int player_video_activity_network_diagnose = 2131427438;
        public static final int player_video_fragment_diagnose_details = 2131427439;
        private layout() {}
    }

    public static final class string {
        public static final int player_ok = 2131689715;
        public static final int player_video_diagnose_details = 2131689716;
        public static final int player_video_diagnose_no_network = 2131689717;
        public static final int player_video_diagnose_no_network_hint = 2131689718;
        public static final int player_video_diagnose_normal_network = 2131689719;
        public static final int player_video_diagnose_normal_network_hint = 2131689720;
        public static final int player_video_diagnose_poor_network = 2131689721;
        public static final int player_video_diagnose_poor_network_hint = 2131689722;
        public static final int player_video_diagnose_share = 2131689723;
        public static final int player_video_diagnose_view_details = 2131689724;
        public static final int player_video_network_diagnose = 2131689725;
        public static final int player_video_processing_diagnose = 2131689726;
        public static final int player_video_processing_diagnose_hint1 = 2131689727;
        public static final int player_video_processing_diagnose_hint2 = 2131689728;
        public static final int player_video_rerun_diagnose = 2131689729;
        private string() {}
    }

    public static final class style {
        public static final int DiagnoseChoiceDialogAnim = 2131755238;
        public static final int DiagnoseContentOverlay = 2131755239;
        public static final int DiagnoseOrangePercentageView = 2131755240;
        public static final int DiagnosePromptDialogTheme = 2131755241;
        private style() {}
    }

    public static final class styleable {
        public static final int[] DiagnosePercentageView = {
                2130903571, 2130903574, 2130903682, 2130903683,
                2130903865, 2130903872
        };
        public static final int DiagnosePercentageView_lineColor = 0;
        public static final int DiagnosePercentageView_lineWidth = 1;
        public static final int DiagnosePercentageView_percentageColor = 2;
        public static final int DiagnosePercentageView_percentageLineWidth = 3;
        public static final int DiagnosePercentageView_textColor = 4;
        public static final int DiagnosePercentageView_textSize = 5;
        public static final int[] VideoPlayerView = {
                2130903715, 2130903941, 2130903942, 2130903943,
                2130903945
        };
        public static final int VideoPlayerView_ratio = 0;
        public static final int VideoPlayerView_videoCornerRadius = 1;
        public static final int VideoPlayerView_videoDisplayRatio = 2;
        public static final int VideoPlayerView_videoScalingMode = 3;
        public static final int VideoPlayerView_viewDisplayMode = 4;
        private styleable() {}
    }
}
