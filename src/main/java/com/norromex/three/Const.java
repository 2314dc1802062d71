/*
 * Holds the app's shared settings: preference key names, board constants, and static helpers that
 * read and write the default SharedPreferences through the application object returned by
 * UIApplication.getApp(), which must exist before any of them is called. Other helpers hash
 * strings to MD5 hex, bucket scores, elapsed time and play counts into display labels, query
 * package and network state, and build paths under a folder on external storage, creating
 * directories as they go. Setters write through commit, so each value is on disk when they return.
 */
package com.norromex.three;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Const {
	
	public static final String DAOYOUDAO_ID = "YOUR_DAOYOUDAO_ID";
	public static final String ID_91 = "YOUR_91_APP_ID";
	public static final String KEY_91 = "YOUR_91_APP_KEY";
	
	public static final int MOVING_BARRIER = 0x8000;
	public static final int TILE_BARRIER = 0xffffffff;
	
	public static final String Weixin_AppId = "YOUR_WEIXIN_APP_ID";
	
	// 滑动
	public static int LEFT = 0;
	public static int UP = 90;
	public static int RIGHT = 180;
	public static int DOWN = 270;
	
	/**
	 * Key names in the default SharedPreferences; the readers and writers below look values up by
	 * these strings, so renaming one leaves data stored under the old name unread.
	 */
	public static String GAME_LEVEL = "game_level";
	public static String CURRENT_SCORE = "current_score";
	public static String CURRENT_TILES = "current_tiles";
	public static String HIGHEST_SCORE = "highest_score";
	public static String BOMB_SCORE = "bomb_score";
	public static String FAKE_SCORE = "fake_score";
	public static String BOMB_USED_COUNT = "bomb_used_count";
	
	public static String IS_FULL = "is_full";
	public static String IS_OVER = "is_over";
	
	public static String CAN_ALERT = "can_alert";
	public static String BOMB_BOUGHT = "bomb_bought";
	public static String BOMB_NUM = "bomb_num";
	public static String GOLD_NUM = "gold";
	public static String RETRY_TRADES = "retry_trades";
	public static String RETRY_BOMB_COUNT = "retry_bomb_count";
	public static String RETRY_CHECK_COUNT = "retry_check_count";
	public static String SHOW_RANK = "show_rank";
	public static String THEME_NOTI = "theme_noti";
	public static String FREE_EXP_NOTI = "free_exp_noti";
	
	public static String INSTALL_TIME = "install_time";
	public static String OLD_USER = "old_user_0708";
	public static String GAME_COUNT = "user_game_count";
	
	public static int REWARD_LEVEL = 2048;
	public static int HIGHEST_TILE = 16384;
	public static int ROW_NUM = 4;
	public static int COL_NUM = 4;
	
	public static int LIST_DAY = 0;
	public static int LIST_WEEK = 1;
	public static int LIST_JIONG = 2;
	
	public static String GAME_THEME = "game_theme";
	public static String NICK_NAME = "nick_name";
	
	/**
	 * Returns the MD5 digest of the UTF-8 bytes of inStr as 32 lowercase hex characters, or an
	 * empty string when no MD5 digest is available.
	 */
	static public String MD5(String inStr) {
		MessageDigest md5 = null;
	    try{
	        md5 = MessageDigest.getInstance("MD5");
	    }catch (Exception e){
	        System.out.println(e.toString());
	        e.printStackTrace();
	        return "";
	    }
	    byte[] byteArray = null;
	    try {
	    	byteArray = inStr.getBytes("UTF-8");
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    }
	    byte[] md5Bytes = md5.digest(byteArray);
	    StringBuffer hexValue = new StringBuffer();
	    for (int i = 0; i < md5Bytes.length; i++) {
	    	int val = md5Bytes[i] & 0xff;
	    	// Pads bytes below 16 so each byte gives exactly two characters; the byte 0x0a becomes
	    	// "0a" rather than "a".
	    	if (val < 16) {
	    		hexValue.append("0");
		    }
	    	hexValue.append(Integer.toHexString(val));
	    }
	    return hexValue.toString();
	}
	
	/**
	 * Floor of the base-2 logarithm, found through natural logs and a truncating cast; for example
	 * n = 300 gives 8.22, returned as 8.
	 */
	public static int log2(int n) {
		return (int) (Math.log((float) n) / Math.log(2));
	}
	
	/**
	 * Reports a score as the power-of-two band that holds it: score 300 gives x = 8, s = 2 << 7 =
	 * 256 and s2 = 2 << 8 = 512, so "256~511". Zero returns "0" before log2 is taken.
	 */
	public static String scoreReport(int score) {
		if ( score == 0 ) return "0";
		int x = log2(score);
		int s = 2 << (x-1);
		int s2 = 2<<x;
		return s + "~" + (s2 - 1);
	}
	
	public static boolean isCooled(String tag, int hours) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		long lastTime = preferences.getLong(tag, 0);
		long curTime = System.currentTimeMillis();
		// A tag never stamped by markTime reads as 0 and counts as cooled; otherwise at least the
		// given number of hours must have passed, and 24 hours is 86,400,000 ms.
		return lastTime == 0 || (curTime - lastTime) >= ( 3600000L * hours);
	}
	
	/**
	 * Buckets the time since the stored install time into a label; whole hours are truncated
	 * first, so 50 hours gives days = 2 and the 1-to-3-day label. With no install time stored,
	 * installTime returns 0, the gap runs from the epoch and the 30-day-plus label comes back.
	 */
	public static String userTime() {
		long lastTime = installTime();
		long curTime = System.currentTimeMillis();
		int hours = (int) ((curTime - lastTime) / 3600000l);
		int days = hours / 24;
		if ( days >= 30 ) return "30天~";
		else if ( days >= 7 ) return "7天~30天";
		else if ( days >= 3 ) return "3天~7天";
		else if ( days >= 1 ) return "1天~3天";
		else {
			if ( hours >= 12 ) return "12~24小时";
			else if ( hours >= 6 ) return "6~12小时";
			else if ( hours >= 3 ) return "3~6小时";
			else if ( hours >= 1 ) return "1~3小时";
			else return "1小时内";
		}		
	}
	
	/**
	 * Stamps tag with curTime so that a later isCooled(tag, hours) measures from this moment.
	 */
	public static void markTime(String tag, long curTime) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		preferences.edit().putLong(tag, curTime).commit();
	}
	
	public static boolean ratingBefore() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		// The key holds the versionCode, so a rating recorded for one version does not count for
		// the next; if the version lookup fails, the key becomes rating_0.
		return preferences.getBoolean(RATING_ID(), false);
	}
	
	public static void setRating() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		preferences.edit().putBoolean(RATING_ID(), true).commit();
	}
	
	public static void setBombBought() {
		// Writes only while the flag is still false, so once set it stays true.
		if ( bombBought() == false ) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
			preferences.edit().putBoolean(BOMB_BOUGHT, true).commit();
		}		
	}
	
	public static boolean bombBought() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getBoolean(BOMB_BOUGHT, false);
	}
	
	public static void setInstallTime() {
		// Only the first call records a time; later calls keep the original install time.
		if ( installTime() == 0 ){
			long curTime = System.currentTimeMillis();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
			preferences.edit().putLong(INSTALL_TIME, curTime).commit();
		}
	}
	
	public static long installTime() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getLong(INSTALL_TIME, 0);
	}
	
	public static void setTheme(String v) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		preferences.edit().putString(GAME_THEME, v).commit();
	}
	
	public static String getTheme() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getString(GAME_THEME, "");
	}
	
	/**
	 * A BOMB_NUM that has never been stored marks the user as not old; otherwise OLD_USER is left
	 * alone and isOldUser reads its default of true. The result depends on this running before
	 * BOMB_NUM is first written.
	 */
	public static void checkOldUser() {
		SharedPreferences info = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		int bombNum = info.getInt(BOMB_NUM, -1);
		if ( bombNum == -1 ) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
			preferences.edit().putBoolean(OLD_USER, false).commit();
		}
	}

	/**
	 * Buckets the stored play count into a label; a count of 0 passes no test and gets the final
	 * label.
	 */
	public static String userGameCount() {
		SharedPreferences info = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		int count = info.getInt(GAME_COUNT, 0);
		if ( count >= 15 ) return "15次~";
		else if ( count >= 7 ) return "7次~15次";
		else if ( count >= 3 ) return "3次~7次";
		else if ( count >= 1 ) return "1次~3次";
		return "1次";
	}
	
	public static void incGameCount() {
		SharedPreferences info = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		// Starts from 0 when the key is absent, so the first call stores 1.
		int count = info.getInt(GAME_COUNT, 0);
		info.edit().putInt(GAME_COUNT, count+1).commit();
	}
	
	public static boolean isOldUser() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getBoolean(OLD_USER, true);
	}
	
	static public String RATING_ID() {
		return "rating_" + getVersion();
	}
	
	/**
	 * Returns the installed versionCode, or 0 when the package lookup throws.
	 */
	public static int getVersion() {
		int version = 0;
		try {
			UIApplication app = UIApplication.getApp();
			version = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionName() {
		String name = "";
		try {
			name = UIApplication.getApp().getPackageManager().getPackageInfo(
					UIApplication.getApp().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			name = "";
		}
		return name;
	}
	
	public static boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) UIApplication.getApp().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and so false, as does any connection that is not Wi-Fi.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	public static int highestScore() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getInt(HIGHEST_SCORE, 0);
	}

	public static boolean themeNoti() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		return preferences.getBoolean(THEME_NOTI, true);
	}
	
	public static void setThemeNoti() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		preferences.edit().putBoolean(THEME_NOTI, false).commit();
	}
	
	public static boolean freeExpNoti() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		return preferences.getBoolean(FREE_EXP_NOTI, true);
	}
	
	public static void setFreeExpNoti() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		preferences.edit().putBoolean(FREE_EXP_NOTI, false).commit();
	}

	public static String nickName() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

		return preferences.getString(NICK_NAME, "");
	}
	
	public static void setNickName(String name) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		preferences.edit().putString(NICK_NAME, name).commit();
	}
	
	
	/**
	 * An unknown package raises NameNotFoundException, which is reported as false.
	 */
	static public boolean isPackageInstalled(String packageName) {
		PackageManager packageManager = UIApplication.getApp().getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = packageManager.getPackageInfo(packageName, 0);
			return pInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * The returned path ends with a slash, so the helpers below append relative names directly.
	 */
	public static String appPath() {
		return new StringBuilder(
				Environment.getExternalStorageDirectory().getAbsolutePath())
				.append("/2048Legend/").toString();
	}
	
	public static String adCachePath() {
		String str = new StringBuilder(appPath()).append("cache/ad/").toString();
		// Because this path ends in '/', makeDirs creates the cache/ad folder itself.
		makeDirs(str);
		return str;
	}

	public static String dataPath() {
		String str = new StringBuilder(appPath()).append("data.json").toString();
		// makeDirs cuts at the last '/', so only the folder holding data.json is created, not a
		// directory named data.json.
		makeDirs(str);
		return str;
	}
	
	public static void makeDirs(String filePath) {
		try {
			// Keeps everything up to and including the last '/'; a path with no '/' leaves an
			// empty string. Exceptions are swallowed and the mkdirs result is ignored, so callers
			// get no sign of whether the folders exist.
			String tmpFilePath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
			File root = new File(tmpFilePath);
			root.mkdirs();
		} catch (Throwable x) {
		}
	}
	
	public static String tmpPath() {
		String str = new StringBuilder(appPath()).append("tmp/cur").toString();
		// Creates only the tmp folder; cur is the last segment and is left for the caller.
		makeDirs(str);
		return str;
	}
}
