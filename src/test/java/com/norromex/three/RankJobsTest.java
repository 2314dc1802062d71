/*
 * Checks the online leaderboard the ways a player reaches it: from the menu, after a game ends on
 * the board, and through the live rank panel. A test first posts entries for its mode through
 * RankOnlineManager.updateRequest, then seeds that mode's saved board, starts the game with Play
 * and plays steps. Each test uses its own mode number for its entries and saved board. tearDown
 * calls Play.finish so the static controller does not carry into the next test.
 */
package com.norromex.three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The leaderboard, score submission and the live rank through MainActivity; each test keeps its own
 * rank mode (p=2048_N).
 */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

	/** Saves mode's board one left swipe from game over, score S, valid (sum of w*log2(w) 684). */
	static void seed(int mode, int score) {
		// Mode 0 uses the bare keys and any other mode adds "_" and its number, so mode 121 writes
		// Const.CURRENT_TILES + "_121". GAME_LEVEL makes the game open in that mode.
		String k = mode == 0 ? "" : "_" + mode;
		// FAKE_SCORE is 684 minus the score, so the two always add up to the board's total. Six 2s
		// give 12, five 4s give 40, and 8, 16, 32 and 64 give 24, 64, 160 and 384. commit writes
		// before the game starts and reads the preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(Const.GAME_LEVEL, mode).putString(Const.CURRENT_TILES + k, "2,4,2,4,4,2,4,2,2,4,2,8,0,16,32,64,")
				.putInt(Const.CURRENT_SCORE + k, score).putInt(Const.FAKE_SCORE + k, 684 - score).commit();
	}

	/**
	 * Arguments alternate name and score, and an odd count fails on the missing score. settle lets
	 * the requests finish before the caller goes on.
	 */
	static void entries(int mode, Object... nameScore) {
		StandInServer.start();
		for (int i = 0; i < nameScore.length; i += 2) {
			RankOnlineManager.updateRequest((String) nameScore[i], (Integer) nameScore[i + 1], true, mode);
		}
		Play.settle();
	}

	/**
	 * Posts twenty entries whose score matches the name: i = 0 gives "n10" with 10, and i = 19
	 * gives "n200" with 200.
	 */
	static void fill(int mode) {
		Object[] nameScore = new Object[40];
		for (int i = 0; i < 20; i++) {
			nameScore[2 * i] = "n" + (10 * i + 10);
			nameScore[2 * i + 1] = 10 * i + 10;
		}
		entries(mode, nameScore);
	}

	static List<String> rows() {
		// Reads the adapter of the first listItems view in the top window and formats each
		// ScoreItem as "name score".
		ListAdapter a = ((ListView) Play.view("listItems", 0)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			ScoreItem item = (ScoreItem) a.getItem(i);
			rows.add(item.name + " " + item.score);
		}
		return rows;
	}

	static String text(String id) {
		return ((TextView) Play.view(id, 0)).getText().toString();
	}

	@After
	public void tearDown() {
		Play.finish();
	}

	@Test
	public void menuRankShowsWeekAndJiongLists() {
		entries(110, "top", 9000, "low", 3);
		seed(110, 0);
		Play.start();
		Play.step("tap:btn_menu");
		Play.step("tap:btn_rank");
		Play.settle();
		assertTrue(Play.topDialog() instanceof RankDialog);
		// The week list comes high to low, and its tab is disabled while it is the one shown.
		assertEquals("[top 9000, low 3]", rows().toString());
		assertFalse(Play.view("rank_week", 0).isEnabled());
		Play.step("tap:rank_jiong");
		// The jiong list shows the same entries low to high.
		assertEquals("[low 3, top 9000]", rows().toString());
		assertFalse(Play.view("rank_jiong", 0).isEnabled());
	}

	@Test
	public void topRankAsksNameThenShowsList() {
		// With no entries posted for mode 120, the score of 5000 is offered a place and the name
		// dialog opens after the last swipe.
		seed(120, 5000);
		Play.start();
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof InputDialog);
		assertTrue(Play.texts().contains("恭喜, 您上榜啦!"));
		Play.step("tap:btn_yes");
		// An empty name keeps the InputDialog open and only shows a toast.
		assertEquals("大名不能为空哦", ShadowToast.getTextOfLatestToast());
		assertTrue(Play.topDialog() instanceof InputDialog);
		Play.step("tap:btn_no");
		// Declining asks for confirmation in a BombDialog, and that dialog's no returns to the
		// name input.
		assertTrue(Play.topDialog() instanceof BombDialog);
		assertTrue(Play.texts().contains("确定要放弃上榜机会吗？"));
		Play.step("tap:btn_no");
		assertTrue(Play.topDialog() instanceof InputDialog);
		Play.step("text:name_edit=Alice");
		Play.step("tap:btn_yes");
		Play.settle();
		assertTrue(Play.topDialog() instanceof RankDialog);
		assertEquals("[Alice 5000]", rows().toString());
		// The submitted name is also kept as the nickname.
		assertEquals("Alice", Const.nickName());
	}

	@Test
	public void bottomRankOpensJiongList() {
		fill(122);
		// A score of 4 is below all twenty filled scores (10 to 200), so the game offers the jiong
		// list, which opens selected with Bob first.
		seed(122, 4);
		Play.start();
		Play.step("left");
		Play.settle();
		assertTrue(Play.texts().contains("囧, 您上榜啦!"));
		Play.step("text:name_edit=Bob");
		Play.step("tap:btn_yes");
		Play.settle();
		assertTrue(Play.topDialog() instanceof RankDialog);
		assertFalse(Play.view("rank_jiong", 0).isEnabled());
		assertEquals("Bob 4", rows().get(0));
	}

	@Test
	public void notiRankShowsPlaceOnGameOver() {
		fill(121);
		// Ten of the filled scores (110 to 200) are above 105, which gives place 11 in the hint.
		// The list then shows ten rows headed by n200.
		seed(121, 105);
		Play.start();
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof GameOverDialog);
		assertEquals("您在 1 位玩家中排 11 名", text("hint_text"));
		assertEquals(View.VISIBLE, Play.view("red", 0).getVisibility());
		Play.step("tap:btn_rank");
		assertTrue(Play.topDialog() instanceof RankDialog);
		assertEquals(10, rows().size());
		assertEquals("n200 200", rows().get(0));
	}

	@Test
	public void rankSwitchShowsLiveRank() {
		entries(130, "first", 1000, "second", 700);
		// 400 is below 1000 and 700, so third place, and 700 - 400 = 300 points to the place
		// above.
		seed(130, 400);
		Play.start();
		// The panel starts hidden and each tap of btn_rank_switch toggles it between GONE and
		// VISIBLE.
		assertEquals(View.GONE, Play.view("rank_panel", 0).getVisibility());
		Play.step("tap:btn_rank_switch");
		assertEquals(View.VISIBLE, Play.view("rank_panel", 0).getVisibility());
		Play.settle();
		assertEquals("第3名", text("rank_text"));
		assertEquals("共0人", text("rank_total"));
		assertEquals("距上一名还差300分", text("rank_hint"));
		Play.step("tap:btn_rank_switch");
		assertEquals(View.GONE, Play.view("rank_panel", 0).getVisibility());
	}

	@Test
	public void tamperedScoreIsNotOffered() {
		seed(140, 5000);
		// Setting FAKE_SCORE_140 to 0 makes the pair add to 5000 + 0 instead of 684. The game then
		// shows only the game-over dialog and never an InputDialog.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(Const.FAKE_SCORE + "_140", 0).commit();
		Play.start();
		Play.step("left");
		Play.settle();
		assertTrue(Play.topDialog() instanceof GameOverDialog);
		assertTrue(text("hint_text").startsWith("个人最佳"));
		// getShownDialogs also holds dialogs already dismissed, so this checks every dialog of the
		// test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof InputDialog);
		}
	}
}
