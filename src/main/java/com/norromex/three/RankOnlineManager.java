/*
 * Sends GET requests to a ranking service for top lists, submit checks, list updates and the
 * player's current rank. Each request runs on its own AsyncTask: the background step reads the
 * whole response body, and onPostExecute parses it as JSON. Results reach the rest of the app only
 * as a map posted under the name "response" to the default NotificationCenter. A marker key in
 * that map, such as "topList", "notiRank" or "showRank", tells listeners which request answered.
 * makeList turns a response's three raw score arrays into ScoreItem lists and is shared by the
 * top-list and submit paths.
 */
package com.norromex.three;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankOnlineManager {
	/**
	 * Base for every request URL in this class; each endpoint appends a PHP path and query string
	 * that always carries a p=2048_<level> parameter.
	 */
	static final String SERVICE_URL_PREFIX = "http://rank.games.example/online/2048_manage/";

	//top list request
	public static void topListRequest(final boolean isTop, final int level) {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once; onPostExecute runs on the main thread.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Returned when any step throws, so a network or read failure yields an empty
				// string rather than null.
				String result = "";
                try {
                	//topList.php?p=2048_1
                	String servicePoint = String.format("topList.php?p=2048_%d", level);
        			String urlPath = SERVICE_URL_PREFIX + servicePoint;
        			URL url = new URL(urlPath);
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			// Limits each blocking read to five seconds; no connect timeout is set here.
        			conn.setReadTimeout(5000);
        			conn.setRequestMethod("GET");

        			// getInputStream throws on an HTTP error status, which lands in the catch
        			// below and gives the empty result.
        			InputStream inStream = conn.getInputStream();
        			// Decodes with the platform default charset; every line is re-terminated with
        			// a newline, so the body gains a trailing one.
        			BufferedReader reader = new BufferedReader(
        					new InputStreamReader(inStream));
        			StringBuffer sb = new StringBuffer();
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
        				sb.append(inputLine).append("\n");
        			}
        			reader.close();
        			conn.disconnect();
        			return sb.toString();
                } catch(Throwable e) {
                	e.printStackTrace();
                }
                return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Nothing is posted when toMap returns null or when anything below throws.
				if (result != null) {
					try {
						Map<String, Object> json = JsonHelper.toMap(result);
						if (json != null) {
							List<?> items = EncodeHelper.decodeList(json, "items");
							List<?> itemsDay = EncodeHelper.decodeList(json, "itemsDay");
							List<?> itemsJiong = EncodeHelper.decodeList(json, "itemsJiong");
							ArrayList<ScoreItem> weekItems = new ArrayList<ScoreItem>();
							ArrayList<ScoreItem> dayItems = new ArrayList<ScoreItem>();
							ArrayList<ScoreItem> jiongItems = new ArrayList<ScoreItem>();
							// Fills the three output lists in place; if any input array is
							// missing, all three stay empty but the notification is still posted.
							makeList(items, itemsDay, itemsJiong, weekItems, dayItems, jiongItems);

							HashMap<String, Object> userInfo = new HashMap<String, Object>();
							userInfo.put("topList", "topList");
							userInfo.put("weekItems", weekItems);
							userInfo.put("dayItems", dayItems);
							userInfo.put("jiongItems", jiongItems);
							// Echoed unchanged from the call so the listener can match the reply
							// to its request.
							userInfo.put("isTop", isTop);
							NotificationCenter.defaultCenter().postNotification("response", userInfo);
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Runs on AsyncTask's default executor; each call of this method starts an independent
		// request, so replies can arrive in any order.
		task.execute();
	}

	//can submit score request
	public static void submitableRequest(final int myScore, final int level) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
                try {
                	// Milliseconds since the epoch, sent as str and mixed into the signature, so
                	// each request carries a different sign.
                	String timeStamp = "" + System.currentTimeMillis();
                	// Double hash with Const.MD5: the timestamp is hashed, the score's decimal
                	// digits are appended, and the result is hashed again; for score 1000 the
                	// inner string is MD5(ts) + "1000".
                	String sign = Const.MD5(Const.MD5(timeStamp) + myScore);
                	//canSubmit0710.php?score=1000&str=1403339010639&sign=xxxx
                	String servicePoint = String.format("canSubmit0710.php?score=%d&str=%s&sign=%s", myScore, timeStamp, sign);
                	// The level is appended after signing, so p is not covered by this signature,
                	// unlike in updateRequest.
                	servicePoint += String.format("&p=2048_%d", level);
        			String urlPath = SERVICE_URL_PREFIX + servicePoint;
        			URL url = new URL(urlPath);
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			conn.setReadTimeout(5000);
        			conn.setRequestMethod("GET");

        			InputStream inStream = conn.getInputStream();
        			BufferedReader reader = new BufferedReader(
        					new InputStreamReader(inStream));
        			StringBuffer sb = new StringBuffer();
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
        				sb.append(inputLine).append("\n");
        			}
        			reader.close();
        			conn.disconnect();
        			return sb.toString();
                } catch(Throwable e) {
                	e.printStackTrace();
                }
                return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null body, a missing result or "false" posts showSpot; "topRank" and
				// "bottomRank" post the submitted score; "notiRank" posts a RankElements bundle;
				// any other value posts nothing.
				try {
					if (result == null) {
						HashMap<String, String> userInfo = new HashMap<String, String>();
						userInfo.put("showSpot", "showSpot");
						NotificationCenter.defaultCenter().postNotification("response", userInfo);
					} else {
						Map<String, Object> json = JsonHelper.toMap(result);
						if (json != null) {
							String jsonResult = EncodeHelper.decodeString(json, "result");
							// A missing result key is handled exactly like an explicit refusal.
							if (jsonResult == null || jsonResult.equals("false")) {
								HashMap<String, String> userInfo = new HashMap<String, String>();
								userInfo.put("showSpot", "showSpot");
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
								return;
							}
							if (jsonResult.equals("topRank")) {
								HashMap<String, Object> userInfo = new HashMap<String, Object>();
								userInfo.put("topRank", "topRank");
								userInfo.put("score", myScore);
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
								return;
							}
							else if (jsonResult.equals("bottomRank")) {
								HashMap<String, Object> userInfo = new HashMap<String, Object>();
								userInfo.put("bottomRank", "bottomRank");
								userInfo.put("score", myScore);
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
								return;
							}
							else if (jsonResult.equals("notiRank")) {
								// Missing curRank or gameTimes default to 0 here, whereas
								// curRankRequest uses -1 to mark them absent.
								int curRank = EncodeHelper.decodeInt(json, "curRank", 0);
								int gameTimes = EncodeHelper.decodeInt(json, "gameTimes", 0);
								List<?> items = EncodeHelper.decodeList(json, "items");
								List<?> itemsDay = EncodeHelper.decodeList(json, "itemsDay");
								List<?> itemsJiong = EncodeHelper.decodeList(json, "itemsJiong");
								ArrayList<ScoreItem> weekItems = new ArrayList<ScoreItem>();
								ArrayList<ScoreItem> dayItems = new ArrayList<ScoreItem>();
								ArrayList<ScoreItem> jiongItems = new ArrayList<ScoreItem>();
								makeList(items, itemsDay, itemsJiong, weekItems, dayItems, jiongItems);
								// Bundles the three lists with the server rank, the submitted
								// score and the play count into one object for the listener.
								RankElements rankElements = new RankElements(weekItems, dayItems, jiongItems, curRank, myScore, gameTimes);

								HashMap<String, Object> userInfo = new HashMap<String, Object>();
								userInfo.put("notiRank", "notiRank");
								userInfo.put("rankElements", rankElements);
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
								return;
							}
						}

					}
				} catch(Throwable e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	//update list request
	public static void updateRequest(final String name, final int score, final boolean isTop, final int level) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
                try {
                	//updateListNew.php?name=xxxx&score=2000&str=1403339010639&sign=xxxx
                	String timeStamp = "" + System.currentTimeMillis();
                	// The signed string covers the raw, unencoded name, the score and the level
                	// tag; for name Ann, score 2000 and level 1, the inner string is MD5(ts) +
                	// "Ann2000" + "2048_1".
                	String sign = Const.MD5(Const.MD5(timeStamp) + name + score + "2048_" + level);
                	String encodedName = name;
					try {
						// Encoding happens after signing; if it throws, the raw name is sent as it
						// is.
						encodedName = URLEncoder.encode(encodedName, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}


                	// The name is percent-encoded so that spaces or ampersands in it cannot break
                	// the query string.
                	String servicePoint = String.format("updateListNew.php?name=%s&score=%d&str=%s&sign=%s", encodedName, score, timeStamp, sign);
                	servicePoint += String.format("&p=2048_%d", level);
        			String urlPath = SERVICE_URL_PREFIX + servicePoint;
        			URL url = new URL(urlPath);
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			conn.setReadTimeout(5000);
        			conn.setRequestMethod("GET");

        			InputStream inStream = conn.getInputStream();
        			BufferedReader reader = new BufferedReader(
        					new InputStreamReader(inStream));
        			StringBuffer sb = new StringBuffer();
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
        				sb.append(inputLine).append("\n");
        			}
        			reader.close();
        			conn.disconnect();
        			return sb.toString();
                } catch(Throwable e) {
                	e.printStackTrace();
                }
                return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						Map<String, Object> json = JsonHelper.toMap(result);
						if (json != null) {
							String jsonResult = EncodeHelper.decodeString(json, "result");
							boolean ret = false;
							// Only the literal string "true" counts as success; a failure or any
							// other reply posts nothing.
							if (jsonResult != null && jsonResult.equals("true")) {
								ret = true;
							}

							if (ret) {

								HashMap<String, Object> userInfo = new HashMap<String, Object>();
								userInfo.put("updateList", "updateList");
								userInfo.put("isTop", isTop);
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
							}
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}

	//request my cur rank
	public static void curRankRequest(final int myScore, final int level) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
                try {
                	//curRank.php?score=1000&p=2048_1
                	String servicePoint = String.format("curRank.php?score=%d", myScore);
                	servicePoint += String.format("&p=2048_%d", level);
        			String urlPath = SERVICE_URL_PREFIX + servicePoint;
        			URL url = new URL(urlPath);
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			conn.setReadTimeout(5000);
        			conn.setRequestMethod("GET");

        			InputStream inStream = conn.getInputStream();
        			BufferedReader reader = new BufferedReader(
        					new InputStreamReader(inStream));
        			StringBuffer sb = new StringBuffer();
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
        				sb.append(inputLine).append("\n");
        			}
        			reader.close();
        			conn.disconnect();
        			return sb.toString();
                } catch(Throwable e) {
                	e.printStackTrace();
                }
                return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						Map<String, Object> json = JsonHelper.toMap(result);
						if (json != null) {
							// The -1 defaults mark missing fields, which the check below rejects.
							int curRank = EncodeHelper.decodeInt(json, "curRank", -1);
							int gameTimes = EncodeHelper.decodeInt(json, "gameTimes", -1);
							int gap = EncodeHelper.decodeInt(json, "gap", 0);
							// Posts only when rank and play count are present and gap is positive;
							// for example, curRank 12, gameTimes 30 and gap 0 post nothing.
							if (curRank >= 0 && gameTimes >= 0 && gap > 0) {
								HashMap<String, Object> userInfo = new HashMap<String, Object>();
								userInfo.put("showRank", "showRank");
								userInfo.put("curRank", curRank);
								userInfo.put("gameTimes",  gameTimes);
								userInfo.put("gap", gap);
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
							}
						}
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * Converts each array element, a map with string fields name and score, into a ScoreItem
	 * appended to the matching output list in server order, skipping null elements. If any input
	 * array is null, it returns before touching any output. A bad score makes parseInt throw,
	 * which stops the loops and propagates to the caller's catch, leaving earlier lists partly
	 * filled.
	 */
	public static void makeList(List<?> items, List<?> itemsDay, List<?> itemsJiong,
			ArrayList<ScoreItem> weekItems,
			ArrayList<ScoreItem> dayItems,
			ArrayList<ScoreItem> jiongItems) {
		if (items == null || itemsDay == null || itemsJiong == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			Map<?, ?> item = (Map<?, ?>) items.get(i);
			if (item != null) {
				String name = (String)item.get("name");
				String scoreStr = (String)item.get("score");
				// Scores arrive as strings, so "2048" becomes 2048; a null or non-numeric string
				// throws NumberFormatException.
				int score = Integer.parseInt(scoreStr);
				ScoreItem scoreItem = new ScoreItem(name, score);
				weekItems.add(scoreItem);
			}
		}
		for (int i = 0; i < itemsDay.size(); i++) {
			Map<?, ?> item = (Map<?, ?>) itemsDay.get(i);
			if (item != null) {
				String name = (String)item.get("name");
				String scoreStr = (String)item.get("score");
				int score = Integer.parseInt(scoreStr);
				ScoreItem scoreItem = new ScoreItem(name, score);
				dayItems.add(scoreItem);
			}
		}
		for (int i = 0; i < itemsJiong.size(); i++) {
			Map<?, ?> item = (Map<?, ?>) itemsJiong.get(i);
			if (item != null) {
				String name = (String)item.get("name");
				String scoreStr = (String)item.get("score");
				int score = Integer.parseInt(scoreStr);
				ScoreItem scoreItem = new ScoreItem(name, score);
				jiongItems.add(scoreItem);
			}
		}
	}




}
