/*
 * Unit checks of the helpers under the screens: JSON parsed into maps and lists, typed reads from
 * maps, payment result strings, the saved pending-trade list, and the shop's pack list built from
 * preferences. Robolectric supplies the application context the preferences need. The shop test
 * swaps the RemoteManager singleton and restores it, and the keys it wrote, in finally.
 */
package com.norromex.three;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norromex.three.alipay.Result;
import com.norromex.three.alipay.ShopBombItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void jsonBecomesMapsListsIntegersAndDoubles() {
		Map<String, Object> m = JsonHelper.toMap("{\"a\":{\"b\":[1,2.5,\"x\"]},\"n\":3,\"d\":0.5,\"z\":null}");
		Map<?, ?> a = (Map<?, ?>) m.get("a");
		// Integral numbers come back as Integer, fractional ones as Double and strings as String,
		// all inside a List.
		assertEquals(Arrays.asList(1, 2.5, "x"), a.get("b"));
		assertTrue(a.get("b") instanceof List);
		assertEquals(Integer.valueOf(3), m.get("n"));
		assertEquals(Double.valueOf(0.5), m.get("d"));
		// A JSON null keeps its key with a null value.
		assertTrue(m.containsKey("z"));
		assertNull(m.get("z"));
		// Text that is not JSON and a top-level array both give null rather than a map.
		assertNull(JsonHelper.toMap("not json"));
		assertNull(JsonHelper.toMap("[1,2]"));
	}

	@Test
	public void encodedFloatReadsAsDoubleAndAbsentDateAsNull() {
		Map<String, Object> m = new HashMap<String, Object>();
		EncodeHelper.encode(m, "f", 1.5f);
		// A float is written and read back as a double. 1.5 is exact in binary, so a delta of 0
		// holds.
		assertEquals(1.5, EncodeHelper.decodeDouble(m, "f", 0), 0);
		assertNull(EncodeHelper.decodeDate(m, "absent"));
	}

	@Test
	public void payResultStatus() {
		Result paid = new Result("resultStatus={9000};memo={};result={out_trade_no=\"1\"}");
		Result cancelled = new Result("resultStatus={6001};memo={cancel};result={}");
		// Status 9000 counts as success and 6001 does not, and each status gets its own
		// description.
		assertTrue(paid.isSuccessful());
		assertFalse(cancelled.isSuccessful());
		assertNotEquals(paid.statusDesc(), cancelled.statusDesc());
	}

	@Test
	public void pendingTradesRoundTrip() {
		ArrayList<TradeInfo> trades = new ArrayList<TradeInfo>();
		// The constructor takes trade number, bomb count and retry count, in the order the asserts
		// read them back.
		trades.add(new TradeInfo("t1", 3, 0));
		trades.add(new TradeInfo("t2", 10, 2));
		TradeInfo.saveTradeInfos(trades);
		ArrayList<TradeInfo> back = TradeInfo.loadTradeInfos();
		assertEquals(2, back.size());
		assertEquals("t1", back.get(0).tradeNum);
		assertEquals(3, back.get(0).bombCount);
		assertEquals(0, back.get(0).retryCount);
		assertEquals("t2", back.get(1).tradeNum);
		assertEquals(10, back.get(1).bombCount);
		assertEquals(2, back.get(1).retryCount);
		// removeTradeInfo returns true while the number is saved and false once it is gone.
		assertTrue(TradeInfo.removeTradeInfo("t1"));
		assertFalse(TradeInfo.removeTradeInfo("t1"));
		back = TradeInfo.loadTradeInfos();
		assertEquals(1, back.size());
		assertEquals("t2", back.get(0).tradeNum);
		assertTrue(TradeInfo.removeTradeInfo("t2"));
		assertTrue(TradeInfo.loadTradeInfos().isEmpty());
	}

	@Test
	public void shopListsDefaultPacksAndTrialPack() {
		RemoteManager old = RemoteManager.instance;
		// Clearing instance makes sharedManager build a fresh manager, so the packs come only from
		// the preferences set here.
		RemoteManager.instance = null;
		RemoteManager rm = RemoteManager.sharedManager();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		rm.mPreferences = prefs;
		try {
			assertPacks(rm.shopItems(), 3, 10, 20, 50, 100);
			// A freePrice puts a one-bomb trial pack first, at that price.
			prefs.edit().putString("freePrice", "0.5").commit();
			List<ShopBombItem> items = rm.shopItems();
			assertPacks(items, 1, 3, 10, 20, 50, 100);
			assertEquals(0.5, items.get(0).price, 0);
			// After setFreeExpNoti the trial pack is left out again.
			Const.setFreeExpNoti();
			assertPacks(rm.shopItems(), 3, 10, 20, 50, 100);
		} finally {
			prefs.edit().remove("freePrice").remove(Const.FREE_EXP_NOTI).commit();
			RemoteManager.instance = old;
		}
	}

	static void assertPacks(List<ShopBombItem> items, int... nums) {
		double[] prices = {0.99, 2.99, 4.99, 9.99, 14.99};
		assertEquals(nums.length, items.size());
		for (int i = 0; i < nums.length; i++)
			assertEquals(nums[i], items.get(i).num);
		// Only the last five items are price-checked, from offset nums.length - 5. With the trial
		// pack there are six items, so indices 1 to 5 hold 0.99 to 14.99 and index 0 is skipped.
		for (int i = 0; i < 5; i++)
			assertEquals(prices[i], items.get(nums.length - 5 + i).price, 0);
	}
}
