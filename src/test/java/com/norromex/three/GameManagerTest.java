/*
 * Tests GameManager's rules on a 4 by 4 board. set writes a whole board over a restarted game, and
 * assertMoved checks a move's result while allowing the one tile the move spawns. The cases cover
 * sliding, one merge per cell, fixed (-1) and moving (32768) obstacles, moves that shift nothing,
 * and game-over detection. They also cover the bomb cost of undo and damage, score validity, the
 * 2048 reward, a saved game per mode and buying locked modes.
 */
package com.norromex.three;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
	GameManager g;

	@Before
	public void setUp() {
		g = new GameManager(RuntimeEnvironment.getApplication());
	}

	void set(int[][] b) {
		// Restarting first sets the score to 0. All 16 cells are then overwritten, random opening
		// tiles included.
		g.restart();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				g.setWeight(new Point(i, j), b[i][j]);
	}

	int[][] board() {
		return board(g);
	}

	static int[][] board(GameManager m) {
		int[][] b = new int[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				b[i][j] = m.getWeight(i, j);
		return b;
	}

	/**
	 * Every cell must match except exactly one, which must be 0 in expected, hold 2 or 4, and be
	 * newTile's cell. For LEFT on SPREAD, a new 2 at (3,3) passes, since expected row 3 is 32, 64,
	 * 0, 0.
	 */
	void assertMoved(int dir, int[][] expected) {
		assertFalse(g.moveTiles(dir).isEmpty());
		int[][] b = board();
		int extra = 0;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				if (b[i][j] != expected[i][j]) {
					assertEquals("cell " + i + "," + j + " of " + Arrays.deepToString(b), 0, expected[i][j]);
					assertTrue(b[i][j] == 2 || b[i][j] == 4);
					assertEquals(i, g.newTile().curPos.m);
					assertEquals(j, g.newTile().curPos.n);
					extra++;
				}
		assertEquals(1, extra);
	}

	static final int[][] SPREAD = {{2, 0, 4, 0}, {0, 8, 0, 0}, {0, 0, 0, 16}, {32, 0, 0, 64}};

	@Test
	public void slideMovesTilesToTheEdge() {
		set(SPREAD);
		// Row 0, 2 _ 4 _, slides left to 2 4 _ _ without merging because 2 and 4 differ; score
		// stays 0 across all four directions.
		assertMoved(Const.LEFT, new int[][] {{2, 4, 0, 0}, {8, 0, 0, 0}, {16, 0, 0, 0}, {32, 64, 0, 0}});
		set(SPREAD);
		assertMoved(Const.RIGHT, new int[][] {{0, 0, 2, 4}, {0, 0, 0, 8}, {0, 0, 0, 16}, {0, 0, 32, 64}});
		set(SPREAD);
		assertMoved(Const.UP, new int[][] {{2, 8, 4, 16}, {32, 0, 0, 64}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		set(SPREAD);
		assertMoved(Const.DOWN, new int[][] {{0, 0, 0, 0}, {0, 0, 0, 0}, {2, 0, 0, 16}, {32, 8, 4, 64}});
		assertEquals(0, g.score());
	}

	@Test
	public void cellMergesOncePerMoveAndScoreRises() {
		set(new int[][] {{2, 2, 4, 0}, {2, 2, 2, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		// Row 1, 2 2 2 2, becomes 4 4 and not 8, since a merged tile does not merge again in the
		// same move. In row 0 the new 4 does not join the old 4 either. Score is the sum of merged
		// values: 4 + 4 + 4 = 12.
		assertMoved(Const.LEFT, new int[][] {{4, 4, 0, 0}, {4, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		assertEquals(12, g.score());
		assertEquals(12, g.highestScore());
		g.restart();
		assertEquals(0, g.score());
		assertEquals(12, g.highestScore());
	}

	@Test
	public void obstacleSplitsRow() {
		set(new int[][] {{2, -1, 2, 0}, {2, -1, 0, 2}, {0, 2, -1, 2}, {0, 0, 0, 0}});
		// -1 stays put and splits the row. Row 0's 2s never meet; row 1's right 2 stops at column
		// 2; in row 2 the 2 left of the -1 moves to column 0 and the right 2 stays.
		assertMoved(Const.LEFT, new int[][] {{2, -1, 2, 0}, {2, -1, 2, 0}, {2, 0, -1, 2}, {0, 0, 0, 0}});
		assertEquals(0, g.score());
	}

	@Test
	public void movingObstacleSlidesButNeverMerges() {
		set(new int[][] {{0, 32768, 0, 32768}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		// Two 32768 tiles end up side by side without merging, and the score stays 0.
		assertMoved(Const.LEFT, new int[][] {{32768, 32768, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		assertEquals(0, g.score());
	}

	@Test
	public void moveThatMovesNothingAddsNothing() {
		int[][] b = {{2, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		set(b);
		// No shift gives an empty list, an unchanged board, no new tile and stepsNum 0. A real
		// move then counts 1.
		assertTrue(g.moveTiles(Const.LEFT).isEmpty());
		assertArrayEquals(b, board());
		assertNull(g.newTile());
		assertEquals(0, g.stepsNum());
		g.moveTiles(Const.RIGHT);
		assertEquals(1, g.stepsNum());
	}

	@Test
	public void gameoverOnlyWithoutEqualNeighbours() {
		// No zeros and no equal neighbours across or down; rows 0 and 2 match but are not
		// adjacent.
		int[][] b = {{2, 4, 8, 16}, {32, 64, 128, 256}, {2, 4, 8, 16}, {32, 64, 128, 256}};
		set(b);
		assertTrue(g.gameover());
		// (0,1) becomes 2, equal to its left neighbour (0,0).
		g.setWeight(new Point(0, 1), 2);
		assertFalse(g.gameover());
		set(b);
		// (1,0) becomes 2, equal to (0,0) above it, a vertical pair.
		g.setWeight(new Point(1, 0), 2);
		assertFalse(g.gameover());
	}

	@Test
	public void undoRestoresAndCostsDouble() {
		UIApplication.incBombNum(7);
		int[][] b = {{0, 2, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		set(b);
		int bombs = 7;
		// Each LEFT merges 2 and 2 for a score of 4. Each undo restores board and score and
		// charges the doubling price: 7 - 1 - 2 - 4 leaves 0, and the next price is 8.
		for (int cost : new int[] {1, 2, 4}) {
			g.moveTiles(Const.LEFT);
			assertEquals(4, g.score());
			assertEquals(cost, g.needBombCount());
			g.undo();
			assertArrayEquals(b, board());
			assertEquals(0, g.score());
			bombs -= cost;
			assertEquals(bombs, UIApplication.getBombNum());
		}
		assertEquals(8, g.needBombCount());
	}

	@Test
	public void damageTileRemovesAndCanBeUndone() {
		// Damage costs 1 bomb (3 to 2) and doubles the price to 2. Undoing it then spends those 2,
		// leaving 0.
		UIApplication.incBombNum(3);
		int[][] b = {{8, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
		set(b);
		g.damageTile(new Point(0, 0));
		assertEquals(0, g.getWeight(0, 0));
		assertEquals(2, UIApplication.getBombNum());
		assertEquals(2, g.needBombCount());
		assertTrue(g.canUndo());
		g.undo();
		assertArrayEquals(b, board());
		assertEquals(0, UIApplication.getBombNum());
	}

	@Test
	public void scoreValidAfterRealMovesOnly() {
		g.restart();
		assertFalse(g.isScoreValid());
		// An unseeded Random, so each run plays a different game; the loop ends once the board is
		// full.
		Random r = new Random();
		int[] dirs = {Const.LEFT, Const.UP, Const.RIGHT, Const.DOWN};
		for (int i = 0; i < 100000 && !g.isFull(); i++)
			g.moveTiles(dirs[r.nextInt(4)]);
		assertTrue(g.isFull());
		assertTrue(g.isScoreValid());
		// A cell doubled by hand, not by a move, makes the score invalid.
		g.setWeight(new Point(0, 0), g.getWeight(0, 0) * 2);
		assertFalse(g.isScoreValid());
	}

	@Test
	public void mergeTo2048EarnsBomb() {
		set(new int[][] {{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		g.moveTiles(Const.LEFT);
		assertEquals(2048, g.getWeight(0, 0));
		// One merge to 2048 gives a reward of 1; spendReward moves it into the bomb count.
		assertEquals(1, g.reward());
		g.spendReward();
		assertEquals(1, UIApplication.getBombNum());
		assertEquals(0, g.reward());
	}

	@Test
	public void eachModeKeepsItsOwnGame() {
		set(new int[][] {{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
		g.moveTiles(Const.LEFT);
		int[][] first = board();
		g.saveStatus();
		GameManager h = new GameManager(RuntimeEnvironment.getApplication());
		// A new GameManager restores the saved board, score and best score through loadStatus.
		h.loadStatus();
		assertArrayEquals(first, board(h));
		assertEquals(4, h.score());
		assertEquals(4, h.highestScore());

		// Level 1 starts its own game: score 0, no undo and exactly one -1 obstacle. Switching
		// back restores level 0's game unchanged.
		g.switchLevel(1);
		assertEquals(1, g.getLevel());
		assertEquals(0, g.score());
		assertEquals(0, g.highestScore());
		assertFalse(g.canUndo());
		assertEquals(1, count(board(), -1));
		int[][] second = board();
		g.switchLevel(0);
		assertArrayEquals(first, board());
		assertEquals(4, g.score());
		assertEquals(4, g.highestScore());
		assertFalse(g.moveTiles(Const.RIGHT).isEmpty());
		g.switchLevel(1);
		// The move made in level 0 must leave level 1's kept board untouched.
		assertArrayEquals(second, board());
		assertFalse(g.canUndo());
	}

	static int count(int[][] b, int w) {
		int c = 0;
		for (int[] row : b)
			for (int v : row)
				if (v == w)
					c++;
		return c;
	}

	@Test
	public void lockedModeIsBoughtWithBombs() {
		// As a new user, mode 0 is free and mode 2 is locked.
		assertFalse(Const.isOldUser());
		assertTrue(g.modeFreeOrBought(0));
		assertFalse(g.modeFreeOrBought(2));
		int price = RemoteManager.sharedManager().modePrice();
		UIApplication.incBombNum(price - 1);
		// One bomb short of modePrice, buyMode fails and charges nothing. One more bomb lets it
		// succeed, spending the full price.
		assertFalse(g.buyMode(2));
		assertEquals(price - 1, UIApplication.getBombNum());
		assertFalse(g.modeFreeOrBought(2));
		UIApplication.incBombNum(1);
		assertTrue(g.buyMode(2));
		assertEquals(0, UIApplication.getBombNum());
		assertTrue(g.modeFreeOrBought(2));
	}
}
