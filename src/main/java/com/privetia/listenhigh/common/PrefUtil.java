/*
 * Persists app settings, display flags, counters and strings as key/value pairs through one static
 * SharedPreferences handle. Each accessor that touches storage first calls getInstance(context),
 * which opens the handle on first use. It then either reads its key with a fixed default or writes
 * through edit().putX().commit(). Most keys are fixed strings declared as fields, while the
 * listen, scroll and last-click accessors build keys at call time from their arguments. Two
 * getters turn a stored small index into a value from Constant, so callers save indices rather
 * than sizes or speeds.
 */
package com.privetia.listenhigh.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and the class keeps no per-instance state, so it is used without creating
 * an object.
 */
public class PrefUtil {
	/**
	 * Name of the backing preference file; changing it makes every getter return its default,
	 * because the saved entries stay in the old file.
	 */
	private static String PREF = "pref";

	/**
	 * Key strings, not field names, are what is stored on disk: editing a literal here or below
	 * leaves the old entry behind, and the matching getter then returns its default as if nothing
	 * had been saved.
	 */
	private static String UDID = "udid";
	private static String USERNAME = "username";
	private static String PASSWORD = "password";
	private static String POINTS = "points";
    private static String ZHENTI_SHIJIAN_OR_TIXING = "shijian_tixing";//真题是按时间排序，还是按题型排序，0：时间 1：题型
    private static String NIGHT_THREE = "night_three";
    private static String CREATE_INTO_TIME = "createintotime";
    private static String CREATE_GD_SHOW_TIMES = "guangdongshowtime";
    private static String IS_SHOW_YINSI_RECORD = "yinsirecored";
    
    /**
     * Public keys can also be used by other classes directly on preferences; each key must keep
     * one value type, because SharedPreferences getters throw ClassCastException when the stored
     * type differs, e.g. reading an int key with getBoolean.
     */
    public static String PLAY_TEXT_SIZE = "textsize";
    public static String URL_IP_USE = "url_ip_use09";//IP
    /**
     * Read as the last fallback of get_IS_FIRST_START_APP_PRE_MORE_OLD, after start_app28 is found
     * true or absent.
     */
    public static String IS_FIRST_START_APP_PRE_more_old02 = "start_app22";
    /**
     * Consulted by get_IS_FIRST_START_APP_PRE when start_app29 is true or absent, and first of all
     * by get_IS_FIRST_START_APP_PRE_MORE_OLD.
     */
    public static String IS_FIRST_START_APP_PRE_more_old = "start_app28";
    /**
     * Read and written by get/save_IS_FIRST_START_APP, separately from the start_app22/28/29
     * chain.
     */
    public static String IS_FIRST_START_APP = "start_app30";//是否是第一次安装并打开版本
    public static String IS_FIRST_START_APP_PRE = "start_app29";
    public static String DOWNLOAD_COUNT_BOOK_RJB = "downloadcount_word_book";//书对应的RJB下载次数
    public static String IDIOM_HISTORY = "idiom_history";//猜成语的历史成语

 	/**
 	 * The stored key differs from the field name; the accessors use the string, so the flag reads
 	 * true for any install that has no entry under exactly this string.
 	 */
 	public static String IS_SHOW_ZHENTI_2021_NEW = "show_zhenti_item_new_2026";//当主页真题中的2021真题，是否是new

	public static String IS_SHOW_BOTTOM_NEW_ZHENTI = "show_bottom_new_zhen11"; //下部标签是否为new，真题
	public static String IS_SHOW_BOTTOM_NEW_VIDEO = "show_bottom_video"; //下部对应的视频，模拟对应的视频
	public static String IS_SHOW_BOTTOM_NEW_MONI = "show_bottom_new_moni04";//新增的模拟，初中高考
	public static String IS_SHOW_BOTTOM_NEW_SET = "show_bottom_new_set";//新增的更多，更爱
	public static String IS_SHOW_NEW_JIEDU_POINT = "show_video_new_moni03";//视频讲解，最右边的红点，新
	public static String IS_SHOW_NEW_MONI_LIST_POINT = "show_moni_list_new_moni04";//新的模拟套数下红点
	public static String IS_SHOW_NEW_VIDEO_LISTEN = "show_new_videole";//目录听力显示NEW字样
	public static String IS_SHOW_WORD_LISTEN_NEW = "show_wordlisten_new";//背单词页面listview最后一个item，new字样
	public static String IS_SHOW_WORD_MAIN_NEW = "show_wordmain_new";//背单词主页，听力训练下面的new
	public static String IS_SHOW_NEW_SHOWSTYLE_TIP_IV = "show_new_style_point";//听力原文，最上部显示模式，第一次展示new样式
	public static String IS_SHOW_NEW_TO_YUANWEN_TIP_IV = "to_yuanwen_new";//传送至原文，提示
	public static String IS_SHOW_TIME_AFTER_TIP = "time_after_tip";//时间点后提示，【】
	public static String IS_SHOW_TIME_BEFORE_TIP = "time_before_tip";//时间点之前提示，《》

	/**
	 * Read with default 0, so an install with no saved page starts at index 0.
	 */
	public static String LAST_EXIT_PAGE_INDEX = "last_page_index261115";///上一次退出时的页码
    public static String IS_FIRST_USE = "is_first_useapp";///是否是首次使用app
	public static String PRACTICE_OPERATE = "practice_operate";//真题页面，答案，以及入口文件
	public static String IS_PRACTICE_OR_TEST = "pra_test_style";//真题是练习还是模考
    public static String PREF_LISTEN_WRITE_JIANGE = "writelejiange02";//听力做题间隔
    public static String PREF_LISTEN_WRITE_HIDDEN = "writelehidden";//听力做题隐藏方式
    public static String PLAY_TEXT_FONT_STYLE = "textFontStyle03";//字体
    public static String PLAY_SPEED_LISTEN = "speedListen02";//听力播放中，倍数
    public static String PLAY_SPEED_BOOK = "speedBook02";//书录播放中，倍数
    public static String PLAY_SPEED_WORD = "speedWord02";//背单词播放中，倍数
	public static String PLAY_STYLE = "playStyle";//播放模式的背景色
	public static String PLAY_STOP_TIME = "playStopTime";//背景播放列表听力中。两句中间问隔时长

    public static String IS_FIRST_OPEN_WORD = "firstopenplay_word";
    public static String IS_FIRST_OPEN_PLAY_BOOK_OTHER = "firstopenplay_other";//除书录外，其他播放界面
    public static String IS_FIRST_OPEN_PLAY_ESSAY = "firstopenplay_essay";//精选美文
	public static String IS_FIRST_ANSWER_ALL_TIP = "is_answer_all_tip";//首次全文翻译 new弹框样式
	public static String IS_SHOW_YINSI_SHENGMING = "is_show_yinsishengm";//是否显示隐私声明
	public static String IS_SHOW_GUANGDONG_MONI_NOTICE = "is_show_moni_notice";//是否显示模拟过程温馨提示。
	public static String DOWNLOAD_COUNT_BOOK_VIDEO = "download_count_book_video";//书对应的视频下载次数
	public static String IS_SHOW_REMOVE_NEW_WORD_TIP = "isShowRemoveWordTip";//去除生词本提示
	public static String IS_SHOW_NANDU_TIP = "isShowNanduTip";//难度提示

	public static String IS_SHOW_EXPLAIN_WORD = "showExplain_word02";//是否已经提示点击单词弹出解释
	public static String IS_SHOW_EXPLAIN_YUANWEN = "showExplain_yuanwen02";//是否已经提示点击句子跳转原文

	public static String POINT_SPEND_FAILED = "pointsSpendFailed";//积分向账户添加时失败，联系时使用

	public static String IS_SHOW_STYLE_CHANGE_TIP = "style_change_tip";//真题底部最右边点击弹框提示

	public static String UNIQUE_STR = "unique_str";//加密解密，保存的unique
	public static String PAY_FAILED_CHANNEL = "failedChannel";//支付失败，渠道，和orderNumber一起用
	public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber";//支付失败，订单号
	public static String PAY_FAILED_MONEY = "failedMoney";//支付失败，金额
	public static String IS_SHOW_CHANGE_VERSION = "versionChange";//版本变动时的弹框
	public static String IS_SHOW_ASK_INSTALL = "showAskinstall";//是否显示安装询问
	public static String IS_PUSH_ALIAN_SETED = "pushAlian";//阿里推送
	public static String IS_SHOW_COMMIT_ANSWER_POINT = "show_commit_tip";//显示听力最右部答案的红点，最右部点击后就不显示了
	public static String IS_SHOW_SYTLE_BTN_NEW_POINT_TIP = "style_btn_new";//预览练习，右部显示new样式，第一次定义
	public static String IS_SHOW_NEW_VERSION_TIP_IV = "showVersionNewIv";//自动更新，显示NEW字样
	public static String IS_SHOW_NEW_KETANGBANG = "show_new_ktb02";//模拟中听译同步的标签
	public static String IS_PERMISSION_EXCEPTION = "ispermissionex";//权限异常，清理掉东西
	public static String IS_SHOW_CLICK_LOOP_CYCLE_TIP = "showClickLoopCycle";//是否显示循环切换时的提示样式
	public static String IS_CLICK_FEEDBACK_DIALOG = "click_feedback_dialog";//是否点击反馈
	public static String GUANGDONG_CLICK_NEW = "click_new_guangdong";//是否点击全新广东标签
	public static String SRT_SHOW = "srt_show";//srt是否显示
	public static String CLICK_EXIT_DIALOG_MONTH = "click_exit_dialog";
	public static String MONI_ENTER_SHOW_INDEX = "moni_enter_index";//模拟弹框的index

	public static String ROOT_PATH = "root_path";
	public static String TEST_TEMP = "wxvalue";

	
	/**
	 * Shared handle, null until the first getInstance call; code outside this class that reads it
	 * directly must make sure getInstance or some accessor has already run.
	 */
	public static SharedPreferences preferences;
	/**
	 * Opens the handle once; later calls return at once and ignore their Context, so the first
	 * Context passed decides which file object is used. A null Context on that first call throws
	 * NullPointerException from getSharedPreferences.
	 */
	public static void getInstance(Context context) {
		if (preferences == null) {
			// All keys in this class live in the single file named by PREF.
			preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns null until a path is saved, so callers need their own fallback.
	 */
	public static String get_ROOT_PATH(Context context) {
		getInstance(context);
		return preferences.getString(ROOT_PATH, null);
	}

	public static void save_ROOT_PATH(Context context, String value) {
		getInstance(context);
		// commit() writes to disk before returning and reports success as a boolean; that result
		// is discarded here, as in each saver of this class.
		preferences.edit().putString(ROOT_PATH, value).commit();
	}

	public static String get_TEST_TEMP(Context context) {
		getInstance(context);
		// Falls back to a fixed default string while the key is absent; saving null removes the
		// key, so this default comes back.
		return preferences.getString(TEST_TEMP, "appuser2015");
	}

	public static void save_TEST_TEMP(Context context, String value) {
		getInstance(context);
		preferences.edit().putString(TEST_TEMP, value).commit();
	}

	public static int get_DOWNLOAD_COUNT_BOOK_RJB(Context context) {
		getInstance(context);
		// Starts at 0; the saver below overwrites the count with whatever is passed, so
		// incrementing is the caller's job.
		return preferences.getInt(DOWNLOAD_COUNT_BOOK_RJB, 0);
	}

	public static void save_DOWNLOAD_COUNT_BOOK_RJB(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_RJB, value).commit();
	}

	public static String get_URL_IP_USE(Context context) {
		getInstance(context);
		// Returns a built-in base URL until another is saved; saving null removes the entry and
		// restores that built-in value rather than giving back null.
		return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
	}

	public static void save_URL_IP_USE(Context context, String value) {
		getInstance(context);
		preferences.edit().putString(URL_IP_USE, value).commit();
	}

	/**
	 * 是否为夜间模式
	 * @return
	 */
	public static boolean get_IS_NIGHT(Context context) {
		// Does not open or read the preference file; the answer comes entirely from
		// CommonUtil.night.
		return CommonUtil.night(context);
	}

    public static String get_IDIOM_HISTORY(Context context) {
		getInstance(context);
		// The whole history is kept as one string, null when never saved; this class does no
		// splitting or joining of entries.
		return preferences.getString(IDIOM_HISTORY, null);
	}

	public static void save_IDIOM_HISTORY(Context context, String value) {
		getInstance(context);
		preferences.edit().putString(IDIOM_HISTORY, value).commit();
	}

	/**
	 * 听力界面字体大小
	 * @return
	 */
	public static int get_PLAY_TEXT_SIZE(Context context) {
		getInstance(context);
		// The stored value is an index, default 1, which the branches below map to a size from
		// Constant.
		int value = preferences.getInt(PLAY_TEXT_SIZE, 1);
		if (value == 0) {
			return Constant.FONT_SIZE_SMALL;
		} else if (value == 1) {
			return Constant.FONT_SIZE_MIDDLE;
		} else if (value == 2) {
			return Constant.FONT_SIZE_LARGE;
		} else if (value == 3) {
			return Constant.FONT_SIZE_TOO_BIG;
		}
		// Any index outside 0..3 lands here, e.g. a stored 7 yields FONT_SIZE_MIDDLE, the same as
		// the default index 1, while a stored 2 would have returned FONT_SIZE_LARGE above.
		return Constant.FONT_SIZE_MIDDLE;
	}

	/**
	 * 打开app的次数
	 * @param context
	 * @return
	 */
	public static int get_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		// Opening count; 0 before the first save_CREATE_INTO_TIMES call.
		return preferences.getInt(CREATE_INTO_TIME, 0);
	}

	public static void save_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		// Read-increment-write: a stored 4 becomes 5, and an absent key counts from 0 to 1. The
		// two-argument overload below can set it outright.
		int time = preferences.getInt(CREATE_INTO_TIME, 0) + 1;;
		preferences.edit().putInt(CREATE_INTO_TIME, time).commit();
	}


	public static void save_LATEST_LISTEN_SCORE(Context context, int year2th, int year1th, int unitIndex, int score) {
		getInstance(context);
		// The parentheses add the two year parts as numbers before concatenation; e.g. 2000 and 21
		// with unit 3 give the key listen_score2021_3, whereas without them the digits would be
		// appended as text. Different pairs with the same sum share one key.
		preferences.edit().putInt("listen_score" + (year2th+year1th) + "_" + unitIndex, score).commit();
	}

	/**
	 * Marks a unit as used, with the same sum-based key scheme as the score entry but a listen_use
	 * prefix.
	 */
	public static void save_LISTEN_USED(Context context, int year2th, int year1th, int unitIndex) {
		getInstance(context);
		preferences.edit().putBoolean("listen_use" + (year2th+year1th) + "_" + unitIndex, true).commit();
	}
	public static boolean get_LISTEN_USED(Context context, int year2th, int year1th, int unitIndex) {
		getInstance(context);
		// Must be called with the same unit and the same year sum as the save to find the entry;
		// absent keys read false.
		return preferences.getBoolean("listen_use" + (year2th+year1th) + "_" + unitIndex, false);
	}


	/**
	 * 广东推广窗口显示次数
	 * @param context
	 * @return
	 */
	public static int get_CREATE_GD_SHOW_TIMES(Context context) {
		getInstance(context);
		// Starts at 0; save_CREATE_GD_SHOW_TIMES adds one per call with the same
		// read-increment-write as the open counter.
		return preferences.getInt(CREATE_GD_SHOW_TIMES, 0);
	}

	public static void save_CREATE_GD_SHOW_TIMES(Context context) {
		getInstance(context);
		int time = preferences.getInt(CREATE_GD_SHOW_TIMES, 0) + 1;;
		preferences.edit().putInt(CREATE_GD_SHOW_TIMES, time).commit();
	}

	/**
	 * Overwrites the open count with an exact value, e.g. 0 to start counting again; the
	 * one-argument overload adds one instead.
	 */
	public static void save_CREATE_INTO_TIMES(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(CREATE_INTO_TIME, value).commit();
	}

	/**
	 * 模拟弹框的index
	 * @param context
	 * @return
	 */
	public static int get_MONI_ENTER_SHOW_INDEX(Context context) {
		getInstance(context);
		// Default 0 when no index has been saved.
		return preferences.getInt(MONI_ENTER_SHOW_INDEX, 0);
	}

	public static void save_MONI_ENTER_SHOW_INDEX(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(MONI_ENTER_SHOW_INDEX, index).commit();
	}

	public static boolean get_IS_SHOW_YINSI_RECORD(Context context) {
		getInstance(context);
		// Defaults to true until false is saved.
		return preferences.getBoolean(IS_SHOW_YINSI_RECORD, true);
	}

	public static void save_IS_SHOW_YINSI_RECORD(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_RECORD, value).commit();
	}


	public static int get_PLAY_TEXT_FONT_STYLE(Context context) {
		getInstance(context);
		// Stored index with default 0; unlike text size and speeds, it is returned as saved
		// without mapping.
		return preferences.getInt(PLAY_TEXT_FONT_STYLE, 0);
	}

	public static void save_PLAY_TEXT_FONT_STYLE(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_FONT_STYLE, value).commit();
	}

	/**
	 * Expects the index 0..3 that get_PLAY_TEXT_SIZE maps, not a font size; any value outside that
	 * range reads back as FONT_SIZE_MIDDLE.
	 */
	public static void save_PLAY_TEXT_SIZE(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_SIZE, value).commit();
	}

	/**
	 * 默认值为5
	 * @param context
	 * @return
	 */
	public static int get_PREF_LISTEN_WRITE_JIANGE(Context context) {
		getInstance(context);
		return preferences.getInt(PREF_LISTEN_WRITE_JIANGE, 5);
	}

	public static void save_PREF_LISTEN_WRITE_JIANGE(Context context, int value) {
		// Stores the int as given; no range check is made against the default of 5.
		getInstance(context);
		preferences.edit().putInt(PREF_LISTEN_WRITE_JIANGE, value).commit();
	}

	/**
	 * 0:单句隐藏，1:句组隐藏
	 * @param context
	 * @return
	 */
	public static int get_PREF_LISTEN_WRITE_HIDDEN(Context context) {
		getInstance(context);
		return preferences.getInt(PREF_LISTEN_WRITE_HIDDEN, 0);
	}

	public static void save_PREF_LISTEN_WRITE_HIDDEN(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PREF_LISTEN_WRITE_HIDDEN, value).commit();
	}

	public static float get_PLAY_SPEED_BOOK(Context context) {
		getInstance(context);
		// Speeds are stored as indices 0..4 with default 2, so an unset key plays at PLAY_SPEED03.
		int index = preferences.getInt(PLAY_SPEED_BOOK, 2);
		return get_PLAY_SPEED_VALUE(index);
	}
	public static float get_PLAY_SPEED_LISTEN(Context context) {
		getInstance(context);
		// Same index scheme as the book speed, kept under its own key so the two settings stay
		// independent.
		int index = preferences.getInt(PLAY_SPEED_LISTEN, 2);
		return get_PLAY_SPEED_VALUE(index);
	}

	/**
	 * Takes the index, not the float speed; e.g. saving 4 later reads back as PLAY_SPEED05.
	 */
	public static void save_PLAY_SPEED_LISTEN(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_LISTEN, value).commit();
	}
	public static void save_PLAY_SPEED_BOOK(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_BOOK, value).commit();
	}

	public static float get_PLAY_SPEED_WORD(Context context) {
		getInstance(context);
		// Word playback keeps a third independent index with the same default 2.
		int index =  preferences.getInt(PLAY_SPEED_WORD, 2);
		return get_PLAY_SPEED_VALUE(index);
	}

	public static void save_PLAY_SPEED_WORD(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_SPEED_WORD, value).commit();
	}

	public static int get_PLAY_STYLE(Context context) {
		getInstance(context);
		// Returned as stored, default 0, with no mapping.
		return preferences.getInt(PLAY_STYLE, 0);
	}

	public static void save_PLAY_STYLE(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STYLE, value).commit();
	}


	public static int get_PLAY_STOP_TIME(Context context) {
		getInstance(context);
		// -1 means no interval has been saved, which keeps it distinct from a saved 0.
		return preferences.getInt(PLAY_STOP_TIME, -1);
	}

	public static void save_PLAY_STOP_TIME(Context context, int playStopTime) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STOP_TIME, playStopTime).commit();
	}

	public static boolean get_IS_FIRST_START_APP_PRE(Context context) {
		getInstance(context);
		// Reads start_app29 first; false there ends the check.
		boolean is = preferences.getBoolean(IS_FIRST_START_APP_PRE, true);
		if (is == false) {
			return is;
		} else {
			// Otherwise start_app28 decides, so the result is true only when both keys are true or
			// absent; e.g. 29 absent and 28 false yields false.
			return preferences.getBoolean(IS_FIRST_START_APP_PRE_more_old, true);
		}
	}
	public static boolean get_IS_FIRST_START_APP_PRE_MORE_OLD(Context context) {
		getInstance(context);
		// Same two-step check one key further back: start_app28 false returns false at once.
		boolean is = preferences.getBoolean(IS_FIRST_START_APP_PRE_more_old, true);
		if (is == false) {
			return is;
		} else {
			// When start_app28 is true or absent, start_app22 decides, with an absent key reading
			// true.
			return preferences.getBoolean(IS_FIRST_START_APP_PRE_more_old02, true);
		}
	}

	public static boolean get_IS_FIRST_START_APP(Context context) {
		getInstance(context);
		// Default true, so a fresh install reads as a first start until false is saved.
		return preferences.getBoolean(IS_FIRST_START_APP, true);
	}

	public static void save_IS_FIRST_START_APP(Context context, boolean isFstart) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_START_APP, isFstart).commit();
	}

	public static boolean get_IS_SHOW_BOTTOM_NEW_ZHEN(Context context) {
		getInstance(context);
		// Like most show flags here, it defaults to true, so the marker appears until a caller
		// saves false; saving true again brings it back.
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_ZHENTI, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW_ZHEN(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_ZHENTI, value).commit();
	}

	public static boolean get_IS_SHOW_BOTTOM_NEW_VIDEO(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_VIDEO, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW_VIDEO(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_VIDEO, value).commit();
	}


	public static boolean get_IS_SHOW_NEW_VIDEO_LISTEN(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_VIDEO_LISTEN, true);
	}

	public static void save_IS_SHOW_NEW_VIDEO_LISTEN(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_VIDEO_LISTEN, value).commit();
	}

	public static boolean get_IS_SHOW_WORD_LISTEN_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_WORD_LISTEN_NEW, true);
	}

	public static void save_IS_SHOW_WORD_LISTEN_NEW(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_WORD_LISTEN_NEW, value).commit();
	}

	public static boolean get_IS_SHOW_WORD_MAIN_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_WORD_MAIN_NEW, true);
	}

	public static void save_IS_SHOW_WORD_MAIN_NEW(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_WORD_MAIN_NEW, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_SHOWSTYLE_TIP_IV, true);
	}

	public static void save_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_SHOWSTYLE_TIP_IV, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, true);
	}

	public static void save_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, value).commit();
	}

	public static boolean get_IS_SHOW_TIME_AFTER_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_TIME_AFTER_TIP, true);
	}

	public static void save_IS_SHOW_TIME_AFTER_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_AFTER_TIP, value).commit();
	}

	public static boolean get_IS_SHOW_TIME_BEFORE_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_TIME_BEFORE_TIP, true);
	}

	public static void save_IS_SHOW_TIME_BEFORE_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_TIME_BEFORE_TIP, value).commit();
	}
	public static boolean get_IS_SHOW_BOTTOM_NEW_MONI(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_MONI, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW_MONI(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_MONI, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_JIEDU_POINT(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_JIEDU_POINT, true);
	}

	public static void save_IS_SHOW_NEW_JIEDU_POINT(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_JIEDU_POINT, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_MONI_LIST_POINT(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_MONI_LIST_POINT, true);
	}

	public static void save_IS_SHOW_NEW_MONI_LIST_POINT(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_MONI_LIST_POINT, value).commit();
	}

	public static boolean get_IS_SHOW_BOTTOM_NEW_SET(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_BOTTOM_NEW_SET, true);
	}

	public static void save_IS_SHOW_BOTTOM_NEW_SET(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW_SET, value).commit();
	}

	public static boolean get_IS_SHOW_ZHENTI_2021_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_ZHENTI_2021_NEW, true);
	}

	public static void save_IS_SHOW_ZHENTI_2021_NEW(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_ZHENTI_2021_NEW, value).commit();
	}

	public static boolean get_IS_FIRST_OPEN_PLAY_ESSAY(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_ESSAY, true);
	}

	public static void save_IS_FIRST_OPEN_PLAY_ESSAY(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_ESSAY, value).commit();
	}

	public static boolean get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, true);
	}

	public static void save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, value).commit();
	}

	public static boolean get_IS_FIRST_OPEN_WORD(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_OPEN_WORD, true);
	}

	public static void save_IS_FIRST_OPEN_WORD(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_WORD, value).commit();
	}

	public static boolean get_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, true);
	}

	public static void save_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, value).commit();
	}

	public static boolean get_IS_SHOW_NANDU_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NANDU_TIP, true);
	}

	public static void save_IS_SHOW_NANDU_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NANDU_TIP, value).commit();
	}

	/**
	 * udid
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		getInstance(context);
		// Null until saveUUID is called, so callers must handle null.
		return preferences.getString(UDID, null);
	}

	public static void saveUUID(Context context, String udid) {
		getInstance(context);
		preferences.edit().putString(UDID, udid).commit();
	}

	/**
	 * userName
	 * 
	 * @param context
	 * @return
	 */
	public static String getUsername(Context context) {
		getInstance(context);
		// Null when nothing has been saved.
		return preferences.getString(USERNAME, null);
	}

	public static void saveUsername(Context context, String userName) {
		getInstance(context);
		preferences.edit().putString(USERNAME, userName).commit();
	}

	public static String getPassword(Context context) {
		getInstance(context);
		// Returned exactly as saved, null when absent; this class applies no transformation on
		// read or write.
		return preferences.getString(PASSWORD, null);
	}

	public static void savePassword(Context context, String password) {
		getInstance(context);
		preferences.edit().putString(PASSWORD, password).commit();
	}

	public static int getPoints(Context context) {
		getInstance(context);
		// Default 0 before any save.
		return preferences.getInt(POINTS, 0);
	}

	/**
	 * 保存积分
	 * 
	 * @param context
	 * @param points
	 */
	public static void savePoints(Context context, int points) {
		getInstance(context);
		// Replaces the stored total with points; it does not add to the previous value.
		preferences.edit().putInt(POINTS, points).commit();
	}

	/**
	 * 保存真题界面的选择 0:按年份选择 1：按分类
	 * 
	 * @param context
	 * @return
	 */
	public static int getZHENTI_SHIJIAN_OR_TIXING(Context context) {
		getInstance(context);
		return preferences.getInt(ZHENTI_SHIJIAN_OR_TIXING, 0);
	}

	public static void saveZHENTI_SHIJIAN_OR_TIXING(Context context, int orDtixing) {
		getInstance(context);
		preferences.edit().putInt(ZHENTI_SHIJIAN_OR_TIXING, orDtixing).commit();
	}

	public static int getListViewScrollIndex(Context context, int unit) {
		getInstance(context);
		// The unit number is appended to the prefix, e.g. unit 3 uses listScollIndex3, so each
		// unit keeps its own position with default 0.
		return preferences.getInt("listScollIndex" + unit, 0);
	}

	public static void saveListViewScrollIndex(Context context, int unit, int index) {
		getInstance(context);
		preferences.edit().putInt("listScollIndex" + unit, index).commit();
	}

	public static int getUnitLastClickIndex(Context context, int unit) {
		getInstance(context);
		// Default -1 marks a unit with no saved click, which leaves 0 free as a valid saved index.
		return preferences.getInt("lastUnitIndex" + unit, -1);
	}

	public static void saveUnitLastClickIndex(Context context, int unit, int index) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + unit, index).commit();
	}


	public static int getUnitLastClickIndex(Context context, String book) {
		getInstance(context);
		// Shares the lastUnitIndex prefix with the int overload, so book "3" and unit 3 address
		// the same entry; a null book gives the key lastUnitIndexnull.
		return preferences.getInt("lastUnitIndex" + book, -1);
	}

	public static void saveUnitLastClickIndex(Context context, String book, int index) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + book, index).commit();
	}

	public static boolean get_GUANGDONG_CLICK_NEW(Context context) {
		getInstance(context);
		// Default true until false is saved.
		return preferences.getBoolean(GUANGDONG_CLICK_NEW, true);
	}

	public static void save_GUANGDONG_CLICK_NEW(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(GUANGDONG_CLICK_NEW, value).commit();
	}

	public static boolean get_PRACTICE_OPERATE(Context context) {
		getInstance(context);
		// Boolean with default true, unlike the int-valued keys that follow.
		return preferences.getBoolean(PRACTICE_OPERATE, true);
	}

	public static void save_PRACTICE_OPERATE(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(PRACTICE_OPERATE, value).commit();
	}

	public static int get_IS_SHOW_EXPLAIN_WORD(Context context) {
		getInstance(context);
		// Stored as an int with default 0 even though the name reads like a flag, so callers must
		// use this getter's int form.
		return preferences.getInt(IS_SHOW_EXPLAIN_WORD, 0);
	}

	public static void save_IS_SHOW_EXPLAIN_WORD(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(IS_SHOW_EXPLAIN_WORD, index).commit();
	}

	public static int get_IS_SHOW_EXPLAIN_YUANWEN(Context context) {
		getInstance(context);
		// Int with default 0, kept apart from the word entry above.
		return preferences.getInt(IS_SHOW_EXPLAIN_YUANWEN, 0);
	}

	public static void save_IS_SHOW_EXPLAIN_YUANWEN(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(IS_SHOW_EXPLAIN_YUANWEN, index).commit();
	}

	public static int getPOINT_SPEND_FAILED(Context context) {
		getInstance(context);
		// Default 0; the saver overwrites rather than adds.
		return preferences.getInt(POINT_SPEND_FAILED, 0);
	}

	public static void savePOINT_SPEND_FAILED(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(POINT_SPEND_FAILED, index).commit();
	}

	public static String get_UNIQUE_STR(Context context) {
		getInstance(context);
		// Null when never saved.
		return preferences.getString(UNIQUE_STR, null);
	}

	public static void save_UNIQUE_STR(Context context, String unString) {
		getInstance(context);
		preferences.edit().putString(UNIQUE_STR, unString).commit();
	}

	public static String get_PAY_FAILED_CHANNEL(Context context) {
		getInstance(context);
		// Null when absent; channel and order number are separate entries written by separate
		// commits, so one can be present without the other.
		return preferences.getString(PAY_FAILED_CHANNEL, null);
	}

	public static void save_PAY_FAILED_CHANNEL(Context context, String unString) {
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_CHANNEL, unString).commit();
	}
	public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
		getInstance(context);
		// Null when absent, independent of the channel entry.
		return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
	}

	public static void save_PAY_FAILED_ORDERNUMBER(Context context, String unString) {
		getInstance(context);
		preferences.edit().putString(PAY_FAILED_ORDERNUMBER, unString).commit();
	}

	public static int get_PAY_FAILED_MONEY(Context context) {
		getInstance(context);
		// Int with default 0 when no amount has been saved.
		return preferences.getInt(PAY_FAILED_MONEY, 0);
	}

	public static void save_PAY_FAILED_MONEY(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PAY_FAILED_MONEY, value).commit();
	}

	public static boolean get_IS_SHOW_CHANGE_VERSION(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
	}

	public static void save_IS_SHOW_CHANGE_VERSION(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_CHANGE_VERSION, value).commit();
	}

	public static boolean get_IS_PUSH_ALIAN_SETED(Context context) {
		getInstance(context);
		// Defaults to false, so it reads as unset until true is saved.
		return preferences.getBoolean(IS_PUSH_ALIAN_SETED, false);
	}

	public static void save_IS_PUSH_ALIAN_SETED(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_PUSH_ALIAN_SETED, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_VERSION_TIP_IV(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_VERSION_TIP_IV, true);
	}

	public static void save_IS_SHOW_NEW_VERSION_TIP_IV(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_VERSION_TIP_IV, value).commit();
	}

	public static boolean get_IS_SHOW_CLICK_LOOP_CYCLE_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_CLICK_LOOP_CYCLE_TIP, true);
	}

	public static void save_IS_SHOW_CLICK_LOOP_CYCLE_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_CLICK_LOOP_CYCLE_TIP, value).commit();
	}

	public static int get_DOWNLOAD_COUNT_BOOK_VIDEO(Context context) {
		getInstance(context);
		return preferences.getInt(DOWNLOAD_COUNT_BOOK_VIDEO, 0);
	}

	public static void save_DOWNLOAD_COUNT_BOOK_VIDEO(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_VIDEO, value).commit();
	}

	public static int getLAST_EXIT_PAGE_INDEX(Context context) {
		getInstance(context);
		// Default 0 when no page has been saved.
		return preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
	}

	public static void saveLAST_EXIT_PAGE_INDEX(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, value).commit();
	}

	public static int getIS_PRACTICE_OR_TEST(Context context) {
		getInstance(context);
		// Int mode value with default 0.
		return preferences.getInt(IS_PRACTICE_OR_TEST, 0);
	}

	public static void saveIS_PRACTICE_OR_TEST(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(IS_PRACTICE_OR_TEST, value).commit();
	}

	public static boolean get_IS_SHOW_STYLE_CHANGE_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_STYLE_CHANGE_TIP, true);
	}

	public static void save_IS_SHOW_STYLE_CHANGE_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_STYLE_CHANGE_TIP, value).commit();
	}

	public static boolean get_IS_SHOW_COMMIT_ANSWER_POINT(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_COMMIT_ANSWER_POINT, true);
	}

	public static void save_IS_SHOW_COMMIT_ANSWER_POINT(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_COMMIT_ANSWER_POINT, value).commit();
	}

	public static boolean get_IS_SHOW_SYTLE_BTN_NEW_POINT_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_SYTLE_BTN_NEW_POINT_TIP, true);
	}

	public static void save_IS_SHOW_SYTLE_BTN_NEW_POINT_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_SYTLE_BTN_NEW_POINT_TIP, value).commit();
	}

	public static boolean get_IS_SHOW_NEW_KETANGBANG(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
	}

	public static void save_IS_SHOW_NEW_KETANGBANG(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG, value).commit();
	}


	public static boolean get_IS_FIRST_ANSWER_ALL_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_ANSWER_ALL_TIP, true);
	}

	public static void save_IS_FIRST_ANSWER_ALL_TIP(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_ANSWER_ALL_TIP, value).commit();
	}
	public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
	}

	public static void save_IS_SHOW_YINSI_SHENGMING(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, value).commit();
	}

	public static boolean get_IS_SHOW_GUANGDONG_MONI_NOTICE(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_GUANGDONG_MONI_NOTICE, true);
	}

	public static void save_IS_SHOW_GUANGDONG_MONI_NOTICE(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_GUANGDONG_MONI_NOTICE, value).commit();
	}


	public static int get_SRT_SHOW(Context context) {
		getInstance(context);
		// Int with default 0 rather than a boolean.
		return preferences.getInt(SRT_SHOW, 0);
	}

	public static void save_SRT_SHOW(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(SRT_SHOW, index).commit();
	}


	public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
		getInstance(context);
		// Int with default 0; the saved value is returned unchanged.
		return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
	}

	public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, value).commit();
	}

	public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
		getInstance(context);
		// Default true until false is saved.
		return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
	}

	public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, value).commit();
	}

	public static boolean get_IS_PERMISSION_EXCEPTION(Context context) {
		getInstance(context);
		// Defaults to false, unlike most flags in this class.
		return preferences.getBoolean(IS_PERMISSION_EXCEPTION, false);
	}

	public static void save_IS_PERMISSION_EXCEPTION(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_PERMISSION_EXCEPTION, value).commit();
	}


	public static boolean get_IS_SHOW_ASK_INSTALL(Context context) {
		getInstance(context);
		// Default true until false is saved.
		return preferences.getBoolean(IS_SHOW_ASK_INSTALL, true);
	}

	public static void save_IS_SHOW_ASK_INSTALL(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_ASK_INSTALL, value).commit();
	}

	/**
	 * Pure mapping with no preference access, public so callers can convert an index themselves:
	 * 0..4 select PLAY_SPEED01..PLAY_SPEED05.
	 */
	public static float get_PLAY_SPEED_VALUE(int speed) {
		if (speed == 0) {
			return Constant.PLAY_SPEED01;
		} else if (speed == 1) {
			return  Constant.PLAY_SPEED02;
		} else if (speed == 2) {
			return Constant.PLAY_SPEED03;
		} else if (speed == 3) {
			return  Constant.PLAY_SPEED04;
		} else if (speed == 4) {
			return Constant.PLAY_SPEED05;
		}
		// Out-of-range indices such as -1 or 5 fall back to PLAY_SPEED03, the same speed as the
		// default index 2.
		return Constant.PLAY_SPEED03;
	}

}
