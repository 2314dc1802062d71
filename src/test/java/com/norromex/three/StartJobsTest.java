/*
 * Plays the core game through MainActivity: first start, swipes and merges, saving on leaving and
 * restoring, game over, undo, bombs, locked modes and paid themes. seed writes a board and score
 * under the unsuffixed keys before Play.start reads them, and tiles, game and window read the
 * state back after steps. Bomb counts are raised directly with UIApplication.incBombNum to reach
 * the paid branches, and leave ends the activity after each test.
 */
package com.norromex.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Start, play, keeping the game, game over, undo, bomb, modes, themes and the remote config, played
 * through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@After
	public void leave() {
		Play.finish();
	}

	static void seed(String tiles, int score) {
		// Tiles are sixteen comma-separated weights. HIGHEST_SCORE gets the same score, so the
		// best shown starts there.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Const.CURRENT_TILES, tiles).putInt(Const.CURRENT_SCORE, score).putInt(Const.HIGHEST_SCORE, score).commit();
	}

	static GameManager game() {
		return Play.activity().mGameManager;
	}

	static int tiles() {
		int n = 0;
		for (int i = 0; i < 16; i++) {
			// Reads a 4 by 4 grid with i / 4 as row and i % 4 as column, so i = 6 reads (1, 2).
			// Only positive weights count.
			n += game().getWeight(i / 4, i % 4) > 0 ? 1 : 0;
		}
		return n;
	}

	static String window() {
		return Play.topDialog() == null ? "MainActivity" : Play.topDialog().getClass().getSimpleName();
	}

	@Test
	public void startShowsOneTileAndTheFigures() {
		Play.start();
		assertEquals(1, tiles());
		// Texts come in pre-order. Index 5, here "0", is the bomb count that later tests read.
		assertEquals("[普通模式, 最佳: 0, 0, 排名, 撤销, 0, 商店, 菜单]", Play.texts().toString());
	}

	@Test
	public void swipesSlideMergeAndEarnBombs() {
		// The left swipe turns row 0's "2,2" into 4 and row 3's "1024,0,1024,0" into 2048. With
		// the tile then added that makes three tiles, a score of 4 + 2048 = 2052, and one bomb for
		// reaching 2048.
		seed("2,2,0,0,0,0,0,0,0,0,0,0,1024,0,1024,0,", 0);
		Play.start();
		Play.step("left");
		assertEquals(4, game().getWeight(0, 0));
		assertEquals(2048, game().getWeight(3, 0));
		assertEquals(3, tiles());
		assertEquals(2052, game().score());
		assertTrue(Play.texts().contains("最佳: 2052"));
		assertEquals(1, UIApplication.getBombNum());
		assertEquals("合成2048+，奖励1个炸弹", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Play.texts().get(5));
	}

	@Test
	public void leavingSavesTheBoardAndTheNextStartRestoresIt() {
		Play.start();
		Play.step("down");
		Play.step("right");
		int[][] board = new GameStatus(game()).w;
		// Back on the game screen destroys and rebuilds the activity, so an equal board shows it
		// was saved and restored.
		Play.step("back");
		assertTrue(Arrays.deepEquals(board, new GameStatus(game()).w));
	}

	@Test
	public void gameOverOffersRatingShareShopAndANewGame() {
		// The same board as RankJobsTest's seed, one left swipe from game over.
		seed("2,4,2,4,4,2,4,2,2,4,2,8,0,16,32,64,", 100);
		Play.start();
		Play.step("left");
		assertEquals("GameOverDialog", window());
		assertTrue(Play.texts().contains("100"));
		assertTrue(Play.texts().contains("个人最佳: 100"));
		Play.step("tap:btn_rating");
		// Rating starts an activity for the store's details page of this package.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.norromex.three#rate", market.getDataString());
		Play.step("tap:btn_share");
		// Sharing writes the message to the log under the tag "WXAPI", and the last entry holds
		// the score of 100.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		assertTrue(sent.get(sent.size() - 1).msg.contains("我在「2048」中得了100分"));
		Play.step("tap:btn_shop");
		assertEquals("ShopDialog", window());
		// Back closes the shop dialog, which brings back the game-over dialog and its restart
		// button.
		Play.step("back");
		Play.step("tap:btn_restart");
		assertEquals("MainActivity", window());
		assertEquals(1, tiles());
		assertEquals(0, game().score());
	}

	@Test
	public void undoCostsDoublingBombsAndOpensTheShopWhenShort() {
		seed("2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,", 0);
		Play.start();
		Play.step("tap:btn_undo");
		// With no move made yet, undo only shows a toast.
		assertEquals("没有可以撤销的步骤", ShadowToast.getTextOfLatestToast());
		int[][] first = new GameStatus(game()).w;
		Play.step("down");
		Play.step("tap:btn_undo");
		// With 0 bombs the undo after a move opens the shop instead.
		assertEquals("ShopDialog", window());
		Play.step("back");
		UIApplication.incBombNum(3);
		// The cost doubles: this undo takes 1 of the 3 bombs and leaves 2, and the next takes 2
		// and leaves 0.
		Play.step("tap:btn_undo");
		assertTrue(Arrays.deepEquals(first, new GameStatus(game()).w));
		assertEquals(2, UIApplication.getBombNum());
		Play.step("down");
		Play.step("tap:btn_undo");
		assertEquals(0, UIApplication.getBombNum());
	}

	@Test
	public void bombRemovesTheTappedTileAfterConfirming() {
		seed("2,4,8,0,0,0,0,0,0,0,0,0,0,0,0,0,", 0);
		Play.start();
		Play.step("tap:bomb_panel");
		// With no bombs, the bomb panel opens the shop.
		assertEquals("ShopDialog", window());
		Play.step("back");
		UIApplication.incBombNum(3);
		Play.step("tap:bomb_panel");
		// "tile:0,1" clicks mTiles[1], the seeded 4. The first blast asks 1 bomb and leaves 2, and
		// the next asks 2.
		Play.step("tile:0,1");
		assertEquals("花1个炸弹炸掉这块?", Play.texts().get(0));
		Play.step("tap:btn_yes");
		assertEquals(0, game().getWeight(0, 1));
		assertEquals(2, UIApplication.getBombNum());
		Play.step("tap:bomb_panel");
		Play.step("tile:0,2");
		assertEquals("花2个炸弹炸掉这块?", Play.texts().get(0));
		Play.step("tap:btn_no");
		// Answering no leaves the 8 and the bomb count as they were.
		assertEquals(8, game().getWeight(0, 2));
	}

	@Test
	public void lockedModeIsBoughtWithTheConfigPriceAndModesKeepTheirBoards() {
		Play.start();
		int[][] normal = new GameStatus(game()).w;
		Play.step("tap:btn_menu");
		Play.step("tap:btn_mode");
		Play.step("tap:btn_level_1");
		// The unlock price of 3 bombs is read from the remote config, and yes without the bombs
		// opens the shop.
		assertEquals("花3个炸弹来解锁「障碍模式」?", Play.texts().get(0));
		Play.step("tap:btn_yes");
		assertEquals("ShopDialog", window());
		Play.step("back");
		UIApplication.incBombNum(3);
		// With 3 bombs the unlock spends all of them and switches to the obstacle mode.
		Play.step("tap:btn_level_1");
		Play.step("tap:btn_yes");
		assertEquals("MainActivity", window());
		assertEquals("障碍模式", Play.texts().get(0));
		assertEquals(0, UIApplication.getBombNum());
		Play.step("tap:btn_menu");
		Play.step("tap:btn_mode");
		Play.step("tap:btn_level_0");
		// Each mode keeps its own board, so going back to level 0 brings back the normal-mode
		// board saved at start.
		assertTrue(Arrays.deepEquals(normal, new GameStatus(game()).w));
	}

	@Test
	public void majiangThemeCostsFiveBombsAndChangesTheBoard() {
		seed("2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,", 0);
		Play.start();
		Play.step("tap:btn_menu");
		Play.step("tap:btn_theme");
		Play.step("tap:btn_theme2");
		assertEquals("花5个炸弹来解锁「麻将主题」?", Play.texts().get(0));
		// The theme costs 5 bombs, and unlocking spends them all.
		UIApplication.incBombNum(5);
		Play.step("tap:btn_yes");
		assertEquals("majiang", game().theme());
		assertEquals(0, UIApplication.getBombNum());
		// The theme changes the root background colour and draws tiles from its images. The seeded
		// 2 in tile 0 must match the first pixel of majiang_wan_1.
		assertEquals(0xffaadcd0, ((ColorDrawable) Play.activity().findViewById(R.id.rootView).getBackground()).getColor());
		ImageView tile = Play.activity().mTiles[0];
		assertNotNull(tile.getDrawable());
		int expected = BitmapFactory.decodeResource(Play.activity().getResources(), R.drawable.majiang_wan_1).getPixel(0, 0);
		assertEquals(expected, ((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
