/*
 * Robolectric tests of the ad flow, from the downloaded data file to an install. Each test starts
 * the game through Play, and tearDown ends it. Most reach a state with two ads through startTwice.
 * The spot tests make a move expected to end the game with a refused score, then check which
 * dialog is on top. One test points DownloadService at a local socket that never finishes its
 * reply, and requires download to return false within 15 seconds.
 */
package com.norromex.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.norromex.utility.download.ActionData;
import com.norromex.utility.download.DownloadService;
import com.norromex.utility.spot.AdCategory;
import com.norromex.utility.spot.CustomAdManager;
import com.norromex.utility.spot.SpotDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Custom ads: the ad data file, spot images, SpotDialog and installs of advertised packages. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	static final AdCategory.AdCacheType SPOT = AdCategory.AdCacheType.SPOT;

	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void tearDown() {
		Play.finish();
	}

	/** First start downloads the data file; the next start reads it and preloads the images. */
	static List<AdCategory> startTwice() {
		RankJobsTest.seed(150, 0);
		Play.start();
		assertTrue(new File(Const.dataPath()).exists());
		Play.step("back");
		List<AdCategory> ads = CustomAdManager.getInstance().getAds();
		// Exactly two ads must come from the data file; the tests read ads 0 and 1.
		assertEquals(2, ads.size());
		return ads;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void refusedScoreShowsSpotAdThatOpensItsLink() {
		List<AdCategory> ads = startTwice();
		Play.settle();
		// Each ad's spot image must be cached before the move, since SpotDialog loads from that
		// cache.
		for (AdCategory ad : ads) {
			assertTrue(ad.packageName, ad.isCacheExist(SPOT));
		}
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof SpotDialog);
		assertNotNull(((ImageView) Play.view("ad_image", 0)).getDrawable());
		// Drains activity starts already recorded, so the next one read is the tap's.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		Play.step("tap:ad_image");
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Either ad may be shown, so the shown one is found by matching the started link.
		AdCategory shown = ads.get(0).appLink.equals(view.getDataString()) ? ads.get(0) : ads.get(1);
		assertEquals(shown.appLink, view.getDataString());
		assertTrue(shown.isAdUsed());
		// Closing the spot leaves the game-over dialog on top.
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}

	@Test
	public void installedAdPackageIsRecordedAndOpened() {
		List<AdCategory> ads = startTwice();
		AdCategory one = ads.get(0);
		assertEquals("com.example.adone", one.packageName);
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = one.packageName;
		pm.installPackage(info);
		ComponentName main = new ComponentName(one.packageName, one.packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		// A package: URI, whose scheme-specific part the receiver reads as the package name.
		// Idling the main looper delivers the broadcast.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + one.packageName)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(one.isApkInstalled());
		assertEquals(1, CustomAdManager.getInstance().getAds().size());
		Intent launch = shadowOf(app()).getNextStartedActivity();
		assertEquals(main, launch.getComponent());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void noBrowserStillClosesSpotAndMarksAdUsed() {
		List<AdCategory> ads = startTwice();
		Play.settle();
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof SpotDialog);
		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent, as on a device with no browser.
		shadowOf(app()).checkActivities(true);
		Play.step("tap:ad_image");
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Either ad may have been shown, so either one being used passes.
		assertTrue(ads.get(0).isAdUsed() || ads.get(1).isAdUsed());
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}

	@Test
	public void stalledDownloadGivesUpInsteadOfHanging() throws Exception {
		// Port 0 asks for any free port. The thread accepts once, sends headers and three body
		// bytes, and keeps the socket open. An HTTP/1.0 body with no length then never ends.
		final ServerSocket server = new ServerSocket(0);
		final Socket[] held = new Socket[1];
		new Thread(() -> {
			try {
				held[0] = server.accept();
				held[0].getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nabc".getBytes());
			} catch (IOException e) {
			}
		}).start();
		final DownloadService service = Robolectric.setupService(DownloadService.class);
		final ActionData action = new ActionData();
		action.mAction = ActionData.ACTION_DATA_FILE;
		action.mRetry = 3;
		FutureTask<Boolean> task = new FutureTask<Boolean>(
				() -> service.download("http://127.0.0.1:" + server.getLocalPort() + "/data", Const.tmpPath(), action));
		Thread thread = new Thread(task);
		// A daemon thread, so a hung download cannot keep the JVM alive after the test.
		thread.setDaemon(true);
		thread.start();
		// get throws TimeoutException if download has not returned in 15 seconds, which fails the
		// test; a return of true fails it too.
		assertFalse(task.get(15, TimeUnit.SECONDS));
		server.close();
	}

	@Test
	public void refusedScoreBeforeAdDataShowsNoSpot() {
		RankJobsTest.seed(151, 0);
		Play.start();
		// After a single start no ads are listed, so the refused score goes straight to
		// GameOverDialog.
		assertEquals(0, CustomAdManager.getInstance().getAds().size());
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}
}
