package com.privetia.listenhigh;

// The nested drawable class holds the resource identifiers for drawable resources.
public final class R {

	/* -------------------------- drawable ---------------------- */
	
	public static final class drawable {
		private drawable() {}
		
		public static final int radiobutton_selector = 2131231277;
		public static final int radiobutton_selector_a = 2131231278;
		public static final int radiobutton_selector_b = 2131231279;
		public static final int radiobutton_selector_c = 2131231280;
		public static final int radiobutton_selector_d = 2131231281;
		
		public static final int radiobutton_selector_wrong_a = 2131231282;
		public static final int radiobutton_selector_wrong_b = 2131231283;
		public static final int radiobutton_selector_wrong_c = 2131231284;
		public static final int radiobutton_selector_wrong_d = 2131231285;
		
		public static final int radiobutton_singlecheck_selector = 2131231286;
		
		public static final int radio_normal = 2131231259;
		public static final int radio_normal_a = 2131231260;
		public static final int radio_normal_b = 2131231261;
		public static final int radio_normal_c = 2131231262;
		public static final int radio_normal_d = 2131231263;
		
		public static final int radio_selected = 2131231264;
		public static final int radio_selected_a = 2131231265;
		public static final int radio_selected_b = 2131231266;
		public static final int radio_selected_c = 2131231267;
		public static final int radio_selected_d = 2131231268;
		
		public static final int radio_selected_wrong_a = 2131231273;
		public static final int radio_selected_wrong_b = 2131231274;
		public static final int radio_selected_wrong_c = 2131231275;
		public static final int radio_selected_wrong_d = 2131231276;
		
		public static final int radio_selected_right_a = 2131231269;
		public static final int radio_selected_right_b = 2131231270;
		public static final int radio_selected_right_c = 2131231271;
		public static final int radio_selected_right_d = 2131231272;
		
		public static final int selector_radio_pill = 2131231299;
		
		public static final int board_grey_shape_corner = 2131230890;
		public static final int board_grey_shape = 2131230889;
		public static final int board_grey_light_shape_corner = 2131230887;
		
		public static final int board_price_select_corner_shape = 2131230892;
		public static final int board_white_corner_shape = 2131230899;
		public static final int board_white_corner_shape_press = 2131230900;
		public static final int btn_tran_press_corner_selector = 2131230935;
		public static final int btn_white_corner_selector = 2131230936;
		
		public static final int selector_auth_field = 2131231298;
		
		public static final int btn_light_blue_shape_selector = 2131230922;
		public static final int light_blue_normal_shape = 2131231240;
		public static final int light_blue_press_shape = 2131231241;
		
		public static final int btn_green_shape_normal = 2131230909;
		public static final int btn_green_shape_press = 2131230910;
		
		public static final int full_blue_normal_shape = 2131231025;
		public static final int full_blue_press_shape = 2131231026;
		public static final int full_grey_normal_shape = 2131231027;
		public static final int full_grey_press_shape = 2131231028;
		
		public static final int btn_green_shape_selector = 2131230911;
		
		public static final int btn_grey_shape_normal = 2131230918;
		public static final int btn_grey_shape_press = 2131230919;
		public static final int btn_grey_shape_selector = 2131230920;
		
		public static final int board_row_short = 2131230898;
		public static final int company_logo_top_right = 2131230942;
		public static final int ic_wen = 2131231197;
		public static final int dialog_top_shape = 2131230944;
		public static final int company_logo_top_right_dark = 2131230943;
		public static final int company_logo = 2131230941;
		public static final int ic_moni_tag_year = 2131231129;
		public static final int ic_moni_tag_new = 2131231128;
		public static final int ic_moni_other01 = 2131231126;
		public static final int ic_moni_other02 = 2131231127;
		
		public static final int main_top_shape = 2131231242;
		public static final int icon_app_launcher = 2131231218;
		
		public static final int grey_seekbar_drawable = 2131231058;
		public static final int progress_hero = 2131231256;
		public static final int seekbar_drawable = 2131231297;
		public static final int ic_seekbar_thumb = 2131231163;
		public static final int ic_seekbar_thumb_white = 2131231164;
		
		
		public static final int ic_eye_off = 2131231103;
		public static final int ic_eye_open = 2131231104;
		public static final int ic_night = 2131231131;
		public static final int ic_kuaijin = 2131231110;
		public static final int ic_mode_exam = 2131231125;
		public static final int ic_mic = 2131231124;
		
		public static final int btn_grey_light_selector = 2131230915;
		public static final int btn_grey_light_corner_selector = 2131230914;
		public static final int btn_grey_night_selector = 2131230917;
		
		public static final int btn_blue_full_selector = 2131230901;
		public static final int btn_blue_light_selector = 2131230902;
		public static final int btn_grey_full_selector = 2131230913;
		public static final int btn_grey_black_selector = 2131230912;
		public static final int btn_grey_line_selector = 2131230916;
		public static final int btn_tran_black_selector = 2131230934;
		public static final int btn_item_click_selector_night = 2131230921;
		public static final int click_item_group_selector = 2131230940;
		
		public static final int btn_pw_night_selector = 2131230925;
		public static final int btn_dialog_red_selector = 2131230908;
		
		public static final int btn_play_kong_listitem_selector = 2131230923;
		public static final int btn_play_record_kong_listitem_selector = 2131230924;
		
		
		public static final int ic_play_kong_listitem_normal = 2131231138;
		public static final int ic_play_kong_listitem_press = 2131231139;
		
		public static final int ic_record_item_normal = 2131231151;
		public static final int ic_play_record_kong_listitem_normal = 2131231142;
		public static final int ic_play_record_kong_listitem_press = 2131231143;
		public static final int ic_play_record_kong_listitem_grey = 2131231141;
		public static final int ic_play_normal = 2131231140;
		
		public static final int btn_record_selector = 2131230930;
		public static final int btn_recording_stop_selector = 2131230931;
		public static final int btn_word_more_selector = 2131230937;
		
		public static final int btn_titlebar_right_selector = 2131230933;
		
		
		public static final int check_box_style = 2131230939;
		public static final int btn_titlebar_left_selector = 2131230932;
		public static final int btn_common_transpant_green_selector = 2131230907;
		
		public static final int board_red_darkgrey_shape = 2131230893;
		public static final int board_row = 2131230897;
		public static final int tab_row = 2131231301;
		public static final int edit_cursor_row = 2131230945;
		
		public static final int playsetdialog_shape = 2131231255;
		public static final int progress_round = 2131231257;
		public static final int recording_round = 2131231287;
		public static final int share_icon = 2131231300;
		public static final int top_zhen_icon = 2131231304;
		public static final int tran_press_shape = 2131231305;
		
		public static final int progressbar = 2131231258;
		
		public static final int rotation_1 = 2131231288;
		public static final int rotation_2 = 2131231289;
		public static final int rotation_3 = 2131231290;
		public static final int rotation_4 = 2131231291;
		public static final int rotation_5 = 2131231292;
		public static final int rotation_6 = 2131231293;
		public static final int rotation_7 = 2131231294;
		public static final int rotation_8 = 2131231295;
		public static final int rotation_9 = 2131231296;
		
		public static final int board_red_full_shape = 2131230895;
		public static final int board_line_heng = 2131230891;
		
		public static final int board_grey_line_white_solide_shape = 2131230888;
		public static final int board_red_empty_shape = 2131230894;
		public static final int board_red_white_shape = 2131230896;
		
		public static final int ic_rotate_recording01 = 2131231157;
		public static final int ic_rotate_recording02 = 2131231158;
		public static final int ic_rotate_recording03 = 2131231159;
		public static final int ic_rotate_recording04 = 2131231160;
		public static final int ic_record_normal = 2131231152;
		public static final int ic_record_press = 2131231153;
		
		public static final int ic_arrow_topbar_green = 2131231068;
		
		public static final int ic_dialog_more_grey = 2131231099;
		
		public static final int ic_download = 2131231101;
		public static final int gd_ic_download = 2131231042;
		
		public static final int ic_xuebi_coin = 2131231202;
		
		
		public static final int ic_listen_xing_four = 2131231114;
		public static final int ic_listen_xing_three = 2131231115;
		public static final int ic_listen_xing_two = 2131231116;
		public static final int ic_listen_xing = 2131231113;
		
		public static final int ic_share_friend = 2131231168;
		public static final int ic_share_qq = 2131231169;
		public static final int ic_share_weixin = 2131231170;
		
		
		public static final int ic_zhekou_01 = 2131231203;
		public static final int ic_zhekou_02 = 2131231204;
		public static final int ic_zhekou_03 = 2131231205;
		public static final int ic_zhekou_04 = 2131231206;
		public static final int ic_zhekou_05 = 2131231207;
		public static final int ic_zhekou_06 = 2131231208;
		public static final int ic_zhekou_07 = 2131231209;
		public static final int ic_zhekou_08 = 2131231210;
		public static final int ic_zhekou_09 = 2131231211;
		public static final int ic_zhekou_10 = 2131231212;
		public static final int ic_zhekou_11 = 2131231213;
		public static final int ic_zhekou_12 = 2131231214;
		public static final int ic_zhekou_13 = 2131231215;
		
		
		public static final int jietu_g_chinese_01 = 2131231220;
		public static final int jietu_g_chinese_02 = 2131231221;
		public static final int jietu_g_chinese_03 = 2131231222;
		public static final int jietu_g_chinese_04 = 2131231223;
		
		public static final int jietu_g_english_01 = 2131231224;
		public static final int jietu_g_english_02 = 2131231225;
		public static final int jietu_g_english_03 = 2131231226;
		public static final int jietu_g_english_04 = 2131231227;
		
		public static final int jietu_g_history_01 = 2131231228;
		public static final int jietu_g_history_02 = 2131231229;
		public static final int jietu_g_history_03 = 2131231230;
		public static final int jietu_g_history_04 = 2131231231;
		
		public static final int jietu_yinbiao01 = 2131231232;
		public static final int jietu_yinbiao02 = 2131231233;
		public static final int jietu_yinbiao03 = 2131231234;
		public static final int jietu_yinbiao04 = 2131231235;
		
		public static final int ketangbang_g_chinese = 2131231236;
		public static final int ketangbang_g_history = 2131231237;
		public static final int ketangbang_g_word = 2131231238;
		public static final int ketangbang_yinbiao = 2131231239;
		
		public static final int ic_listvideo_common = 2131231117;
		public static final int ic_listvideo_xunlian01 = 2131231118;
		public static final int ic_listvideo_xunlian02 = 2131231119;
		public static final int ic_listvideo_xunlian03 = 2131231120;
		
		public static final int zhenti_00_00 = 2131231306;
		public static final int zhenti_00_01 = 2131231307;
		public static final int zhenti_00_02 = 2131231308;
		public static final int zhenti_00_03 = 2131231309;
		public static final int zhenti_00_04 = 2131231310;
		public static final int zhenti_00_05 = 2131231311;
		public static final int zhenti_00_06 = 2131231312;
		public static final int zhenti_00_07 = 2131231313;
		
		public static final int zhenti_01_00 = 2131231314;
		public static final int zhenti_01_01 = 2131231315;
		public static final int zhenti_01_02 = 2131231316;
		public static final int zhenti_01_03 = 2131231317;
		public static final int zhenti_01_04 = 2131231318;
		public static final int zhenti_01_05 = 2131231319;
		
		public static final int zhenti_02_00 = 2131231320;
		public static final int zhenti_02_01 = 2131231321;
		public static final int zhenti_02_02 = 2131231322;
		public static final int zhenti_02_03 = 2131231323;
		public static final int zhenti_02_04 = 2131231324;
		public static final int zhenti_02_05 = 2131231325;
		public static final int zhenti_02_06 = 2131231326;
		
		public static final int zhenti_03_00 = 2131231327;
		public static final int zhenti_03_01 = 2131231328;
		public static final int zhenti_03_02 = 2131231329;
		public static final int zhenti_03_03 = 2131231330;
		public static final int zhenti_03_04 = 2131231331;
		public static final int zhenti_03_05 = 2131231332;
		
		public static final int zhenti_04_00 = 2131231333;
		public static final int zhenti_04_01 = 2131231334;
		public static final int zhenti_04_02 = 2131231335;
		public static final int zhenti_04_03 = 2131231336;
		public static final int zhenti_04_04 = 2131231337;
		public static final int zhenti_04_05 = 2131231338;
		
		public static final int zhenti_05_00 = 2131231339;
		public static final int zhenti_05_01 = 2131231340;
		public static final int zhenti_05_02 = 2131231341;
		public static final int zhenti_05_03 = 2131231342;
		public static final int zhenti_05_04 = 2131231343;
		
		public static final int zhenti_06_00 = 2131231344;
		public static final int zhenti_06_01 = 2131231345;
		public static final int zhenti_06_02 = 2131231346;
		public static final int zhenti_06_03 = 2131231347;
		
		public static final int zhenti_07_00 = 2131231348;
		public static final int zhenti_07_01 = 2131231349;
		public static final int zhenti_07_02 = 2131231350;
		public static final int zhenti_07_03 = 2131231351;
		
		public static final int zhenti_08_00 = 2131231352;
		public static final int zhenti_08_01 = 2131231353;
		public static final int zhenti_08_02 = 2131231354;
		
		public static final int zhenti_09_00 = 2131231355;
		public static final int zhenti_09_01 = 2131231356;
		
		public static final int zhenti_10_00 = 2131231357;
		public static final int zhenti_10_01 = 2131231358;
		
		public static final int zhenti_11_00 = 2131231359;
		public static final int zhenti_11_01 = 2131231360;
		
		public static final int zhenti_12_00 = 2131231361;
		public static final int zhenti_12_01 = 2131231362;
		
		public static final int zhenti_13_00 = 2131231363;
		public static final int zhenti_13_01 = 2131231364;
		
		public static final int zhenti_14_00 = 2131231365;
		public static final int zhenti_14_01 = 2131231366;
		
		public static final int zhenti_15_00 = 2131231367;
		public static final int zhenti_15_01 = 2131231368;
		
		public static final int zhenti_16_00 = 2131231369;
		public static final int zhenti_16_01 = 2131231370;
		public static final int zhenti_16_02 = 2131231371;
		
		public static final int zhenti_18_00 = 2131231372;
		public static final int zhenti_18_01 = 2131231373;
		
		public static final int ic_top_video = 2131231177;
		public static final int ic_wujiaoxing = 2131231198;
		public static final int ic_wujiaoxing01 = 2131231199;
		public static final int ic_wujiaoxing02 = 2131231200;
		public static final int ic_wujiaoxing03 = 2131231201;
		
		public static final int ic_essay = 2131231102;
		public static final int ic_paper = 2131231132;
		public static final int ic_speaker = 2131231171;
		public static final int ic_headphones = 2131231107;
		public static final int ic_bookmark_outline = 2131231074;
		public static final int ic_bookmark_filled = 2131231073;
		
		public static final int ic_practice = 2131231145;
		public static final int ic_practice_normal = 2131231146;
		public static final int ic_sun = 2131231172;
		public static final int ic_dictation = 2131231100;
		public static final int ic_vocab = 2131231195;
		public static final int ic_new_bottom = 2131231130;
		public static final int ic_bottom_start = 2131231075;
		public static final int ic_video = 2131231180;
		public static final int ic_repeat_one = 2131231156;
		public static final int ic_loop_cycle_green = 2131231122;
		public static final int ic_loop_cycle_grey = 2131231123;
		public static final int ic_before_playtime = 2131231071;
		public static final int ic_before_playtime02 = 2131231072;
		public static final int ic_after_playtime = 2131231059;
		public static final int ic_cover_ketangbang = 2131231097;
		public static final int ic_back = 2131231069;
		public static final int ic_back_strong = 2131231070;
		public static final int ic_play = 2131231137;
		public static final int ic_pause = 2131231133;
		public static final int ic_timer = 2131231173;
		
		public static final int ic_bottombar01_normal = 2131231076;
		public static final int ic_bottombar01_press = 2131231077;
		public static final int ic_bottombar02_normal = 2131231078;
		public static final int ic_bottombar02_press = 2131231079;
		public static final int ic_bottombar03_normal = 2131231080;
		public static final int ic_bottombar03_press = 2131231081;
		public static final int ic_bottombar04_normal = 2131231082;
		public static final int ic_bottombar04_press = 2131231083;
		public static final int ic_bottombar05_normal = 2131231084;
		public static final int ic_bottombar05_press = 2131231085;
		public static final int ic_pause_normal = 2131231134;
		public static final int ic_pause_white_nocircle = 2131231135;
		public static final int ic_choose = 2131231091;
		public static final int ic_search_green = 2131231161;
		public static final int ic_search_red = 2131231162;
		
		public static final int ic_price_hui = 2131231147;
		public static final int ic_price_hui02 = 2131231148;
		public static final int ic_zhifubao = 2131231216;
		public static final int ic_weixin = 2131231196;
		
		public static final int ic_checkbox_normal = 2131231087;
		public static final int ic_checkbox_select = 2131231088;
		public static final int ic_lock = 2131231121;
		public static final int ic_radio_single_check_normal = 2131231149;
		public static final int ic_radio_single_check_select = 2131231150;
		
		public static final int ic_arrow_right_blue = 2131231062;
		public static final int ic_arrow_right_up = 2131231066;
		public static final int ic_arrow_right_down = 2131231063;
		public static final int ic_arrow_right_grey_normal = 2131231065;
		public static final int ic_arrow_right_green = 2131231064;
		public static final int ic_arrow_right_white_normal = 2131231067;
		public static final int ic_arrow_popou_top_blue = 2131231060;
		public static final int ic_arrow_popou_top_green = 2131231061;
		public static final int ic_guide = 2131231106;
		public static final int ic_info = 2131231108;
		public static final int ic_choose_blue = 2131231092;
		public static final int ic_choose_blue_large = 2131231093;
		public static final int ic_choose_grey = 2131231094;
		public static final int ic_choose_red = 2131231095;
		public static final int ic_choose_white = 2131231096;
		public static final int ic_delete_file = 2131231098;
		public static final int ic_check = 2131231086;
		public static final int ic_chevron = 2131231089;
		public static final int ic_chevron_blue = 2131231090;
		public static final int ic_group_list_tag = 2131231105;
		
		public static final int c_video_main_xunlian03 = 2131230938;
		
		public static final int ic_user = 2131231178;
		public static final int ic_user_photo = 2131231179;
		
		public static final int icon_launcher_background = 2131231219;
		public static final int icon_app = 2131231217;
		
		
		public static final int ic_video_main_xunlian01 = 2131231187;
		public static final int ic_video_main_xunlian02 = 2131231188;
		public static final int ic_video_main_xunlian03 = 2131231189;
		
		public static final int ic_video_main_xunlian_small01 = 2131231190;
		public static final int ic_video_main_xunlian_small02 = 2131231191;
		public static final int ic_video_main_xunlian_small3 = 2131231192;
		
		public static final int ic_settings = 2131231167;
		public static final int ic_set = 2131231165;
		public static final int ic_set_normal = 2131231166;
		public static final int ic_reload = 2131231154;
		public static final int ic_reload_small = 2131231155;
		
		public static final int ic_tixing_01 = 2131231174;
		public static final int ic_tixing_02 = 2131231175;
		public static final int ic_tixing_03 = 2131231176;
		public static final int ic_pic_video_tag = 2131231136;
		
		public static final int ic_play_white_no_circle = 2131231144;
		public static final int ic_video_main_exam01 = 2131231181;
		public static final int ic_video_main_exam02 = 2131231182;
		public static final int ic_video_main_exam03 = 2131231183;
		public static final int ic_video_main_exam_small01 = 2131231184;
		public static final int ic_video_main_exam_small02 = 2131231185;
		public static final int ic_video_main_exam_small03 = 2131231186;
		
		public static final int ic_video_moren_cover = 2131231193;
		public static final int ic_video_play_center = 2131231194;
		public static final int ic_kuai_tui = 2131231109;

		public static final int ic_launcher_background = 2131231111;
		public static final int ic_launcher_foreground = 2131231112;
		
	}
}
