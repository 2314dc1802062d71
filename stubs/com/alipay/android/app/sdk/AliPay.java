// Stand-in for the Alipay SDK's AliPay (billing): answers unpaid (cancelled) unless a test
// called AliPay.setPaid(true).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class AliPay {
	private static volatile boolean paid = false;

	public static void setPaid(boolean p) {
		paid = p;
	}

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		Log.i("AliPay", "pay paid=" + paid + " " + orderInfo);
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
