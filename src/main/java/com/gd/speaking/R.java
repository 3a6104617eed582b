package com.gd.speaking;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int gd_brand = 2131099807;
        public static final int gd_brand_deep = 2131099808;
        public static final int gd_brand_mint = 2131099809;
        public static final int gd_brand_mint_line = 2131099810;
        public static final int gd_canvas = 2131099811;
        public static final int gd_card_border = 2131099812;
        public static final int gd_card_current_bg = 2131099813;
        public static final int gd_card_current_border = 2131099814;
        public static final int gd_chip_bg = 2131099815;
        public static final int gd_chip_border = 2131099816;
        public static final int gd_guide_bg = 2131099817;
        public static final int gd_guide_border = 2131099818;
        public static final int gd_header_bottom = 2131099819;
        public static final int gd_header_glow = 2131099820;
        public static final int gd_header_glow_end = 2131099821;
        public static final int gd_header_top = 2131099822;
        public static final int gd_ink = 2131099823;
        public static final int gd_ink_soft = 2131099824;
        public static final int gd_line = 2131099825;
        public static final int gd_muted = 2131099826;
        public static final int gd_record = 2131099827;
        public static final int gd_record_bg = 2131099828;
        public static final int gd_star_off = 2131099829;
        public static final int gd_star_on = 2131099830;
        public static final int gd_surface = 2131099831;
        public static final int gd_text_green = 2131099832;
        public static final int gd_warn = 2131099833;
        public static final int gd_warn_bg = 2131099834;
        public static final int gd_warn_border = 2131099835;
        public static final int gd_warn_deep = 2131099836;
        public static final int gd_white = 2131099837;

        private color() {
        }
    }

    public static final class dimen {
        public static final int gd_card_radius = 2131165346;
        public static final int gd_guide_height = 2131165347;
        public static final int gd_guide_icon = 2131165348;
        public static final int gd_header_height = 2131165349;
        public static final int gd_page_padding = 2131165350;
        public static final int gd_star_height = 2131165351;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int gd_badge = 2131231029;
        public static final int gd_badge_done = 2131231030;
        public static final int gd_badge_pending = 2131231031;
        public static final int gd_card = 2131231032;
        public static final int gd_card_ripple = 2131231033;
        public static final int gd_card_ripple_solid = 2131231034;
        public static final int gd_chip = 2131231035;
        public static final int gd_chip_ripple = 2131231036;
        public static final int gd_dot = 2131231037;
        public static final int gd_entry_ripple = 2131231038;
        public static final int gd_header = 2131231039;
        public static final int gd_ic_back = 2131231040;
        public static final int gd_ic_chevron = 2131231041;
        public static final int gd_ic_guide = 2131231043;
        public static final int gd_ic_mic = 2131231044;
        public static final int gd_ic_pause = 2131231045;
        public static final int gd_ic_play = 2131231046;
        public static final int gd_ic_stop = 2131231047;
        public static final int gd_intro = 2131231048;
        public static final int gd_media_circle = 2131231049;
        public static final int gd_page_gradient = 2131231050;
        public static final int gd_part_chip = 2131231051;
        public static final int gd_part_chip_active = 2131231052;
        public static final int gd_primary_button = 2131231053;
        public static final int gd_record_circle = 2131231054;
        public static final int gd_record_dot = 2131231055;
        public static final int gd_soft_button = 2131231056;
        public static final int gd_video_frame = 2131231057;

        private drawable() {
        }
    }

    public static final class id {
        public static final int audioProgress = 2131361861;
        public static final int audioTime = 2131361862;
        public static final int backButton = 2131361863;
        public static final int contentInner = 2131361905;
        public static final int contentScroll = 2131361907;
        public static final int examHint = 2131361945;
        public static final int examSubtitle = 2131361946;
        public static final int examTitle = 2131361947;
        public static final int gdDialogMessage = 2131362008;
        public static final int gdDialogNegative = 2131362009;
        public static final int gdDialogPositive = 2131362010;
        public static final int gdDialogTitle = 2131362011;
        public static final int gdRating1 = 2131362012;
        public static final int gdRating2 = 2131362013;
        public static final int gdRating3 = 2131362014;
        public static final int gdRating4 = 2131362015;
        public static final int gdReviewLater = 2131362016;
        public static final int gdReviewMessage = 2131362017;
        public static final int gdReviewSave = 2131362018;
        public static final int gdReviewTitle = 2131362019;
        public static final int historyBack = 2131362040;
        public static final int historyContent = 2131362041;
        public static final int historyEmpty = 2131362042;
        public static final int historyHint = 2131362043;
        public static final int historyList = 2131362044;
        public static final int historyTitle = 2131362045;
        public static final int introBodyA = 2131362057;
        public static final int introBodyB = 2131362058;
        public static final int introBodyC = 2131362059;
        public static final int introTitleA = 2131362060;
        public static final int introTitleB = 2131362061;
        public static final int introTitleC = 2131362062;
        public static final int listenLabel = 2131362181;
        public static final int listenPanel = 2131362182;
        public static final int modeExam = 2131362233;
        public static final int modePractice = 2131362235;
        public static final int nextButton = 2131362276;
        public static final int partChip0 = 2131362292;
        public static final int partChip1 = 2131362293;
        public static final int partChip2 = 2131362294;
        public static final int playButton = 2131362298;
        public static final int playIcon = 2131362299;
        public static final int recordAgainButton = 2131362385;
        public static final int recordButton = 2131362386;
        public static final int recordDot = 2131362387;
        public static final int recordHint = 2131362388;
        public static final int recordIcon = 2131362389;
        public static final int recordLabel = 2131362390;
        public static final int recordLabelTop = 2131362391;
        public static final int recordTime = 2131362392;
        public static final int referenceText = 2131362394;
        public static final int replayButton = 2131362400;
        public static final int replayRow = 2131362401;
        public static final int skipButton = 2131362436;
        public static final int speakPanel = 2131362438;
        public static final int startBack = 2131362449;
        public static final int startHeaderTitle = 2131362450;
        public static final int startPaperMeta = 2131362451;
        public static final int startPaperTitle = 2131362452;
        public static final int statusWave = 2131362453;
        public static final int stepBody = 2131362455;
        public static final int stepHint = 2131362456;
        public static final int stepNote = 2131362457;
        public static final int stepTag = 2131362458;
        public static final int stepTimer = 2131362459;
        public static final int stepTitle = 2131362460;
        public static final int tipsBack = 2131362488;
        public static final int tipsContent = 2131362489;
        public static final int tipsTitle = 2131362490;
        public static final int videoFrame = 2131362528;
        public static final int videoPlayBadge = 2131362529;
        public static final int videoTap = 2131362530;
        public static final int videoTexture = 2131362531;
        public static final int videoTime = 2131362532;
        public static final int waveSlot = 2131362538;

        private id() {
        }
    }

    public static final class layout {
        public static final int gd_activity_exam = 2131558478;
        public static final int gd_activity_history = 2131558479;
        public static final int gd_activity_start = 2131558480;
        public static final int gd_activity_tips = 2131558481;
        public static final int gd_dialog = 2131558482;
        public static final int gd_dialog_review = 2131558483;

        private layout() {
        }
    }

    public static final class string {
        public static final int gd_audio_missing = 2131886186;
        public static final int gd_back = 2131886187;
        public static final int gd_badge_demo = 2131886188;
        public static final int gd_badge_done = 2131886189;
        public static final int gd_badge_import = 2131886190;
        public static final int gd_badge_new = 2131886191;
        public static final int gd_chip_a = 2131886192;
        public static final int gd_chip_b = 2131886193;
        public static final int gd_chip_c = 2131886194;
        public static final int gd_continue_message = 2131886195;
        public static final int gd_continue_ok = 2131886196;
        public static final int gd_continue_title = 2131886197;
        public static final int gd_desc_paper = 2131886198;
        public static final int gd_dialog_ok = 2131886199;
        public static final int gd_done_stat = 2131886200;
        public static final int gd_empty = 2131886201;
        public static final int gd_empty_hint = 2131886202;
        public static final int gd_entry_sub = 2131886203;
        public static final int gd_entry_title = 2131886204;
        public static final int gd_exam_exit_message = 2131886205;
        public static final int gd_exam_exit_title = 2131886206;
        public static final int gd_exam_finish_message = 2131886207;
        public static final int gd_exam_finish_title = 2131886208;
        public static final int gd_exam_intro_subtitle = 2131886209;
        public static final int gd_exam_running = 2131886210;
        public static final int gd_exam_subtitle = 2131886211;
        public static final int gd_exam_title_year = 2131886212;
        public static final int gd_exit_cancel = 2131886213;
        public static final int gd_exit_message = 2131886214;
        public static final int gd_exit_ok = 2131886215;
        public static final int gd_exit_title = 2131886216;
        public static final int gd_finish = 2131886217;
        public static final int gd_finished = 2131886218;
        public static final int gd_guide = 2131886219;
        public static final int gd_guide_message = 2131886220;
        public static final int gd_guide_ok = 2131886221;
        public static final int gd_guide_title = 2131886222;
        public static final int gd_history_answer_label = 2131886223;
        public static final int gd_history_answer_section = 2131886224;
        public static final int gd_history_ask_section = 2131886225;
        public static final int gd_history_detail_title = 2131886226;
        public static final int gd_history_dialogue = 2131886227;
        public static final int gd_history_empty = 2131886228;
        public static final int gd_history_hint = 2131886229;
        public static final int gd_history_meta = 2131886230;
        public static final int gd_history_my_record = 2131886231;
        public static final int gd_history_no_entries = 2131886232;
        public static final int gd_history_no_record = 2131886233;
        public static final int gd_history_no_reference = 2131886234;
        public static final int gd_history_play = 2131886235;
        public static final int gd_history_scene = 2131886236;
        public static final int gd_history_score = 2131886237;
        public static final int gd_history_score_line = 2131886238;
        public static final int gd_history_title = 2131886239;
        public static final int gd_import_message = 2131886240;
        public static final int gd_import_ok = 2131886241;
        public static final int gd_import_title = 2131886242;
        public static final int gd_intro_a_body = 2131886243;
        public static final int gd_intro_a_title = 2131886244;
        public static final int gd_intro_b_body = 2131886245;
        public static final int gd_intro_b_title = 2131886246;
        public static final int gd_intro_body = 2131886247;
        public static final int gd_intro_c_body = 2131886248;
        public static final int gd_intro_c_title = 2131886249;
        public static final int gd_intro_meta = 2131886250;
        public static final int gd_intro_title = 2131886251;
        public static final int gd_json_invalid = 2131886252;
        public static final int gd_list_hint = 2131886253;
        public static final int gd_listen_hint = 2131886254;
        public static final int gd_meta = 2131886257;
        public static final int gd_mic_authorize = 2131886258;
        public static final int gd_mic_cancel = 2131886259;
        public static final int gd_mic_denied = 2131886260;
        public static final int gd_mic_denied_message = 2131886261;
        public static final int gd_mic_denied_title = 2131886262;
        public static final int gd_mic_intro_message = 2131886263;
        public static final int gd_mic_intro_title = 2131886264;
        public static final int gd_mic_message = 2131886265;
        public static final int gd_mic_ok = 2131886266;
        public static final int gd_mic_retry = 2131886267;
        public static final int gd_mic_settings_hint = 2131886268;
        public static final int gd_mic_title = 2131886269;
        public static final int gd_mic_view_only = 2131886270;
        public static final int gd_mode_exam = 2131886271;
        public static final int gd_mode_exam_desc = 2131886272;
        public static final int gd_mode_exam_item = 2131886273;
        public static final int gd_mode_practice = 2131886274;
        public static final int gd_mode_practice_desc = 2131886275;
        public static final int gd_mode_practice_item = 2131886276;
        public static final int gd_mode_practice_only = 2131886277;
        public static final int gd_mode_title = 2131886278;
        public static final int gd_next = 2131886279;
        public static final int gd_pause = 2131886280;
        public static final int gd_play = 2131886281;
        public static final int gd_playing = 2131886282;
        public static final int gd_record_again = 2131886283;
        public static final int gd_record_done = 2131886284;
        public static final int gd_record_failed = 2131886285;
        public static final int gd_record_hint = 2131886286;
        public static final int gd_record_idle = 2131886287;
        public static final int gd_record_start = 2131886288;
        public static final int gd_recording = 2131886289;
        public static final int gd_recording_step = 2131886290;
        public static final int gd_reference = 2131886291;
        public static final int gd_replay = 2131886292;
        public static final int gd_restart = 2131886293;
        public static final int gd_review_content = 2131886294;
        public static final int gd_review_fluency = 2131886295;
        public static final int gd_review_language = 2131886296;
        public static final int gd_review_later = 2131886297;
        public static final int gd_review_message = 2131886298;
        public static final int gd_review_pronunciation = 2131886299;
        public static final int gd_review_save = 2131886300;
        public static final int gd_review_title = 2131886301;
        public static final int gd_role = 2131886302;
        public static final int gd_saved = 2131886303;
        public static final int gd_scene = 2131886304;
        public static final int gd_screen_title = 2131886305;
        public static final int gd_skip = 2131886306;
        public static final int gd_speaking_now = 2131886307;
        public static final int gd_start_meta = 2131886308;
        public static final int gd_start_title = 2131886309;
        public static final int gd_stat = 2131886310;
        public static final int gd_step_of = 2131886311;
        public static final int gd_tasks = 2131886312;
        public static final int gd_tips_entry = 2131886313;
        public static final int gd_tips_title = 2131886314;
        public static final int gd_video_exam_hint = 2131886315;
        public static final int gd_video_missing = 2131886316;
        public static final int gd_video_play = 2131886317;
        public static final int gd_video_tap_hint = 2131886318;
        public static final int gd_vocab = 2131886319;
        public static final int gd_year_suffix = 2131886320;

        private string() {
        }
    }
}
