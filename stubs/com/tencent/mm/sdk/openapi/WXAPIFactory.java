// Stand-in for the WeChat open SDK's WXAPIFactory: the stand-in WeChat is installed and logs
// each request it is sent (tag "WXAPI").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage m = req.message;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " transaction=" + req.transaction
						+ " title=" + m.title + " description=" + m.description
						+ " media=" + (m.mediaObject == null ? null : m.mediaObject.getClass().getSimpleName()));
				return true;
			}
		};
	}
}
