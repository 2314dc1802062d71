/*
 * Holds the state of a sliding, merging tile game on a ROW_NUM by COL_NUM grid of ints, and stores
 * that state per game mode in SharedPreferences. In the grid, 0 is an empty cell, a positive value
 * is a tile and a negative value is an obstacle. A move rotates the grid so every direction
 * becomes a slide toward column 0, packs and merges each obstacle-bounded row segment, and rotates
 * back. It then maps the reported Tile moves to board coordinates, snapshots the prior state for
 * undo and spawns a tile. Bomb use and undo share a doubling cost counter, and the score fields
 * are kept so isScoreValid can check them against the board.
 */
package com.norromex.three;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameManager {
	
	SharedPreferences mPreferences = null;
	
	public GameManager(Context context) {
		// Uses the application context, so the stored preferences handle does not hold on to a
		// shorter-lived context.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		mTheme = Const.getTheme();
	}
	
	/**
	 * Set by randomEmptyPos when the cell being filled was the last empty one; cleared again when
	 * a bomb empties a cell.
	 */
	private boolean mFull = false;
	private int mScore = 0;
	private int mHighest = 0;
	private int mReward = 0;
	/**
	 * Cell values indexed [row][column]. The outer array has exactly four rows, so every loop
	 * bounded by ROW_NUM relies on ROW_NUM being at most four.
	 */
	private int[][] mWeights = {
			new int[Const.COL_NUM], new int[Const.COL_NUM], new int[Const.COL_NUM], new int[Const.COL_NUM]
	};
	
	/**
	 * Display names indexed by mode level; modeName falls back to entry 0 for any level past the
	 * end.
	 */
	private String [] mModeNames = {
			"普通模式", "障碍模式", "行走的障碍", "双障碍模式"
			
	};
	
	private int [] mModeResources = {
			R.drawable.rank_title_0, R.drawable.rank_title_1, R.drawable.rank_title_2, R.drawable.rank_title_3
	};
	
	/**
	 * Tiles created by merges during the latest move, placed at the merged tile's destination;
	 * cleared at the start of every moveTiles call.
	 */
	private ArrayList<Tile> mCompTiles = new ArrayList<Tile>();
	private int mBombScore = 0;
	/**
	 * Running total of w * log2(w) for every value put on the board without a merge (spawned tiles
	 * and moving barriers); isScoreValid balances against it.
	 */
	private int mFakeScore = 0;
	private boolean mCanAlert = false;
	private boolean mOver = false;
	private int mLevel = 0;
	
	/**
	 * Resets the current mode's board and counters, places the mode's obstacles, then spawns the
	 * first tile. addRandomTile runs last so the tile can only land on a cell that is still 0.
	 */
	public void restart() {
		mCanAlert = false;
		mOver = false;
		mFull = false;
		mScore = 0;
		mBombScore = 0;
		mFakeScore = 0;
		// The undo history is also dropped, so undo never returns to a board from before the
		// restart.
		curRank = -1;
		mBombUsedCount = 0;
		mSteps.clear();
		
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				mWeights[i][j] = 0;
			}
		}
		
		if (mLevel == 1) {
			// Picks a flat index in [0, ROW_NUM * COL_NUM) and splits it into row pos / COL_NUM
			// and column pos % COL_NUM.
			int pos = (int)(Math.random() * Const.ROW_NUM * Const.COL_NUM);
			mWeights[pos / Const.COL_NUM][pos % Const.COL_NUM] = Const.TILE_BARRIER;
		} else if (mLevel == 2) {
			int pos = (int)(Math.random() * Const.ROW_NUM * Const.COL_NUM);
			mWeights[pos / Const.COL_NUM][pos % Const.COL_NUM] = Const.MOVING_BARRIER;
			mFakeScore += Const.log2(Const.MOVING_BARRIER) * Const.MOVING_BARRIER;
		} else if (mLevel == 3) {
			int pos1 = (int)(Math.random() * Const.ROW_NUM * Const.COL_NUM);
			int pos2 = (int)(Math.random() * Const.ROW_NUM * Const.COL_NUM);
			
			// On a collision the obstacle goes to cell 0 instead, or cell 1 when the tile is in cell 0.
			if (pos2 == pos1) {
				pos2 = pos1 == 0 ? 1 : 0;
			}
			
			mWeights[pos1 / Const.COL_NUM][pos1 % Const.COL_NUM] = Const.MOVING_BARRIER;
			mFakeScore += Const.log2(Const.MOVING_BARRIER) * Const.MOVING_BARRIER;
			mWeights[pos2 / Const.COL_NUM][pos2 % Const.COL_NUM] = Const.TILE_BARRIER;
		}
		
		addRandomTile();
	}	
	
	public int getWeight(Point pos) {
		// Returns -1 past the bottom or right edge, so gameover can read neighbours without a
		// bounds check. Only the upper bounds are tested, so a negative index still throws.
		return pos.m < Const.ROW_NUM && pos.n < Const.COL_NUM ? mWeights[pos.m][pos.n] : -1;
	}
	
	public int getWeight(int m, int n) {
		return m < Const.ROW_NUM && n < Const.COL_NUM ? mWeights[m][n] : -1;
	}
	
	public void setWeight(Point pos, int w)  {
		mWeights[pos.m][pos.n] = w;
	}
	
	/**
	 * True when no cell holds a positive tile; obstacles do not count.
	 */
	public boolean isClear() {
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				if (mWeights[i][j] > 0) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Collects every empty cell and returns one chosen uniformly, or null when none are left.
	 */
	public Point randomEmptyPos() {
		ArrayList<Point> points = new ArrayList<Point>();
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				if (getWeight(i, j) == 0) {
					Point point = new Point(i, j);
					points.add(point);
				}
			}
		}
		
		int count = points.size();	
		if (count == 0) {
			return null;
		}
		
		// The chosen cell is about to be filled, so a count of exactly one means the board will be
		// full afterwards.
		mFull = count == 1;
		
		Random random = new Random();
		int index = random.nextInt(count);
		Point point = points.get(index);
		
		return point;
	}
	
	public Tile addRandomTile() {
		// nextInt(10) equals 1 with probability 1 in 10, giving a 4; otherwise the new tile is a
		// 2.
		int w = new Random().nextInt(10) == 1 ? 4 : 2;
		mFakeScore += Const.log2(w) * w;
		
		Point pos = randomEmptyPos();
		if (pos == null) {
			return null;
		}
		
		setWeight(pos, w);
		Tile tile = new Tile(pos.m, pos.n);
		tile.setWeight(w);
		
		// Remembered so the view can animate the spawn; moveTiles clears it when a move changes
		// nothing.
		newTile = tile;
		return tile;
	}
	
	/**
	 * Doubles the target's value and empties the other cell. The merged value is added to the
	 * score, raises the high score if exceeded, and earns a reward when it reaches REWARD_LEVEL.
	 */
	public void mergeTiles(Tile target, Tile other) {
		int score = getWeight(target.curPos) * 2;
		mScore += score;
		
		setWeight(target.curPos, score);
		setWeight(other.curPos, 0);
		
		// The merge marker goes where the target ends up: its current cell if it is not moving,
		// else its destination.
		if (target.toPos == null) {
			Tile compTile = new Tile(target.curPos.m, target.curPos.n);
			compTile.setWeight(score);
			mCompTiles.add(compTile);
		} else {
			Tile compTile = new Tile(target.toPos.m, target.toPos.n);
			compTile.setWeight(score);
			mCompTiles.add(compTile);
		}
		
		if (mScore > highestScore()) {
			mHighest = mScore;
		}
		
		if (score >= Const.REWARD_LEVEL) {
			++mReward;
		}
	}
	
	/**
	 * Slides every tile toward one side and merges equal neighbours once per move. Returns the
	 * tiles that moved, with positions already mapped back to board coordinates.
	 */
	public ArrayList<Tile> moveTiles(int direction) {
		mCompTiles.clear();
		GameStatus status = new GameStatus(this);
		ArrayList<Tile> tiles = new ArrayList<Tile>();
		
		// Rotates the grid so this direction becomes a slide toward column 0, letting one routine
		// serve all four directions.
		rotateTiles(direction, false);
		
		for (int i = 0;i < Const.ROW_NUM;i++) {
			// each row is split into segments separated by obstacles (negative weights)
			for (int j = 0;j < Const.COL_NUM;) {
				// Counts the cells scanned, including the obstacle that ends the segment, so that
				// j += step resumes just past that obstacle.
				int step = 0;
				ArrayList<Tile> segment = new ArrayList<Tile>();
				for (int k = j;k < Const.COL_NUM;k++) {
					step++;
					if (mWeights[i][k] < 0) {
						break;
					}
					
					if (mWeights[i][k] == 0) {
						continue;
					}
					
					Tile tile = new Tile(i, k);
					segment.add(tile);
				}
				
				if (segment.size() > 0) {
					int index = j;
					
					// The first tile of a segment always moves to the segment's leftmost cell, j.
					Tile tile = segment.get(0);
					if (tile.curPos.n != index) {
						tile.setToPos(i, index);
						tiles.add(tile);
					}
					
					++index;
					
					for (int k = 1;k < segment.size();k++) {
						Tile target = segment.get(k - 1);
						Tile other = segment.get(k);
						// After a merge, other's cell is 0, so on the next pass it cannot equal
						// its right neighbour; each tile merges at most once. Example: [2,2,2,0]
						// gives merges 0+1 into a 4 and moves the third 2 to column 1, for
						// [4,2,0,0].
						if (getWeight(target.curPos) == getWeight(other.curPos) && getWeight(target.curPos) < Const.HIGHEST_TILE) {
							mergeTiles(target, other);
							
							other.setToPos(i, index - 1);
							tiles.add(other);
						} else {
							if (other.curPos.n != index) {
								other.setToPos(i, index);
								tiles.add(other);
							}
							
							++index;
						}
					}
				}	
				
				// The Tile pass above only records moves and merges; this pass packs the segment's
				// remaining non-zero values to its left end, stopping at the obstacle.
				ArrayList<Integer> list = new ArrayList<Integer>();
				for (int k = j;k < Const.COL_NUM && mWeights[i][k] >= 0;k++) {
					if (mWeights[i][k] != 0) {
						list.add(mWeights[i][k]);
					}
					
					mWeights[i][k] = 0;
				}
				
				for (int k = 0;k < list.size();k++) {
					mWeights[i][k + j] = list.get(k);
				}
				
				j += step;
			}
		}
		
		// Undoes the rotation. With reverse set, the angle becomes (360 - direction) % 360, which
		// selects the opposite layout branch.
		rotateTiles(direction, true);
		correctTiles(tiles, direction);
		
		// Only a move that changed the board is recorded for undo and spawns a tile. The snapshot
		// was taken before any change.
		if (tiles.size() > 0) {
			pushStatus(status);
			addRandomTile();
		} else {
			newTile = null;
		}
		
		return tiles;
	}
	
	/**
	 * Flattens the grid into tmpWeights in an order set by the direction, then refills it row by
	 * row, so the refill layout is the rotation. An unmatched direction copies zeros into the
	 * whole grid.
	 */
	public void rotateTiles(int direction, boolean reverse) {
		if (reverse) {
			direction = (360 - direction) % 360;
		}
		
		int [] tmpWeights = new int[Const.ROW_NUM * Const.COL_NUM];
		
		if (direction == Const.LEFT) {
			int index = 0;
			for (int i = 0;i < Const.ROW_NUM;i++) {
				for (int j = 0;j < Const.COL_NUM;j++) {
					tmpWeights[index] = mWeights[i][j];
					++index;
				}
			}
		} else if (direction == Const.RIGHT) {
			int index = 0;
			for (int i = Const.ROW_NUM - 1;i >= 0;i--) {
				for (int j = Const.COL_NUM - 1;j >= 0;j--) {
					tmpWeights[index] = mWeights[i][j];
					++index;
				}
			}
		} else if (direction == Const.UP) {
			int index = 0;
			for (int j = Const.COL_NUM - 1;j >= 0;j--) {
				for (int i = 0;i < Const.ROW_NUM;i++) {
					tmpWeights[index] = mWeights[i][j];
					++index;
				}
			}
		} else if (direction == Const.DOWN) {
			int index = 0;
			for (int j = 0;j < Const.COL_NUM;j++) {
				for (int i = Const.ROW_NUM - 1;i >= 0;i--) {
					tmpWeights[index] = mWeights[i][j];
					++index;
				}
			}
		}
		
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				mWeights[i][j] = tmpWeights[Const.COL_NUM * i + j];
			}
		}
	}
	
	/**
	 * Returns false as soon as a cell from 0 up to below HIGHEST_TILE equals its right or lower
	 * neighbour. Cells past the edge read -1, which a non-negative cell never equals.
	 */
	public boolean gameover() {
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				if (getWeight(i, j) < Const.HIGHEST_TILE  && getWeight(i, j) >= 0) {
					if ((getWeight(i, j) == getWeight(i + 1, j)) || (getWeight(i, j) == getWeight(i, j + 1))) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	public boolean isFull() {
		return mFull;
	}
	
	public int score() {
		return mScore;
	}
	
	/**
	 * Clears one cell with a bomb after logging the use. The prior state is pushed first so the
	 * bomb can be undone. The bomb cost is read before mBombUsedCount rises, so the next use costs
	 * twice as much.
	 */
	public void damageTile(Point pos) {
		Map<String, String> dic = new HashMap<String, String>();
    	dic.put("A_Item", "Damage");
    	dic.put("B_Score", Const.scoreReport(mScore));
    	dic.put("C_Consume", "" + needBombCount());
    	dic.put("D_FromWhere", gameover() ? "GameOver" : "HomeView");
	    MobclickAgent.onEvent(UIApplication.getApp(), "bomb_use2", dic);
		
		GameStatus status = new GameStatus(this);
		pushStatus(status);
		
		// Adds the removed tile's w * log2(w) to mBombScore, which keeps the isScoreValid balance
		// once the tile leaves the board.
		mBombScore += getWeight(pos) * Const.log2(getWeight(pos));
		UIApplication.incBombNum(-needBombCount());
		setWeight(pos, 0);
		mFull = false;
		
		mBombUsedCount++;
	}
	
	public void saveStatus() {
		// Cells are written row by row, each followed by a comma. split(",") drops the trailing
		// empty field, so loadStatus sees exactly ROW_NUM * COL_NUM entries.
		String weights = "";
		
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				weights += mWeights[i][j] + ",";
			}
		}
		
		// The level key is stored unsuffixed because it selects which suffixed set of keys format
		// produces.
		mPreferences.edit().putInt(Const.GAME_LEVEL, mLevel).
		putInt(format(Const.CURRENT_SCORE), mScore).putInt(format(Const.HIGHEST_SCORE), mHighest).
		putInt(format(Const.BOMB_SCORE), mBombScore).putInt(format(Const.FAKE_SCORE), mFakeScore).
		putInt(format(Const.BOMB_USED_COUNT), mBombUsedCount).
		putString(format(Const.CURRENT_TILES), weights).putBoolean(format(Const.IS_FULL), mFull).
		putBoolean(format(Const.IS_OVER), mOver).
		putBoolean(format(Const.CAN_ALERT), mCanAlert).commit();
	}
	
	/**
	 * Loads the saved level, then that level's board and counters. An empty, wrongly sized or
	 * unparsable board starts a new game instead.
	 */
	public void loadStatus() {
		mLevel = mPreferences.getInt(Const.GAME_LEVEL, 0);
		
		String weights = mPreferences.getString(format(Const.CURRENT_TILES), "");
		// Read before the empty check so a fresh game in this mode still keeps its stored high
		// score.
		mHighest = mPreferences.getInt(format(Const.HIGHEST_SCORE), 0);
		if (weights.length() == 0) {
			restart();
			return;
		}
		
		try {
			String [] strs = weights.split(",");
			if (strs.length != Const.ROW_NUM * Const.COL_NUM) {
				restart();
				return;
			}
			
			for (int i = 0;i < Const.ROW_NUM;i++) {
				for (int j = 0;j < Const.COL_NUM;j++) {
					int w = Integer.parseInt(strs[Const.COL_NUM * i + j]);
					mWeights[i][j] = w;
				}
			}
			
			mScore = mPreferences.getInt(format(Const.CURRENT_SCORE), 0);
			mHighest = mPreferences.getInt(format(Const.HIGHEST_SCORE), 0);
			mBombScore = mPreferences.getInt(format(Const.BOMB_SCORE), 0);
			mFakeScore = mPreferences.getInt(format(Const.FAKE_SCORE), 0);
			mBombUsedCount = mPreferences.getInt(format(Const.BOMB_USED_COUNT), 0);
			mFull = mPreferences.getBoolean(format(Const.IS_FULL), false);
			mOver = mPreferences.getBoolean(format(Const.IS_OVER), false);
			mCanAlert = mPreferences.getBoolean(format(Const.CAN_ALERT), false);
		} catch (Throwable t) {
			restart();
		}
		
	}
	
	public int highestScore() {
		return mHighest;
	}
	
	/**
	 * Maps tile coordinates from the rotated frame back to the board. LEFT needs no change. For
	 * RIGHT, (m, n) becomes (ROW_NUM - 1 - m, COL_NUM - 1 - n). For UP, rotated (m, n) came from
	 * board cell (n, COL_NUM - 1 - m).
	 */
	public void correctTiles(ArrayList<Tile> tiles, int direction) {
		if (direction == Const.LEFT) {
			return;
		}
		
		for (int i = 0;i < tiles.size();i++) {
			Tile tile = tiles.get(i);
			
			int curM = tile.curPos.m;
			int curN = tile.curPos.n;
			int toM = tile.toPos.m;
			int toN = tile.toPos.n;
			
			if (direction == Const.RIGHT) {
				tile.correctPos(Const.ROW_NUM - curM - 1, Const.COL_NUM - curN - 1, Const.ROW_NUM - toM - 1, Const.COL_NUM - toN - 1);
			} else if (direction == Const.UP) {
				tile.correctPos(curN, Const.COL_NUM - curM - 1, toN, Const.COL_NUM - toM - 1);
			} else if (direction == Const.DOWN) {
				tile.correctPos(Const.ROW_NUM - curN - 1, curM, Const.ROW_NUM - toN - 1, toM);
			}
		}
		
		// Merge markers carry only a current position, so only that is remapped.
		for (int i = 0;i < mCompTiles.size();i++) {
			Tile tile = mCompTiles.get(i);
			
			int curM = tile.curPos.m;
			int curN = tile.curPos.n;
			
			if (direction == Const.RIGHT) {
				tile.correctCurPos(Const.ROW_NUM - curM - 1, Const.COL_NUM - curN - 1);
			} else if (direction == Const.UP) {
				tile.correctCurPos(curN, Const.COL_NUM - curM - 1);
			} else if (direction == Const.DOWN) {
				tile.correctCurPos(Const.ROW_NUM - curN - 1, curM);
			}
		}
		
	}

	private Tile newTile;
	
	public boolean isRecord() {
		return mScore == mHighest;
	}

	public ArrayList<Tile> getCompTiles() {
		return mCompTiles;
	}

	public Tile newTile() {
		return newTile;
	}

	public int reward() {
		return mReward;
	}
	
	public void spendReward() {
		UIApplication.incBombNum(mReward);
		mReward = 0;
	}
	
	/**
	 * Each spawn adds w*log2(w) to fakeScore. A merge of two w tiles adds 2w to the score and
	 * 2w*log2(2w) = 2*w*log2(w) + 2w to the board sum. Example: two 2s (fake 4) merge to a 4,
	 * giving board 8 = fake 4 + score 4. Returns false while any cell is empty.
	 */
	public boolean isScoreValid() {
		int score = 0;
		
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				if (mWeights[i][j] == 0) {
					return false;
				}
				
				if (mWeights[i][j] > 0) {
					score += mWeights[i][j] * Const.log2(mWeights[i][j]);
				}
			}
		}
		
		return mBombScore + score == mScore + mFakeScore;
	}
	
	public int bombScore() {
		return mBombScore;
	}
	
	public int fakeScore() {
		return mFakeScore;
	}
	
	public void setAlertable(boolean yes) {
		mCanAlert = yes;
	}
	
	public boolean canAlert() {
		return mCanAlert;
	}
	
	/**
	 * Snapshots newest first at index 0, capped at 20 entries.
	 */
	private ArrayList<GameStatus> mSteps = new ArrayList<GameStatus>(); 
	
	public int stepsNum() {
		return mSteps.size();
	}
	
	public void pushStatus(GameStatus status) {
		mSteps.add(0, status);
		// Past 20 entries the oldest snapshot, at the end, is dropped.
		if (mSteps.size() > 20) {
			mSteps.remove(mSteps.size() - 1);
		}
	}
	
	public boolean canUndo() {
		return mSteps.size() > 0;
	}
	
	/**
	 * Requires canUndo() to be true, because remove(0) on an empty list throws. The cost is
	 * charged at the current price, then the counter rises and doubles the next price.
	 */
	public void undo() {
		UIApplication.incBombNum(-needBombCount());
		
		Map<String, String> dic = new HashMap<String, String>();
    	dic.put("A_Item", "Undo");
    	dic.put("B_Score", Const.scoreReport(mScore));
    	dic.put("C_Consume", "" + needBombCount());
    	dic.put("D_FromWhere", gameover() ? "GameOver" : "HomeView");
	    MobclickAgent.onEvent(UIApplication.getApp(), "bomb_use2", dic);
		
		GameStatus status = mSteps.remove(0);
		for (int i = 0;i < Const.ROW_NUM;i++) {
			for (int j = 0;j < Const.COL_NUM;j++) {
				mWeights[i][j] = status.w[i][j];
			}
		}
		
		mScore = status.score;
		mHighest = status.highest;
		mBombScore = status.bombScore;
		mFakeScore = status.fakeScore;
		mFull = status.full;
		mCanAlert = status.canAlert;
		
		mBombUsedCount++;
	}
	
	private int curRank = -1;
	private int totalTimes = -1;
	private int diff = 0;
	
	public void setCurRank(int rank) {
		// The difference is old rank minus new rank, so going from 10 to 7 gives 3. The first call
		// after a restart compares against -1.
		diff = curRank - rank;
		curRank = rank;
	}
	
	public int curRank() {
		return curRank;
	}
	
	public int curDiff() {
		return diff;
	}
	
	public void setTotalTimes(int times) {
		totalTimes = times;
	}
	
	public int totalTimes() {
		return totalTimes;
	}
	
	public void setGameOver() {
		mOver = true;
	}
	
	public boolean needRestart() {
		return mOver;
	}

	public void setShowRank(boolean yes) {		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		preferences.edit().putBoolean(Const.SHOW_RANK, yes).commit();
	}
	
	public boolean showRank() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UIApplication.getApp().getApplicationContext());
		return preferences.getBoolean(Const.SHOW_RANK, false);
	}
	
	private int mBombUsedCount = 0;
	
	public boolean bombUsed() {
		return mBombUsedCount > 0;
	}
	
	public int bombUsedCount() {
		return mBombUsedCount;
	}

	/**
	 * Doubles with each bomb or undo used this game: 1, 2, 4, 8 and so on. restart resets the
	 * count to 0.
	 */
	public int needBombCount() {
		return 1 << mBombUsedCount;
	}
	
	private String mTheme = "";
	
	public void setTheme(String theme) {
		Const.setTheme(theme);
		mTheme = theme;
	}
	
	public String theme() {
		return mTheme;
	}
	
	/**
	 * Level 0 uses the bare key; level 2 turns a key into key + "_2", so each mode keeps separate
	 * saved state.
	 */
	public String format(String key) {
		return mLevel == 0 ? key : (key + "_" + mLevel);
	}
	
	/**
	 * Saves the current mode under its own keys before changing level. The undo history is dropped
	 * because its snapshots belong to the old mode.
	 */
	public void switchLevel(int level) {
		saveStatus();
		mSteps.clear();
		mLevel = level;
		mPreferences.edit().putInt(Const.GAME_LEVEL, mLevel).commit();
		loadStatus();
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	public String modeName() {
		return mLevel < mModeNames.length ? mModeNames[mLevel] : mModeNames[0];
	}
	
	public int modeResource() {
		return mLevel < mModeResources.length ? mModeResources[mLevel] : mModeResources[0];
	}
	
	public String modeName(int level) {
		return level < mModeNames.length ? mModeNames[level] : mModeNames[0];
	}
	

	/**
	 * Deducts the remotely set price and stores an unlock flag for the mode only when the bomb
	 * balance covers the price. Otherwise it changes nothing and returns false.
	 */
	public boolean buyMode(int mode) {
		if (UIApplication.getBombNum() >= RemoteManager.sharedManager().modePrice()) {
        	Map<String, String> dic = new HashMap<String, String>();
	    	dic.put("A_ThemeName", modeName(mode));
	    	dic.put("B_BestScore", Const.scoreReport(Const.highestScore()));
	    	dic.put("C_GameCount", Const.userGameCount());
	    	dic.put("D_GameTime", Const.userTime());
		    MobclickAgent.onEvent(UIApplication.getApp(), "unlock_mode", dic);
		    
			UIApplication.incBombNum(0 - RemoteManager.sharedManager().modePrice());
			String key = Const.GAME_LEVEL + "_" + mode;
			mPreferences.edit().putBoolean(key, true).commit();
			
			return true;
		} else {
			return false;
		}
	}
	
	public void getFreeMode(int mode) {
		String key = Const.GAME_LEVEL + "_" + mode;
		mPreferences.edit().putBoolean(key, true).commit();
	}
	
	/**
	 * Mode 0 is always available. Old users and the special verifying state get the unlock flag
	 * written permanently. Anyone else needs the flag stored earlier by buyMode or getFreeMode.
	 */
	public boolean modeFreeOrBought(int mode) {
		if (mode == 0) {
			return true;
		}
		
		if (Const.isOldUser() || RemoteManager.sharedManager().specialMarketVerifying()) {
			getFreeMode(mode);
			return true;
		}
		
		String key = Const.GAME_LEVEL + "_" + mode;
		return mPreferences.getBoolean(key, false);
	}
}
