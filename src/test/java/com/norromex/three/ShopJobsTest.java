/*
 * Runs the bomb shop end to end through MainActivity and Play: listing packs, a cancelled and a
 * paid purchase, offer points turned into bombs, and trades left pending before the game starts.
 * AliPay.setPaid decides whether a purchase goes through. StandInServer.markPaid and delivered set
 * and check the server's record of a trade, and TradeInfo.loadTradeInfos shows what stays pending.
 * leave resets payment and ends the activity after each test.
 */
package com.norromex.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.android.app.sdk.AliPay;
import com.norromex.Ubhrkk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The shop, the payments and the pending trades, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@After
	public void leave() {
		// setPaid is static, so it is reset here to keep a paid flag from reaching the next test.
		AliPay.setPaid(false);
		Play.finish();
	}

	@Test
	public void shopListsTheConfigPacksAndAnUnpaidTradeStaysPending() {
		Play.start();
		Play.step("tap:btn_shop");
		List<String> texts = Play.texts();
		// Passes the texts as the failure message, so a mismatch shows what the dialog held.
		assertTrue(texts.toString(), texts.containsAll(List.of("(体验价)￥0.50", "× 5个", "￥1.99", "× 80个", "￥12.99")));
		// Taps the second btn_buy in pre-order. With payment unpaid, no bombs are added and the
		// trade stays pending with bombCount 5 and retryCount 1.
		Play.step("tap:btn_buy:1");
		Play.settle();
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UIApplication.getBombNum());
		ArrayList<TradeInfo> pending = TradeInfo.loadTradeInfos();
		assertEquals(1, pending.size());
		assertEquals(5, pending.get(0).bombCount);
		assertEquals(1, pending.get(0).retryCount);
	}

	@Test
	public void aPaidPackAddsItsBombsAndTellsTheServer() {
		Play.start();
		Play.step("tap:btn_shop");
		AliPay.setPaid(true);
		// The third btn_buy is the pack of 12. A paid purchase clears the pending list and marks a
		// bomb as bought.
		Play.step("tap:btn_buy:2");
		Play.settle();
		assertEquals("成功购买12个炸弹", ShadowToast.getTextOfLatestToast());
		assertEquals(12, UIApplication.getBombNum());
		assertTrue(Play.texts().get(0).startsWith("提示:  您还剩 12 个炸弹"));
		assertEquals(0, TradeInfo.loadTradeInfos().size());
		assertTrue(Const.bombBought());
		Play.step("tap:btn_back");
		// Index 5 of the game screen's texts is the bomb count, as in the start test's list where
		// it reads "0".
		assertEquals("12", Play.texts().get(5));
	}

	@Test
	public void offerPointsBecomeBombsWhenTheGameComesBack() {
		Play.start();
		Play.step("tap:btn_shop");
		Play.step("tap:btn_free");
		// Tapping free logs that the offers wall was shown, under the tag "Ubhrkk".
		assertEquals("showOffers: offers wall shown", ShadowLog.getLogsForTag("Ubhrkk").get(0).msg);
		Ubhrkk.grantPoints(7);
		// The points turn into bombs on pause and resume. A second cycle still gives 7, so granted
		// points are counted once.
		Play.controller.pause().resume();
		assertEquals(7, UIApplication.getBombNum());
		Play.controller.pause().resume();
		assertEquals(7, UIApplication.getBombNum());
	}

	@Test
	public void pendingTradesAreQueriedAtStart() {
		TradeInfo.addTradeInfo(new TradeInfo("T-confirmed", 10, 0));
		TradeInfo.addTradeInfo(new TradeInfo("T-again", 20, 0));
		TradeInfo.addTradeInfo(new TradeInfo("T-third", 30, 2));
		StandInServer.markPaid("T-confirmed");
		Play.start();
		// Of the three trades saved before start, the one marked paid adds its 10 bombs and is
		// reported delivered. T-again stays with its retryCount raised from 0 to 1, and T-third,
		// saved with retryCount 2, no longer appears.
		assertEquals(10, UIApplication.getBombNum());
		assertEquals("10", Play.texts().get(5));
		ArrayList<TradeInfo> pending = TradeInfo.loadTradeInfos();
		assertEquals(1, pending.size());
		assertEquals("T-again", pending.get(0).tradeNum);
		assertEquals(1, pending.get(0).retryCount);
		assertTrue(StandInServer.delivered("T-confirmed"));
	}
}
