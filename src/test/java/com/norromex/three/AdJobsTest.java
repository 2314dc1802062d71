package com.norromex.three;

import static org.junit.Assert.assertEquals;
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

import com.norromex.utility.spot.AdCategory;
import com.norromex.utility.spot.CustomAdManager;
import com.norromex.utility.spot.SpotDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.List;

/** J15: the ad data file, spot images, SpotDialog and installs of advertised packages. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	static final AdCategory.AdCacheType SPOT = AdCategory.AdCacheType.SPOT;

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
		assertEquals(2, ads.size());
		return ads;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void j15_refusedScoreShowsSpotAdThatOpensItsLink() {
		List<AdCategory> ads = startTwice();
		Play.settle();
		for (AdCategory ad : ads) {
			assertTrue(ad.packageName, ad.isCacheExist(SPOT));
		}
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof SpotDialog);
		assertNotNull(((ImageView) Play.view("ad_image", 0)).getDrawable());
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		Play.step("tap:ad_image");
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		AdCategory shown = ads.get(0).appLink.equals(view.getDataString()) ? ads.get(0) : ads.get(1);
		assertEquals(shown.appLink, view.getDataString());
		assertTrue(shown.isAdUsed());
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}

	@Test
	public void j15_installedAdPackageIsRecordedAndOpened() {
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
		shadowOf(app()).checkActivities(true);
		Play.step("tap:ad_image");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertTrue(ads.get(0).isAdUsed() || ads.get(1).isAdUsed());
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}

	@Test
	public void refusedScoreBeforeAdDataShowsNoSpot() {
		RankJobsTest.seed(151, 0);
		Play.start();
		assertEquals(0, CustomAdManager.getInstance().getAds().size());
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof GameOverDialog);
	}
}
