/*
 * Checks a remote update service and, when an update is available, sends the user to the store app
 * identified by PACKAGENAME_91. checkUpdate builds a query from the app's package data, fetches
 * JSON on a worker thread and hands a Response to the listener through a Handler on the main
 * thread. It also stores the download URL in the static url_91, which startInstall91AndUpdate
 * reads later, so a check must have completed first. If the store app is missing, its APK is
 * downloaded into the files directory and made readable with chmod. A receiver is registered and
 * the installer is opened; when the package-added event arrives, the receiver deletes the APK and
 * opens the update page.
 */
package com.nd.android.smartupdate.apidemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;

public class UpdateBusiness {
    /**
     * The store app's package: hasInstalled looks it up, updateFrom91 restricts its intent to it,
     * and the install receiver matches against it.
     */
    private static final String PACKAGENAME_91 = "com.dragon.android.pandaspace"; // 91助手包名
    /**
     * When this flag is on and debugInfo is non-null, checkUpdate and updateFrom91 use debugInfo's
     * values instead of the running app's own.
     */
    private static boolean enable_debug = false;
    private static DebugInfo debugInfo = null;
    // 91通道更新地址
    private static String url_91 = "";
    private static final String TAG = "UpdateBusiness";


    /**
     * Values for Message.what, posted by NetUtil.download and handled by the switch in download.
     */
    public static final int DOWNLOAD_START = 0; //下载开始
    public static final int DOWNLOAD_PROGRESS = 1; // 更新进度
    public static final int DOWNLOAD_SUCCESS = 2; //下载成功
    public static final int DOWNLOAD_FAIL = 3; //下载失败

    /**
     * Read on each later call. Passing a null info turns the override off even when flag is true.
     */
    public static void setEnableDebug(boolean flag, DebugInfo info) {
        enable_debug = flag;
        debugInfo = info;
    }

    /**
     * 调用此接口检测版本
     *
     * @param ctx      上下文
     * @param app_id   商户app_id
     * @param app_token 商户app_token
     */
    public static void checkUpdate(final Context ctx, String app_id, String app_token, final CallbackListener listener) {
        // The Handler created below binds to the calling thread's Looper, so this check makes the
        // listener run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("checkUpdate should be called on main thread");
        }

        // If any lookup below throws, the exception is only printed and the request is still sent
        // with whatever parameters were appended up to that point.
        String url = "https://appupdate.sj.91.com/service.ashx?act=301";
        try {
            String package_name = ctx.getPackageName();
            String version_name = "";
            // Used only when getPackageInfo returns null.
            int version_code = 1;
            int platform_version = Build.VERSION.SDK_INT;

            PackageInfo packageinfo = ctx.getPackageManager().getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            if (packageinfo != null) {
                version_code = packageinfo.versionCode;
                version_name = packageinfo.versionName;
            }
            // Hash of the installed APK file. It is null when the lookup fails, and string
            // concatenation then appends the text "null".
            String md5 = getMd5(ctx, package_name);

            if (enable_debug && debugInfo != null) {
                app_id = debugInfo.app_id;
                app_token = debugInfo.app_token;
                package_name = debugInfo.packageName;
                version_name = debugInfo.versionName;
                version_code = debugInfo.versionCode;
                md5 = debugInfo.md5;
            }

            url += "&app_id=" + app_id;
            url += "&app_token=" + app_token;
            url += "&packageName=" + package_name;
            // Only the version name is URL-encoded; every other value is appended as it is.
            url += "&versionName=" + URLEncoder.encode(version_name, "UTF-8");
            url += "&versionCode=" + version_code;
            url += "&platformVersion=" + platform_version;
            url += "&md5=" + md5;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String tempUrl = url;
        // Unwraps the Response from msg.obj. If listener is null, the result is dropped.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (listener != null) {
                    Response resp = (Response) msg.obj;
                    listener.callback(resp);
                }
            }
        };

        new Thread() {
            public void run() {
                // Sent even when the request or parsing fails; the listener then receives a
                // Response whose fields were never set.
                Response resp = new Response();
                try {
                    JSONObject jsonObj = NetUtil.loadJSON(tempUrl);
                    // loadJSON yields null for a network error, a non-200 status or a body that is
                    // not JSON.
                    if (jsonObj == null)
                        throw new Exception("no update info");

                    resp.setUpdateType(jsonObj.optInt("updateType"));
                    resp.setMessage(jsonObj.optString("message"));
                    resp.setPackageName(jsonObj.optString("packageName"));
                    resp.setName(jsonObj.optString("name"));
                    resp.setVersionName(jsonObj.optString("versionName"));
                    resp.setVersionCode(jsonObj.optInt("versionCode"));
                    resp.setFullSize(jsonObj.optInt("fullSize"));
                    resp.setPatchSize(jsonObj.optInt("patchSize"));
                    resp.setUpdateInfo(jsonObj.optString("updateInfo"));
                    String updateInfo = resp.getUpdateInfo();

                    if (updateInfo != null) {
                        // Turns the HTML update notes into plain text. optString returns "" for a
                        // missing key, so this step always runs.
                        resp.setUpdateInfo(Html.fromHtml(updateInfo).toString());
                    }

                    String url = jsonObj.optString("downurl");
                    if (url != null) {
                        resp.setUrl(URLDecoder.decode(url, "UTF-8"));
                        // Written from this worker thread and read later by
                        // startInstall91AndUpdate as the APK download address.
                        url_91 = resp.getUrl();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The what code 0 is ignored by the handler; only obj is used.
                Message msg = handler.obtainMessage(0, resp);
                handler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * 调用此接口更新，会检查91状态，如没有安装则会下载并安装91助手，如已安装则会跳转到更新页面。
     */
    public static void startInstall91AndUpdate(final Context ctx, final IUpdateCallback callback) {
        // download creates its Handler on the calling thread, so the progress callbacks arrive on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("startUpdate should be called on main thread");
        }
        if (hasInstalled(ctx)) {
            updateFrom91(ctx);
        } else {
            // url_91 is still "" if no checkUpdate response has arrived yet.
            download(ctx, url_91, callback);
        }
    }

    /**
     * 调用此接口可以启动91更新页面，如果91没有安装则尝试打开应用市场。
     */
    public static void startUpdate(final Context ctx) {
        updateFrom91(ctx);
    }

    /**
     * First tries the store app's own details scheme, with auto-download extras, limited to
     * PACKAGENAME_91. If nothing resolves, it falls back to a generic market details URI, and if
     * that does not resolve either, nothing happens. NEW_TASK is set because ctx may not be an
     * Activity.
     */
    static void updateFrom91(final Context ctx) {
        try {
            String packageName = ctx.getPackageName();
            if (enable_debug && debugInfo != null) {
                packageName = debugInfo.packageName;
            }

            Uri uri = Uri.parse("91market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("AUTODOWNLOAD", true);
            intent.putExtra("FROMUPDATE", true);
            intent.setPackage(PACKAGENAME_91);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Checking resolution before calling startActivity avoids ActivityNotFoundException.
            boolean support = queryActivity(ctx, intent);

            if (support) {
                ctx.startActivity(intent);
            } else {
                Uri my_uri = Uri.parse("market://details?id=" + packageName);
                Intent my_intent = new Intent(Intent.ACTION_VIEW, my_uri);
                my_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                support = queryActivity(ctx, my_intent);

                if (support) {
                    ctx.startActivity(my_intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载91助手安装包
     */
    private static void download(final Context ctx, final String url, final IUpdateCallback downloadCallback) {
        // The Handler turns each download Message code into the matching IUpdateCallback call on
        // the thread that created the Handler; the worker thread below performs the download and
        // then starts the install.
        final String path = getDownloadPath(ctx);
        final Handler callbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_START:
                        Log.d(TAG, "91助手下载开始");
                        if (downloadCallback != null) {
                            // NetUtil.download stores the total length as a boxed Long.
                            long length = (Long) msg.obj;
                            downloadCallback.onDownloadStart(length);
                        }
                        break;
                    case DOWNLOAD_PROGRESS:
                        // Byte counts that NetUtil.download cast to int.
                        int progress = msg.arg1;
                        int allSize = msg.arg2;
                        String temp = Formatter.formatFileSize(ctx, progress);
                        String all = Formatter.formatFileSize(ctx, allSize);
                        Log.d(TAG, "91助手下载已完成：" + temp + " 总大小:" + all);
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadProgress(progress, allSize);
                        }
                        break;
                    case DOWNLOAD_SUCCESS:
                        Log.d(TAG, "91助手下载成功");
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadSuccess();
                        }
                        break;
                    case DOWNLOAD_FAIL:
                        Log.d(TAG, "91助手下载失败");
                        if (downloadCallback != null) {
                            downloadCallback.onFail();
                        }
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                // Blocks this worker thread. The install steps below run only when the whole file
                // was saved.
                boolean ret = NetUtil.download(url, path, callbackHandler);
                if (ret) {
                    // Ignores every package except PACKAGENAME_91. On a match it deletes the APK,
                    // reports success and unregisters itself so that it fires only once, then
                    // opens the update page.
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        public void onReceive(Context context, Intent intent) {
                            try {
                                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                                    // The intent data is "package:<name>", so the scheme-specific
                                    // part is the package name.
                                    String packageName = intent.getData().getSchemeSpecificPart();
                                    if (packageName == null || !packageName.equals(PACKAGENAME_91)) {
                                        return;
                                    }

                                    Log.d(TAG, "91助手安装成功");
                                    File f = new File(path);
                                    if (f.exists()) {
                                        f.delete();
                                    }

                                    if (downloadCallback != null) {
                                        downloadCallback.onInstallSuccess();
                                    }

                                    context.unregisterReceiver(this);
                                    updateFrom91(context);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    // Registered before the installer is launched, so the package-added event
                    // cannot arrive before the receiver is listening.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    intentFilter.addDataScheme("package");
                    ctx.registerReceiver(receiver, intentFilter);

                    // 如果保存在私有目录，先修改读权限
                    if (isPrivateStoreDir(ctx, path)) {
                        changeDirectoryPrivilege(ctx, path);
                    }
                    installPackage(ctx, path);

                    if (downloadCallback != null) {
                        // Called directly on this worker thread, not through callbackHandler,
                        // unlike the download callbacks.
                        downloadCallback.onInstallStart();
                    }
                }
            }
        }.start();
    }

    private static String getDownloadPath(final Context ctx) {
        // Either branch yields <filesDir>/91assistant.apk, so isPrivateStoreDir is true for this
        // path.
        String file_name = "91assistant.apk";
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = ctx.getFilesDir() + "/" + file_name;
        } else {
            path = ctx.getFilesDir() + "/" + file_name;
        }
        return path;
    }

    /**
     * Walks from path up through its parent directories, running chmod on each, and stops at the
     * parent of the files directory. For <data>/files/91assistant.apk it changes the APK, then
     * <data>/files, then stops at <data>. Only paths inside the files directory are processed, so
     * the walk always reaches stopDir.
     */
    static void changeDirectoryPrivilege(final Context ctx, String path) {
        try {
            if (isPrivateStoreDir(ctx, path)) {
                String stopDir = new File(ctx.getFilesDir().getAbsolutePath()).getParent();
                String endPath = path;

                while (true) {
                    if (endPath.equals(stopDir)) {
                        break;
                    }
                    changeFilePrivilege(endPath);

                    // update endPath to it's parent directory
                    endPath = new File(endPath).getParent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void changeFilePrivilege(String path) {
        try {
            // Runs chmod 755 as a separate process and waits for it to finish; the exit code is
            // not checked.
            String command[] = new String[]{"chmod", "755", path};
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean isPrivateStoreDir(final Context ctx, final String path) {
        // A plain string-prefix test against the absolute files directory path; a null path gives
        // false.
        if (path != null && path.startsWith(ctx.getFilesDir().getAbsolutePath())) {
            return true;
        }
        return false;
    }

    static void installPackage(final Context ctx, String path) {
        try {
            File file = new File(path);

            // Nothing is started when the file is missing.
            if (file.exists()) {
                Uri packageUri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // File Uri plus the APK MIME type, so the system package installer handles the
                // view intent.
                intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean hasInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which the catch
            // turns into false.
            PackageInfo packageinfo = pm.getPackageInfo(PACKAGENAME_91, PackageManager.GET_ACTIVITIES);
            if (packageinfo != null)
                return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // 在系统中查询意图
    private static boolean queryActivity(final Context ctx, Intent intent) {
        // True only when at least one activity can handle the intent; any exception leaves it
        // false.
        boolean support = false;
        PackageManager pm = ctx.getPackageManager();

        try {
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (!infos.isEmpty()) {
                support = true;
            }
        } catch (Exception e) {
        }

        return support;
    }

    // 获取包的md5值
    public static String getMd5(Context context, String package_name) {
        String md5 = null;
        try {
            // sourceDir is the installed APK's path, so the hash covers the package file itself.
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(package_name, 0);
            if (appinfo != null) {
                File sourceFile = new File(appinfo.sourceDir);
                String path = sourceFile.getAbsolutePath();
                md5 = getFileMD5(path);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md5;
    }

    private static String getFileMD5(String path) {
        String result = null;

        File file = new File(path);
        // Returns null for a path that is not a regular file.
        if (file.isFile()) {
            byte buffer[] = new byte[1024];
            MessageDigest digest;
            FileInputStream in = null;

            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                int len = -1;
                while ((len = in.read(buffer, 0, 1024)) != -1) {// 循环读取文件赋值给message
                    digest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A read failure returns null rather than a partial hash.
                return result;
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                }
            }

            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // the padding below restores the full 32 hex digits; a 30-character result gets "00"
            // prepended.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = bigInt.toString(16);

            int N = 32;
            int s = N - result.length();
            if (s > 0) {
                String zero = "00000000000000000000000000000000".substring(0, s);
                result = zero + result;
            }
        }

        return result;
    }

    /**
     * Field values that replace the real app id, token, package name, version and hash while debug
     * mode is on.
     */
    public static class DebugInfo {
        public String app_id, app_token;
        public String packageName, versionName, md5;
        public int versionCode;
    }
}
