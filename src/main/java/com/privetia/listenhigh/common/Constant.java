/*
 * Holds the app's shared values in one class: handler message ids, font sizes, playback speeds and
 * timer minutes, term and click index bases, database and column names, storage and server paths,
 * intent extra and action keys, and points costs. Static final primitives and strings set from
 * literals are compile-time constants that get copied into the classes using them, so changing one
 * means rebuilding those classes. Non-final static fields are read at run time, can be reassigned
 * by any code, and start as null when they have no initializer.
 */
package com.privetia.listenhigh.common;

import android.os.Environment;

public class Constant {
	public static final boolean IS_MY_SELF=false;
	
	/**
	 * Unlike the final ids below, these two are not constants, so they cannot be case labels in a
	 * switch on Message.what.
	 */
	public static int MSG_MEDIA_START=301;
	public static int MSG_MEDIA_STOP=302;
	/**
	 * The MSG_ ids in this class are all different, none is 100, the value VideoPlayerActivity's
	 * handler waits for, and 12 is unassigned.
	 */
	public static final int MSG_SHOW_DIALOG = 1;
	public static final int MSG_CHANGE_PROGRESS = 2;
	public static final int MSG_DOWNLOAD_FAILED = 3;
	public static final int MSG_DOWNLOAD_SUCCEED = 4;
	public static final int MSG_NO_POINTS=5;//积分不足
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX=6;//更新选中的itemIndex
	public static final int MSG_CURRENT_PLAY_PROGRESS=7;//更新音频的播放位置	
	public static final int MSG_REFRESH_PLAY_LISTVIEW=8;//刷新Dialog中的ListView
	public static final int MSG_CANCEL_DIALOG=9;//取消Dialog
	public static final int MSG_DISPLAY_START_IMAGE=10;
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE=11;
	public static final int MSG_DOWNLOAD_RESULT=13;
	public static final int MSG_REGISTER_SHOW=501;
	public static final int MSG_MEDIA_CUR=201;
	public static final int MSG_MEDIA_COMPLETE=202;
		
	public final static int FONT_SIZE_TOO_BIG = 21;
	public final static int FONT_SIZE_LARGE = 18;
	public final static int FONT_SIZE_MIDDLE = 16;
	public final static int FONT_SIZE_SMALL = 14;
	
	/**
	 * Playback rate multipliers, where PLAY_SPEED03 at 1.0 is normal speed, 0.5 is half and 1.5 is
	 * one and a half times.
	 */
	public final static float PLAY_SPEED01 = 0.5f;
	public final static float PLAY_SPEED02 = 0.8f;
	public final static float PLAY_SPEED03 = 1.0f;
	public final static float PLAY_SPEED04 = 1.2f;
	public final static float PLAY_SPEED05 = 1.5f;

	/**
	 * Stop-timer minutes; -1 marks no timer.
	 */
	public final static int PLAY_TIME_NO = -1;
	public final static int PLAY_TIME_TEN = 10;
	public final static int PLAY_TIME_TWENTY = 20;
	public final static int PLAY_TIME_THIRTY = 30;

	public final static int PLAY_STYLE_LEARN = 0;
	public final static int PLAY_STYLE_LOOP = 1;
		
	public final static int TERM_TAG_RJB = 0;
	public final static int TERM_TAG_YJB = 1;
	public final static int TERM_TAG_SJB = 2;
	public final static int TERM_TAG_RECITE = 3;
	public final static int TERM_TAG_EXAM = 4;
	
	
	public final static int HUAWEI_TRY_USE_COUNT=2;
	public final static boolean IS_HUAWEI_TRY_USE=true;
	
	/**
	 * The bases are declared out of numeric order; sorted, they are 0, 100, 200, 300, 400, 1000,
	 * 2000, 2100, 2200, 3000, 3500, 3700, 3900. A base plus an offset that reaches the next base
	 * yields a number that falls in both ranges; for example, ZERO_TERM_VIDEO_EXAM + 100 equals
	 * ZERO_TERM_VIDEO_XUNLIAN.
	 */
	public final static  int ZERO_TERM_XUNLIAN=0;//训练营总的开始序号
	public final static  int ZERO_TERM_JIEDU=1000;//解读总的开始序号
	public final static  int ZERO_TERM_ZHENTI=200;//真题总的开始序号
	public final static  int ZERO_TERM_MONI=100;//模拟一套总的开始序号
	public final static  int ZERO_TERM_ESSAY=300;//散文总的开始序号
	public final static  int ZERO_TERM_WORD=400;//单词总的开始序号
	public final static  int ZERO_TERM_VIDEO_EXAM=2000;//视频精听总的开始序号
	public final static  int ZERO_TERM_VIDEO_XUNLIAN=2100;//视频精听训练总的开始序号
	public final static  int ZERO_TERM_VIDEO_LIAN_READ=2200;//视频泛听总的开始序号
	public final static  int ZERO_TERM_MONI_TWICE=3700;//模拟两套总的开始序号
	public final static  int ZERO_TERM_MONI_TWICE_EASY=3900;//模拟两套简单总的开始序号
	public final static  int ZERO_TERM_MONI_NEW=3500;//模拟总的开始序号
	public final static  int ZERO_TERM_XUNLIAN_NEW=3000;//训练营总的开始序号
		
	
	public final static  int SECRET_INT=1;
	
	// 数据库名称
	public static final String DB_DB_NAME = "dict_more.db";
	
	public static final int DB_VERSION = 1;
	
	
	// 数据库表名
	public static final String DB_TABLE_DICT = "worddict";
	public static final String DB_TABLE_NEWWORDS = "newword";
	public static final String DB_TABLE_DOWNLOAD = "download";
	public static final String DB_TABLE_PRACTICE = "practice";
	
	
	/**
	 * 一下这些是不同的db的字段
	 */
	
	// 字词表
	public static final String TABLE_DICT_ID = "_id";
	/**
	 * Each table's key column is named _id, the column name Android's CursorAdapter requires in a
	 * Cursor.
	 */
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_USE_METHOD = "use_method";
	public static final String TABLE_DICT_EXAMPLE = "example";
	public static final String TABLE_DICT_TAG = "tag";
	
	
	// 生词表
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_YINBIAO ="yinbiao";
	/**
	 * term and unit use the same column names in the new-word, download and practice tables.
	 */
	public static final String TABLE_NEWWORDS_TERM = "term";
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";
	
	// download表
	public static final String TABLE_DOWNLOAD_KEY_ID = "_id";
	public static final String TABLE_DOWNLOAD_TERM = "term";
	public static final String TABLE_DOWNLOAD_UNIT = "unit";
	
	
	
	/**
	 * 另一个db
	 */
	public static final String DB_DB_NAME_DOWNLOAD = "downloaded.db";
	public static final int DB_VERSION_PRACTICE = 1;
	public static final String DB_DB_PRACTICE = "listen_high_practice01.db";
	/**
	 * 这些是练习表相关
	 */
	
	public static final String TABLE_PRACTICE_ID = "_id";
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	/**
	 * The four option columns, option1 to option4, give each practice row room for four choices
	 * next to its answer column.
	 */
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_ERROR = "error";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
		
	
	// 应用ID
	public static final String APP_ID = "4";
	public static final String WX_VALUE = "demo_wechat01";
	
	//首页按钮ID
	 public static final int CLICK_INDEX_MAIN=6000;
	 /**
	  * Like the term bases, the click bases are hundreds apart; sorted, they are 6000, 6100, 6200,
	  * 6300, 6400, 7000, 7100, 7200, 8000.
	  */
	 public static final int CLICK_INDEX_MAIN_NEW=8000;
	//模拟按钮的ID
	 public static final int CLICK_INDEX_MONI=6100;
	 public static final int CLICK_INDEX_MONI_TWICE_NORMAL=7100;	
	 public static final int CLICK_INDEX_MONI_TWICE_EASY=7200;
	 public static final int CLICK_INDEX_ZHENTI=6200;
	 public static final int CLICK_INDEX_ZHENTI_TIXING=7000;
	 public static final int CLICK_INDEX_ESSAY=6300;
	 public static final int CLICK_INDEX_WORD=6400;
		 	
	/**
	 * sd卡相关的
	 */

	public static String FILE_ROOT_DIR = "privetia_listenhigh";
	/**
	 * These storage paths have no initializer, so they are null until assigned; concatenating one
	 * while it is null gives text starting with "null" rather than an exception.
	 */
	public static String STORAGE_PATH_ROOT_PREFIX_XUNLIAN;
	public static String STORAGE_PATH_ROOT_PREFIX_XUNLIAN_NEW;
	public static String STORAGE_PATH_ROOT_PREFIX_MONI;
	public static String STORAGE_PATH_ROOT_PREFIX_MONI_NEW;
	public static String STORAGE_PATH_ROOT_PREFIX_MONI_TWICE;
	public static String STORAGE_PATH_ROOT_PREFIX_MONI_TWICE_EASY;
	public static String STORAGE_PATH_ROOT_PREFIX_ZHENTI;
	public static String STORAGE_PATH_ROOT_PREFIX_ZHENTI_TIXING;
	
	public static String STORAGE_PATH_ROOT_PREFIX_ESSAY;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO;//扩展的视频精听
	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_XUNLIAN;//视频精听的训练专用
	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_LIAN_READ;//视频泛听
	public static String STORAGE_PATH_ROOT_PREFIX_WORD;
	
	public static String STORAGE_PATH_USERINFO;
	
	/**
	 * Server roots include the scheme and port and have no trailing slash.
	 */
	public static final String URL_IP_BACKUP = "http://203.0.113.2:8080";
	public static final String URL_IP_FIRST = "http://203.0.113.1:8080";
	public static final String URL_IP_THIRD = "http://203.0.113.3:8080";
	
	public static String STORAGE_PATH_DESTORY;
	public static String STORAGE_PATH_DOWNLOADCOUNT;
	public static String STORAGE_PATH_ROOT_MI_TEMP;
	
	/**
	 * Evaluated once, when Constant is first loaded, from the external storage directory at that
	 * moment. The folder name is spelled out again here rather than taken from FILE_ROOT_DIR, so
	 * renaming one does not rename the other.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/privetia_listenhigh";
	
	public static String DB_DIR_PATH;
	public static final String DB_NEWWORD_NAME = "newword.db";
	
	
	public static String WORDS_DIR_PATH;
	
	 /**
	  * These are mutable copies: URL_IP starts with the same text as URL_IP_FIRST, and
	  * URL_IP_OTHER starts with the same text as URL_IP_BACKUP. Reassigning them leaves the final
	  * fields unchanged.
	  */
	 public static String URL_IP="http://203.0.113.1:8080";
	 public static String URL_IP_OTHER="http://203.0.113.2:8080";
	 
	 //不加斜线
		public static String URL_DIR_ROOT="/privetia_listenhigh";
		/**
		 * The suffixes include the dot, so a file name is built as base + FILE_MP3.
		 */
		public static String FILE_LRC=".txt";
		public static String FILE_MP3=".mp3";
		public static String FILE_MP4=".mp4";
		public static String FILE_HOUZUI="";
		
		
	public static final int READ_TIME_OUT=15000;//读取超时
	public static final int CONN_TIME_OUT=10000;//链接超时
	
	public static final int POINTS_VALUE_ZERO=10;
	
	public static int LARGEST_COUNT_SHOW_PAY_VIDEO=3;
	public static int LARGEST_COUNT_SHOW_PAY=5;
	
	public static final String EXTRA_IMAGE_RES_ID="imageId";
	public static final String EXTRA_TIME_ARRAY_ID="timeId";
	public static final String EXTRA_QUESTION_RAW_ID="questionRawId";
	public static final String EXTRA_TEXT_RAW_ID="textRawId";
	
	/**
	 * Intent extra keys match only on equal strings, and many of these are non-final, so
	 * reassigning one between putting and getting an extra makes the lookup miss.
	 */
	public static String EXTRA_UNITLIST_POSITION="unitlistpos";
	
	public static final String EXTRA_WORD_PATH="wordPath";
	public static final String EXTRA_TERM_TAG="termTag";
	public static String ACTION_CLICK_ITEM_PLAYER="click.item.player";
	public static String ACTION_PAUSE="click.pause";
	public static String ACTION_PLAYER="click.player";
	public static String ACTION_MEDIA_CUR="media.cur";
	public static String ACTION_CHANGE_PLAYSOURCE="btn.change.source";
	public static String ACTION_COMPLETE_START_SERVICE="complete.start.service";
	public static String ACTION_COMPLETE_MEDIAPLAY="complete.mediaplay";
	public static String ACTION_SHARED_REFRESH_POINTS="click.share.points";
	
	
	
	
	public static String EXTRA_DATA_SOURCE="dataSource";
	public static String EXTRA_MEIDA_CUR="mediaCurPosition";
	public static String EXTRA_CLICK_PLAYER_TIME="clickPlayTime";
	public static String EXTRA_TERM_INDEX="termIndex";
	public static String EXTRA_GRID_INDEX="gridIndex";
	public static String EXTRA_TERM_NAME="termName";
	public static String EXTRA_UNIT_INDEX="unitIndex";
	public static String EXTRA_UNIT_NAME="unitName";
	public static String EXTRA_EXPLAIN_RAW_ID="explain_raw_id";
	public static String EXTRA_HAVE_PRACTICE="havePractice";
	public static String EXTRA_INTRODUCE="introduce_str";
	/**
	 * Same text as the literal key VideoPlayerActivity reads for termAddValue.
	 */
	public static final String EXTRA_TERM_ADD_VALUE="termAddValue";
	public static String EXTRA_STORE_PATH_DIR="storePathDir";
	public static String EXTRA_URL_PATH_TERM="urlDir";
	public static String EXTRA_TERM_COUNT_ARRAY="termCountArray";
	public static String EXTRA_UNIT_NAME_ARRAY="unitNameArray";
	public static String EXTRA_FILE_SIZE_ARRAY="fileSizeArray";
	public static String EXTRA_PIC_NAME_ARRAY="picNameArray";
	public static String EXTRA_WORD_TXT_FIRST_RAW_ID="textFirstId";//获取text的几个参数
	public static String EXTRA_WORD_QUESTION_FIRST_RAW_ID="questionFirstId";
	public static String EXTRA_WORD_TIME_FIRST_AYYAY_ID="timeFirstId";
	public static String EXTRA_WORD_FIRST_RES_ID="imageFirstId";
	/**
	 * VideoPlayerActivity reads the video path from this key and the subtitle path from
	 * EXTRA_SUBTITLE_PATH.
	 */
	public static String EXTRA_WORD_MP4_PATH="mp4Path";//mp4路径
	public static String EXTRA_WORD_RAW_ID="srtPath";//srt路径
	public static String EXTRA_SUBTITLE_PATH="subtitlePath";// 字幕
	public static String EXTRA_BOOK_PAGE_ARRAY="bookpagearray";
	public static String EXTRA_TONGJI_STR="tongji_str";
	public static String EXTRA_SPEND_SINGLE="spend_single";
	public static String EXTRA_WORD_VIDEO_TOP_IMG_RESID="word_video_top_img";
	public static String EXTRA_POINTS_TIP_VALUE="points_tip_value";
	public static String EXTRA_POINTS_TIP="points_tip";
	
	//单个消费值
	public static  int SPEND_SINGLE_POINTS_WORD_BOOK=10;
	/**
	 * These per-item point costs are non-final, so they can be changed at run time; the video and
	 * video-training costs both start at 20.
	 */
	public static  int SPEND_SINGLE_POINTS_VIDEO=20;
	public static  int SPEND_SINGLE_POINTS_VIDEO_XUNLIAN=20;
	public static  int SPEND_SINGLE_ZHENTI=20;
	
}
