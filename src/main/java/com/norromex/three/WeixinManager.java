/*
 * Holds the single Weixin API handle, which UIApplication.onCreate creates and registers. It
 * builds share messages with score text and the app icon as thumbnail. One method sends an
 * app-data message to a chat. The other sends a web page link to a chat or to the timeline.
 */
package com.norromex.three;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinManager {
    private static WeixinManager instance = null;

    public IWXAPI mWeixin;

    /**
     * Created lazily; the null check is repeated inside the class lock so that two threads cannot
     * both create an instance.
     */
    public static WeixinManager sharedManager() {
        if (instance == null) {
            synchronized (WeixinManager.class) {
                if (instance == null) {
                    instance = new WeixinManager();
                }
            }
        }

        return instance;
    }

    private WeixinManager() {
    }

    public boolean isWeixinInstalled() {
        // Returns false when the API handle has not been set.
        return mWeixin != null && mWeixin.isWXAppInstalled();
    }

    public void sendAppMessageToWeixin(int score) {
        String shareWords = String.format("我在「2048」中得了%d分，你也来挑战一下吧", score);
        // With a score of 0, the share text is replaced by one without a score.
        if (score == 0) {
            shareWords = "我发现了一个好玩的游戏「2048」，快来和我一起玩吧";
        }

        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.extInfo = "2048";

        WXMediaMessage msg = new WXMediaMessage();
        Bitmap resImage = BitmapFactory.decodeResource(UIApplication.getApp().getResources(), R.drawable.icon);
        // The icon is drawn over a white canvas of the same size, so transparent pixels come out
        // white in the thumbnail.
        Bitmap thumbImage = Bitmap.createBitmap(resImage.getWidth(), resImage.getHeight(), resImage.getConfig());
        thumbImage.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(thumbImage);
        canvas.drawBitmap(resImage, 0, 0, null);

        msg.setThumbImage(thumbImage);
        msg.title = "2048";
        msg.description = shareWords;
        msg.mediaObject = appdata;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "appdata";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWeixin.sendReq(req);
    }

    public void sendWebReqToSquare(int score, boolean isSquare) {
        String shareWords = String.format("我在「2048」中得了%d分，你也来挑战一下吧", score);
        if (score == 0) {
            shareWords = "我发现了一个好玩的游戏「2048」，快来和我一起玩吧";
        }

        WXMediaMessage msg = new WXMediaMessage();
        Bitmap resImage = BitmapFactory.decodeResource(UIApplication.getApp().getResources(), R.drawable.icon);
        Bitmap thumbImage = Bitmap.createBitmap(resImage.getWidth(), resImage.getHeight(), resImage.getConfig());
        thumbImage.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(thumbImage);
        canvas.drawBitmap(resImage, 0, 0, null);

        msg.setThumbImage(thumbImage);
        // With isSquare, the message goes to the timeline with the share text as its title.
        // Otherwise it goes to a chat, titled with the game name.
        msg.title = isSquare ? shareWords : "2048";
        msg.description = shareWords;

        WXWebpageObject ext = new WXWebpageObject();
        ext.webpageUrl = "http://www.game-studio.example/2048/";
        msg.mediaObject = ext;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = isSquare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The current time gives each request its own transaction value, unlike the fixed
        // "appdata" used above.
        req.transaction = String.valueOf(System.currentTimeMillis());

        mWeixin.sendReq(req);
    }
}
