/*
 * The Application subclass. It exposes itself through a static getter, posts work to the main
 * thread, and keeps the player's bomb count in default shared preferences. At startup onCreate
 * prepares the app folder on external storage, then sets up push, the Weixin API, install records,
 * a .nomedia marker and the image loader. checkNewPoint turns any points reported by the Ubhrkk
 * service into bombs.
 */
package com.norromex.three;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.norromex.GTMListener;
import com.norromex.SMListener;
import com.norromex.Ubhrkk;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class UIApplication extends Application {

    private static UIApplication app = null;

    /**
     * Returns null until onCreate has run; callers such as TradeInfo depend on that having
     * happened.
     */
    public static UIApplication getApp() {
        return app;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
    }

    private Handler mMainThreadHandler = null;

    /**
     * Runs r on the thread that created the handler in onCreate. Before then, the runnable is
     * dropped and an error is logged.
     */
    public void postInMainThread(Runnable r) {
        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(r);
        } else {
            Log.e("appDelegate", "postInMainThread, when mHandler is null!");
        }
    }

    public void postInMainThread(Runnable r, int delayMillis) {
        if (mMainThreadHandler != null) {
            mMainThreadHandler.postDelayed(r, delayMillis);
        } else {
            Log.e("appDelegate", "postInMainThread, when mHandler is null!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so everything later in startup that calls getApp finds the instance.
        app = this;
        mMainThreadHandler = new Handler();

        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File rootPath = new File(Const.appPath());
        if (isSDPresent) {
            // A plain file at the app path would stop mkdirs from creating the folder, so it is
            // deleted first.
            if (rootPath.exists() && !rootPath.isDirectory()) {
                rootPath.delete();
            }

            if (!rootPath.exists()) {
                rootPath.mkdirs();
            }
        }

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        WeixinManager.sharedManager().mWeixin = WXAPIFactory.createWXAPI(this, Const.Weixin_AppId);
        WeixinManager.sharedManager().mWeixin.registerApp(Const.Weixin_AppId);

        Const.setInstallTime();
        Const.checkOldUser();

        // Add empty .nomedia
        File file = new File(Const.appPath() + ".nomedia");
        if (isSDPresent && !file.exists()) {
            new File(Const.appPath()).mkdirs();
            try {
                FileWriter f = new FileWriter(Const.appPath() + ".nomedia");
                f.close();

                // Refresh gallery
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        File diskCachePath = getExternalCacheDir();
        if (diskCachePath != null && !diskCachePath.exists()) {
            diskCachePath.mkdirs();
        }

        // Uses one loader thread at priority 3 (NORM_PRIORITY 5 minus 2) and a 2 MB memory cache
        // holding one size per image. LIFO order means the most recently requested images load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(2 * 1024 * 1024).threadPoolSize(1)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public static void checkNewPoint() {

        // 查询剩余的点数
        Ubhrkk.getTotalMoney(getApp(), new GTMListener() {
            @Override
            public void gTMS(String arg0, long arg1) {
                // The long balance is cast to int. Only a positive balance leads to any action.
                final int remainedPoints = (int) arg1;

                if (remainedPoints > 0) {
                    Const.setBombBought();

                    Map<String, String> purchase = new HashMap<String, String>();
                    purchase.put("B_BestScore", Const.scoreReport(Const.highestScore()));
                    purchase.put("C_GameCount", Const.userGameCount());
                    purchase.put("D_GameTime", Const.userTime());

                    MobclickAgent.onEvent(UIApplication.getApp(), "get_money2", purchase);

                    // 消耗点数
                    Ubhrkk.spendMoney(UIApplication.getApp(), remainedPoints, new SMListener() {
                        @Override
                        public void sMS(long arg0) {
                            // 点数消耗成功
                            incBombNum(remainedPoints);
                        }

                        @Override
                        public void sMF(String arg0) {
                        }
                    });
                }
            }

            @Override
            public void gTMF(String arg0) {
            }
        });
    }

    // Dealing with bomb
    public static int getBombNum() {
        // Returns 0 when the application instance is not set yet.
        int bombCount = 0;
        if (app != null) {
            SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
            bombCount = info.getInt(Const.BOMB_NUM, 0);
        }

        return bombCount;
    }

    /**
     * Read-modify-write with a synchronous commit; a negative inc lowers the count. Does nothing
     * if the application is not set yet.
     */
    public static void incBombNum(int inc) {
        if (app != null) {
            SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
            int bombCount = info.getInt(Const.BOMB_NUM, 0);
            info.edit().putInt(Const.BOMB_NUM, bombCount + inc).commit();
        }
    }
}
