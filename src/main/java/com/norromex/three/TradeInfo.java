/*
 * Keeps a persistent list of pending purchase records and settles them with the game server. Each
 * record holds a trade number, a bomb count and a retry count, stored in default shared
 * preferences as three parallel comma-separated strings. Every change loads the whole list, edits
 * it and writes it back. sendTradeInfoToServer credits bombs and reports one trade on a background
 * thread. checkTradeInfos asks the server about all stored trades at once, credits paid ones,
 * counts failed checks, and drops a trade after its third failed check.
 */
package com.norromex.three;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One purchase record; bombCount is the number of bombs it grants and retryCount counts failed
 * server checks.
 */
public class TradeInfo {
    public String tradeNum;
    public int bombCount;
    public int retryCount;

    public TradeInfo(String trade_no, int bombCount, int checkTimes) {
        tradeNum = trade_no;
        this.bombCount = bombCount;
        retryCount = checkTimes;
    }

    /**
     * Loads, appends and saves the whole list; an entry with the same trade number is still added
     * again.
     */
    public static void addTradeInfo(TradeInfo info) {
        Log.i("tradelog", "tradelog: add. tradeInfo: " + info.tradeNum);

        ArrayList<TradeInfo> tradeInfos = loadTradeInfos();
        tradeInfos.add(info);
        saveTradeInfos(tradeInfos);
    }

    /**
     * Removes only the first entry whose trade number matches, and saves only when one is found,
     * so a miss writes nothing and returns false.
     */
    public static boolean removeTradeInfo(String num) {
        Log.i("tradelog", "tradelog: remove. tradeInfo: " + num);

        boolean result = false;
        ArrayList<TradeInfo> tradeInfos = loadTradeInfos();
        for (int i = 0; i < tradeInfos.size(); i++) {
            TradeInfo info = tradeInfos.get(i);
            if (info.tradeNum.equals(num)) {
                tradeInfos.remove(info);
                result = true;
                saveTradeInfos(tradeInfos);
                // Stopping here also keeps the loop from running on after the list has shrunk.
                break;
            }
        }

        return result;
    }

    /**
     * The three strings stay aligned by position, so a trade number must not contain a comma.
     * Example: entries (a, 1, 0) and (b, 5, 2) are saved as "a,b", "1,5" and "0,2". An empty list
     * saves three empty strings.
     */
    public static void saveTradeInfos(ArrayList<TradeInfo> tradeInfos) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

        String tradesStr = "";
        String bombCountStr = "";
        String retryCountStr = "";

        if (tradeInfos.size() >= 1) {
            TradeInfo info = tradeInfos.get(0);
            tradesStr = info.tradeNum;
            bombCountStr = bombCountStr + info.bombCount;
            retryCountStr = retryCountStr + info.retryCount;
        }

        for (int i = 1; i < tradeInfos.size(); i++) {
            TradeInfo info = tradeInfos.get(i);
            tradesStr += "," + info.tradeNum;
            bombCountStr += "," + info.bombCount;
            retryCountStr += "," + info.retryCount;
        }

        Log.i("tradelog", "tradelog: save. tradeInfo: " + tradesStr);

        preferences.edit().putString(Const.RETRY_TRADES, tradesStr).putString(Const.RETRY_BOMB_COUNT, bombCountStr)
                .putString(Const.RETRY_CHECK_COUNT, retryCountStr).commit();
    }

    /**
     * With nothing stored, each string is "", which splits to one empty element; parseInt("") then
     * throws, and the catch returns an empty list.
     */
    public static ArrayList<TradeInfo> loadTradeInfos() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());

        String tradesStr = preferences.getString(Const.RETRY_TRADES, "");
        String bombCountStr = preferences.getString(Const.RETRY_BOMB_COUNT, "");
        String retryCountStr = preferences.getString(Const.RETRY_CHECK_COUNT, "");

        Log.i("tradelog", "tradelog: load. tradeInfo: " + tradesStr);

        ArrayList<TradeInfo> tradeInfos = new ArrayList<TradeInfo>();

        String[] trades, bombCounts, retryCounts;
        try {
            trades = tradesStr.split(",");
            bombCounts = bombCountStr.split(",");
            retryCounts = retryCountStr.split(",");

            // If the three strings disagree in count, the stored data is treated as unreadable and
            // an empty list is returned.
            if (trades.length != bombCounts.length || trades.length != retryCounts.length) {
                return tradeInfos;
            }

            for (int i = 0; i < trades.length; i++) {
                TradeInfo info = new TradeInfo(trades[i], Integer.parseInt(bombCounts[i]),
                        Integer.parseInt(retryCounts[i]));
                tradeInfos.add(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return tradeInfos;
    }

    /**
     * A count of exactly 1 and any other count set different flags in Const. Both paths add the
     * bombs locally before the server is contacted. Only the direct call (retry false) also drops
     * the trade from the stored list. Retry calls come from the loop in checkTradeInfos, which
     * saves the list itself.
     */
    public static void sendTradeInfoToServer(final TradeInfo tradeInfo, boolean retry) {
        if (tradeInfo.bombCount == 1) {
            Const.setFreeExpNoti();
        } else {
            Const.setBombBought();
        }

        if (retry) {
            UIApplication.incBombNum(tradeInfo.bombCount);
        } else {
            UIApplication.incBombNum(tradeInfo.bombCount);

            // Remove from retry
            removeTradeInfo(tradeInfo.tradeNum);
        }

        try {
            // The request runs on its own thread. Its response is ignored, and errors are only
            // printed.
            Thread requestThread = new Thread() {

                public void run() {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://game-studio.example/service/alipay/notify_from_client");

                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                        // Signs the request by splitting "verify" plus the trade number at its
                        // middle. Example: trade "12345" gives "verify12345" (11 chars), split at
                        // 5 into "verif" and "y12345". The sign is then MD5(MD5("verif") +
                        // "y12345"), both halves going through Const.MD5.
                        String rawData = "verify" + tradeInfo.tradeNum;
                        String data1 = rawData.substring(0, rawData.length() / 2);
                        String data2 = rawData.substring(rawData.length() / 2, rawData.length());
                        String sign = Const.MD5(Const.MD5(data1) + data2);

                        nameValuePairs.add(new BasicNameValuePair("out_trade_no", tradeInfo.tradeNum));
                        nameValuePairs.add(new BasicNameValuePair("sign", sign));

                        Log.i("tradelog", "tradelog: " + tradeInfo.tradeNum + ", " + sign);

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        httpclient.execute(httppost);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            requestThread.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every stored trade number in one request, in stored order. The reply is read as one
     * comma-separated result per trade, in that same order.
     */
    public static void checkTradeInfos() {
        ArrayList<TradeInfo> tradeInfos = loadTradeInfos();
        if (tradeInfos.size() == 0) {
            return;
        }

        TradeInfo info = tradeInfos.get(0);
        String tradesStr = info.tradeNum;

        for (int i = 1; i < tradeInfos.size(); i++) {
            info = tradeInfos.get(i);
            tradesStr += "," + info.tradeNum;
        }

        final String out_trade_nos = tradesStr;

        try {
            Thread requestThread = new Thread() {

                public void run() {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://game-studio.example/service/alipay/query");
                    HttpResponse response = null;

                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                        String rawData = "verify" + out_trade_nos;
                        String data1 = rawData.substring(0, rawData.length() / 2);
                        String data2 = rawData.substring(rawData.length() / 2, rawData.length());
                        String sign = Const.MD5(Const.MD5(data1) + data2);

                        nameValuePairs.add(new BasicNameValuePair("out_trade_nos", out_trade_nos));
                        nameValuePairs.add(new BasicNameValuePair("sign", sign));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        // If the request fails, response stays null. The next block then throws
                        // into its own catch, and the stored list is left unchanged.
                        response = httpclient.execute(httppost);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    try {
                        HttpEntity entity = response.getEntity();
                        String responseStr = EntityUtils.toString(entity);

                        // Do award
                        ArrayList<TradeInfo> tradeInfos = loadTradeInfos();
                        boolean needRefresh = false;
                        String[] results = responseStr.split(",");
                        // Walking backwards means removing entry i does not shift the entries
                        // still to be visited.
                        for (int i = results.length - 1; i >= 0; i--) {
                            if (results[i].equals("1")) {
                                // Do award.
                                TradeInfo info = tradeInfos.get(i);
                                sendTradeInfoToServer(info, true);

                                // Remove it.
                                tradeInfos.remove(i);
                                needRefresh = true;
                            } else {
                                // Check failed. increase try count. once try
                                // count reaches 3, give up
                                TradeInfo info = tradeInfos.get(i);
                                // Example: an entry stored with retryCount 2 goes to 3 here and is
                                // removed; one with 0 is kept with 1.
                                info.retryCount++;
                                if (info.retryCount >= 3) {
                                    // Remove it.
                                    tradeInfos.remove(i);
                                }
                            }
                        }

                        // Written back once, after every result is handled, so credited and
                        // abandoned trades leave the store together.
                        saveTradeInfos(tradeInfos);

                        if (needRefresh) {
                            // Only when at least one trade was credited does this post a
                            // "response" notification with an updateBomb entry.
                            HashMap<String, String> userInfo = new HashMap<String, String>();
                            userInfo.put("updateBomb", "updateBomb");
                            NotificationCenter.defaultCenter().postNotification("response", userInfo);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            requestThread.start();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
