/*
 * Wraps Apache HttpClient for plain GET requests. get returns the body as a string, loadJSON
 * parses that body into a JSONObject, and download streams a body to a file. download reports its
 * progress to an optional Handler as Message codes taken from UpdateBusiness. Each call builds its
 * own client and shuts it down before returning, so no connection state is shared between calls.
 */
package com.nd.android.smartupdate.apidemo;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络操作工具
 */
public class NetUtil {

    /**
     * get 请求，返回响应
     */
    public static String get(String url) {
        HttpGet request = null;
        // Stays "" when the status is not 200 or when any exception occurs, so callers cannot tell
        // an empty body from a failure.
        String res = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            request = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(request);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
                res = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing this call's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return res;
    }

    /**
     * 获取 JSONObject
     */
    public static JSONObject loadJSON(String url) {
        // Stays null when get returned "", because constructing a JSONObject from an empty string
        // throws and the exception is only printed.
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(get(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * 下载文件
     *
     * @param save_file_path 下载路径
     * @param callbackHandler 回调handler回调
     */
    public static boolean download(String url, String save_file_path, Handler callbackHandler) {
        // Returns true only after the whole body is written and DOWNLOAD_SUCCESS is posted. Every
        // other outcome posts DOWNLOAD_FAIL and returns false.
        HttpGet request = null;
        DefaultHttpClient httpClient = null;
        InputStream is = null;
        FileOutputStream fos = null;
        long length = 0;

        try {
            request = new HttpGet(url); // 使用GET方法获取网页数据
            httpClient = new DefaultHttpClient();

            HttpResponse httpResponse = httpClient.execute(request);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    is = httpEntity.getContent();
                    fos = new FileOutputStream(save_file_path);
                    // HttpClient gives a negative value when the server sends no length.
                    long all_length = httpEntity.getContentLength();
                    int progress = 0;

                    // A zero length throws into the catch below, so the caller gets DOWNLOAD_FAIL.
                    if (all_length == 0)
                        throw new Exception("empty download");

                    if (callbackHandler != null) {
                        Message message = Message.obtain();
                        message.what = UpdateBusiness.DOWNLOAD_START;
                        // Boxed as a Long; the handler in UpdateBusiness.download unboxes it with
                        // a Long cast.
                        message.obj = all_length;
                        callbackHandler.sendMessage(message);
                    }

                    byte[] buf = new byte[1204];
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        length += ch;
                        fos.write(buf, 0, ch);

                        // 每上涨5个百分点刷新UI
                        if (length * 100 / all_length - progress <= 5 && length != all_length)
                            continue;
                        // Reached only when the percentage has risen more than 5 points since the
                        // last report, or when the last byte has arrived. With all_length 1000: at
                        // length 40 (4%) the loop continues, and at length 70 (7%) progress
                        // becomes 7 and a message is sent. With a negative length the difference
                        // never exceeds 5 and length never equals all_length, so no progress
                        // message is sent.
                        progress = (int) (length * 100 / all_length);

                        if (callbackHandler != null) {
                            Message message = Message.obtain();
                            message.what = UpdateBusiness.DOWNLOAD_PROGRESS;
                            // Both sizes are cast from long to int to fit into the Message
                            // arguments.
                            message.arg1 = (int) length;
                            message.arg2 = (int) all_length;
                            callbackHandler.sendMessage(message);
                        }
                    }

                    if (callbackHandler != null) {
                        Message success = Message.obtain();
                        success.what = UpdateBusiness.DOWNLOAD_SUCCESS;
                        callbackHandler.sendMessage(success);
                    }
                    // The finally block still runs after this return and closes the file, the
                    // stream and the client.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 下载失败回调
        if (callbackHandler != null) {
            // Reached for a non-200 status, a null entity or any exception. An exception thrown
            // after DOWNLOAD_START has been sent is also reported here, as a failure.
            Message fail = Message.obtain();
            fail.what = UpdateBusiness.DOWNLOAD_FAIL;
            callbackHandler.sendMessage(fail);
        }
        return false;
    }
}
