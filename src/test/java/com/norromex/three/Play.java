/*
 * Drives MainActivity under Robolectric the way a player would, and gives the job tests the same
 * helpers. start builds the activity into the shared static controller. step turns one step string
 * into a swipe, a click, a text entry, a back press or a settle, and ends by idling the main
 * looper once. topDialog and topWindow pick where input and reading go: the newest dialog still
 * showing, otherwise the activity's decor view. Work started by services or other threads needs
 * settle after the step, and finish must end every test so the static controller does not outlive
 * it.
 */
package com.norromex.three;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The launcher: runs the game in Robolectric the way a player uses it and plays the steps of
 * -Dplay (left, right, up, down, tile:M,N, tap:ID, tap:ID:N, text:ID=VALUE, back, wait). The
 * job tests drive the game through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Every static helper reads this. It is null between finish and the next start, and then
	 * activity() throws a NullPointerException.
	 */
	static ActivityController<MainActivity> controller;

	@Test
	public void play() throws Exception {
		start();
		report("start");
		// An unset or blank property splits into one empty string, which the isEmpty check skips,
		// so only the start report and the screenshot are produced.
		for (String step : System.getProperty("play", "").trim().split("\\s+")) {
			if (!step.isEmpty()) {
				step(step);
				report(step);
			}
		}
		// The path is relative to the working directory.
		screen("target/screen.png");
	}

	/** Starts the stand-in servers and the game, as the player's device would. */
	public static MainActivity start() {
		StandInServer.start();
		// Gives the external storage directory 100000 total, free and available blocks, so
		// free-space queries on it get figures under Robolectric.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// setup() takes the activity through create, start, resume and making it visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Leaves the game, as a player closing it; tests end with it. */
	public static void finish() {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
		controller = null;
	}

	public static MainActivity activity() {
		return controller.get();
	}

	/** Runs the services the app started, lets background work finish and idles the main looper. */
	public static void settle() {
		// Twenty rounds of at least 100 ms each, so one settle lasts about two seconds. Each round
		// starts at most one queued service, so services queued beyond twenty stay unstarted.
		for (int i = 0; i < 20; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent != null) {
				try {
					@SuppressWarnings("unchecked")
					Class<Service> service = (Class<Service>) Class.forName(intent.getComponent().getClassName());
					// Robolectric only records started services. This builds the service class
					// named in the intent and delivers the intent once, with flags 0 and start id
					// 1.
					Robolectric.buildService(service, intent).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			// Idles before the sleep to run what the service posted, sleeps so other threads can
			// finish and post back, then idles again to run those results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt ends settling at once.
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void step(String step) {
		// Splits only at the first colon, so "tap:btn_buy:1" gives "tap" and "btn_buy:1". A step
		// that needs an argument but has none fails on parts[1] with
		// ArrayIndexOutOfBoundsException.
		String[] parts = step.split(":", 2);
		switch (parts[0]) {
		case "left": swipe(-1, 0); break;
		case "right": swipe(1, 0); break;
		case "up": swipe(0, -1); break;
		case "down": swipe(0, 1); break;
		case "wait": settle(); break;
		case "back": back(); break;
		case "tile": {
			String[] mn = parts[1].split(",");
			// Uses a row-major index: "tile:2,3" clicks mTiles[2 * COL_NUM + 3]. Row and column
			// are not range-checked here.
			activity().mTiles[Integer.parseInt(mn[0]) * Const.COL_NUM + Integer.parseInt(mn[1])].performClick();
			break;
		}
		case "tap": {
			String[] idn = parts[1].split(":");
			// The optional N picks among views that share an id, counted from zero in pre-order.
			// Without N the first match is used.
			view(idn[0], idn.length > 1 ? Integer.parseInt(idn[1]) : 0).performClick();
			break;
		}
		case "text": {
			// The limit of 2 keeps any later "=" in the value, so "text:name_edit=a=b" sets "a=b".
			String[] kv = parts[1].split("=", 2);
			((EditText) view(kv[0], 0)).setText(kv[1]);
			break;
		}
		default: throw new IllegalArgumentException("unknown step " + step);
		}
		// Idles only once, so services and background threads started by the step still need
		// settle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A swipe across the board; while a dialog covers the board it reaches nothing. */
	static void swipe(int dx, int dy) {
		if (topDialog() != null) {
			System.out.println("(a dialog covers the board)");
			return;
		}
		View root = topWindow();
		// The gesture starts at the window centre and travels 300 px. For left it moves to x - 150
		// and lifts at x - 300; for down it moves to y + 150 and lifts at y + 300.
		float x = root.getWidth() / 2f, y = root.getHeight() / 2f, d = 300;
		// All three events share down time t, with event times t, t + 50 and t + 100, so the
		// gesture lasts 100 ms.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx * d / 2, y + dy * d / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx * d, y + dy * d, 0));
	}

	/** Back closes the top dialog; on the game screen it leaves the game, which the player starts again. */
	static void back() {
		Dialog dialog = topDialog();
		if (dialog != null) {
			dialog.onBackPressed();
			return;
		}
		// With no dialog showing, the activity is destroyed and a fresh one is built. Only what
		// the app saved survives, which is how the job tests check restoring.
		finish();
		System.out.println("left the game; starting it again");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
	}

	public static Dialog topDialog() {
		// The list keeps dialogs in the order they were shown and may still hold dismissed ones,
		// hence the isShowing check while walking back from the newest.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public static View topWindow() {
		Dialog dialog = topDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	/** The n-th view with the id of that name in the top window. */
	public static View view(String idName, int n) {
		List<View> found = new ArrayList<View>();
		try {
			// Finds the public static R.id field of that name by reflection. An unknown name fails
			// and is rethrown as IllegalArgumentException without its cause.
			collect(topWindow(), R.id.class.getField(idName).getInt(null), found);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no id " + idName);
		}
		// n counts from zero, so n equal to the number of matches is already too many.
		if (found.size() <= n) {
			throw new IllegalArgumentException("no view " + idName + ":" + n + " in the top window");
		}
		return found.get(n);
	}

	/**
	 * Walks depth-first in pre-order: a parent comes before its children, and children come in
	 * index order. This fixes the numbering used by "tap:ID:N".
	 */
	static void collect(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	public static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		texts(topWindow(), texts);
		return texts;
	}

	static void texts(View v, List<String> texts) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole. Empty texts are left out too, and both shift the indices the tests read
		// from texts().
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	static void report(String step) {
		GameManager game = activity().mGameManager;
		StringBuilder sb = new StringBuilder("== " + step + "\n");
		for (int i = 0; i < Const.ROW_NUM; i++) {
			for (int j = 0; j < Const.COL_NUM; j++) {
				int w = game.getWeight(i, j);
				// Each cell is right-aligned in six columns: 0 prints ".", TILE_BARRIER prints
				// "#", and any other weight prints as is, e.g. 2048 as "  2048".
				sb.append(String.format("%6s", w == 0 ? "." : w == Const.TILE_BARRIER ? "#" : "" + w));
			}
			sb.append("\n");
		}
		sb.append(String.format("score %d  best %d  bombs %d  mode %s  theme %s\n", game.score(),
				game.highestScore(), UIApplication.getBombNum(), game.modeName(), game.theme().isEmpty() ? "shuzi" : game.theme()));
		Dialog dialog = topDialog();
		sb.append("window: " + (dialog != null ? dialog.getClass().getSimpleName() : "MainActivity") + " " + texts() + "\n");
		sb.append("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
		Intent started;
		// getNextStartedActivity removes each intent it returns, so every started activity is
		// listed once and is no longer there for later reads.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			sb.append("started: " + started + "\n");
		}
		System.out.print(sb);
	}

	/** Draws the game screen and the dialog over it to a PNG file. */
	static void screen(String path) throws Exception {
		Activity activity = activity();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the size of the activity's decor view.
		int w = decor.getWidth(), h = decor.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			// The dialog's decor is measured exactly to the activity's size and laid out from the
			// origin, so it covers the same canvas. Drawing it second paints it over the game
			// screen.
			top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			top.layout(0, 0, w, h);
			top.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + path);
	}
}
