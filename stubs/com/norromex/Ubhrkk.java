// Stand-in for the offers wall SDK (an ad service): 0 points unless a test called
// Ubhrkk.grantPoints(int).
package com.norromex;

import android.content.Context;
import android.util.Log;

public class Ubhrkk {
	private static int points = 0;

	public static synchronized void grantPoints(int p) {
		points += p;
	}

	public static void showOffers(Context context) {
		Log.i("Ubhrkk", "showOffers: offers wall shown");
	}

	public static void getTotalMoney(Context context, GTMListener listener) {
		int p;
		synchronized (Ubhrkk.class) {
			p = points;
		}
		listener.gTMS("积分", p);
	}

	public static void spendMoney(Context context, int amount, SMListener listener) {
		int left = -1;
		synchronized (Ubhrkk.class) {
			if (amount <= points) {
				points -= amount;
				left = points;
			}
		}
		if (left >= 0) {
			listener.sMS(left);
		} else {
			listener.sMF("not enough points");
		}
	}
}
