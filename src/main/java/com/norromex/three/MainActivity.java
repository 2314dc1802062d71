/*
 * Lays the board out as a grid of image tiles and loads the saved game, or deals a new one. It
 * turns swipes, tile taps and button presses into GameManager calls, then redraws through
 * refreshViews, which rebuilds theme, score, rank and tiles from GameManager state. From onCreate
 * until onDestroy the activity listens for "response" notifications. onNotification chooses what
 * to do by which key the userInfo map carries. The game is saved on each pause.
 */
package com.norromex.three;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norromex.utility.download.ActionData;
import com.norromex.utility.download.DownloadService;
import com.norromex.utility.spot.CustomAdManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The game screen: draws GameManager's board, turns swipes into moves and hands every "response"
 * notification on to the dialogs and managers.
 */
public class MainActivity extends Activity implements NotificationCenter.Observer {

	// Tile images by log2 of the weight; index 0 is the empty cell.
	static final int[] CUBES = {
			R.drawable.cube_0, R.drawable.cube_2, R.drawable.cube_4, R.drawable.cube_8, R.drawable.cube_16,
			R.drawable.cube_32, R.drawable.cube_64, R.drawable.cube_128, R.drawable.cube_256, R.drawable.cube_512,
			R.drawable.cube_1024, R.drawable.cube_2048, R.drawable.cube_4096, R.drawable.cube_8192, R.drawable.cube_16384
	};
	/**
	 * Indexed like CUBES: a weight of 2^k shows entry k, so 8 shows entry 3. Both arrays hold 15
	 * images.
	 */
	static final int[] MAJIANG = {
			R.drawable.cube_0, R.drawable.majiang_wan_1, R.drawable.majiang_wan_2, R.drawable.majiang_wan_3,
			R.drawable.majiang_wan_4, R.drawable.majiang_wan_5, R.drawable.majiang_wan_6, R.drawable.majiang_wan_7,
			R.drawable.majiang_wan_8, R.drawable.majiang_wan_9, R.drawable.majiang_dong, R.drawable.majiang_nan,
			R.drawable.majiang_xi, R.drawable.majiang_bei, R.drawable.majiang_hu
	};

	GameManager mGameManager;
	/**
	 * One view per cell in row-major order: index i is row i / COL_NUM and column i % COL_NUM, as
	 * both the tap listener and refreshViews compute it.
	 */
	ImageView[] mTiles = new ImageView[Const.ROW_NUM * Const.COL_NUM];
	GameOverDialog mGameOverDialog;
	ShopDialog mShopDialog;
	/**
	 * While true, a tap on a tile with positive weight asks to bomb it. It clears when the bomb
	 * panel is pressed again or a bomb is confirmed.
	 */
	boolean mBombArmed = false;
	float mDownX, mDownY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mGameManager = new GameManager(this);
		mGameManager.loadStatus();
		// A fresh game is dealt only when needRestart says so after the saved state is loaded.
		if (mGameManager.needRestart()) {
			mGameManager.restart();
		}

		GridLayout grid = (GridLayout) findViewById(R.id.main_grid);
		// Tile side is 70 dp in pixels, with margins a twentieth of it. At density 2 that is 140
		// px tiles with 7 px margins.
		int size = (int) (70 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mTiles.length; i++) {
			final int index = i;
			mTiles[i] = new ImageView(this);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(size / 20, size / 20, size / 20, size / 20);
			grid.addView(mTiles[i], params);
			mTiles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tile listens, but bombTile returns at once unless a bomb is armed.
					bombTile(new Point(index / Const.COL_NUM, index % Const.COL_NUM));
				}
			});
		}

		findViewById(R.id.btn_undo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				undo();
			}
		});
		findViewById(R.id.bomb_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				armBomb();
			}
		});
		findViewById(R.id.btn_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShop();
			}
		});
		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		findViewById(R.id.btn_rank_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the panel also asks for the current rank; requestCurRank sends nothing
				// while it is hidden.
				mGameManager.setShowRank(!mGameManager.showRank());
				requestCurRank();
				refreshViews();
			}
		});

		// Paired with removeObserver in onDestroy, so the shared NotificationCenter does not keep
		// calling a destroyed activity.
		NotificationCenter.defaultCenter().addObserver("response", this);
		RemoteManager.sharedManager().updateConfig(this);
		TradeInfo.checkTradeInfos();
		CustomAdManager.getInstance().init(this);
		CustomAdManager.getInstance().refreshAndPreload();
		// DownloadService is asked to fetch the data file; the query carries this app's package
		// name.
		ActionData action = new ActionData();
		action.mAction = ActionData.ACTION_DATA_FILE;
		action.mDownloadUrl = "http://games.example/service/redirect/query?p=" + getPackageName() + "&pt=android&f=data";
		startService(new Intent(this, DownloadService.class).putExtra("action", action));

		requestCurRank();
		refreshViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UIApplication.checkNewPoint();
		refreshViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on each pause, so the board is kept even if the process is later killed in the
		// background.
		mGameManager.saveStatus();
	}

	@Override
	protected void onDestroy() {
		NotificationCenter.defaultCenter().removeObserver("response", this);
		CustomAdManager.getInstance().receiverRelease();
		super.onDestroy();
	}

	/**
	 * A swipe anywhere on the screen is a move; the lifted finger is cancelled so no button under
	 * it is clicked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// The stroke must exceed 40 dp along its longer axis. At density 2, a lift 100 px
			// right and 30 px down moves RIGHT; 90 px left and 120 px down moves DOWN, since
			// screen y grows downward. Shorter strokes pass through as taps.
			if (Math.max(Math.abs(dx), Math.abs(dy)) > 40 * getResources().getDisplayMetrics().density) {
				if (Math.abs(dx) > Math.abs(dy)) {
					move(dx > 0 ? Const.RIGHT : Const.LEFT);
				} else {
					move(dy > 0 ? Const.DOWN : Const.UP);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void move(int direction) {
		// An empty list means nothing shifted, so no reward, rank request or redraw follows.
		if (mGameManager.moveTiles(direction).size() == 0) {
			return;
		}
		// spendReward moves the reward into the bomb count and leaves it at 0, so the toast shows
		// once per reward.
		if (mGameManager.reward() > 0) {
			Toast.makeText(this, String.format("合成2048+，奖励%d个炸弹", mGameManager.reward()), Toast.LENGTH_SHORT).show();
			mGameManager.spendReward();
		}
		requestCurRank();
		refreshViews();
		// Game over is tested only on a full board, where gameover reports no equal neighbours
		// left.
		if (mGameManager.isFull() && mGameManager.gameover()) {
			gameOver();
		}
	}

	/**
	 * Marks the game over, counts it and shows GameOverDialog; any dismissal restarts the game.
	 * The score is submitted online only when isScoreValid holds.
	 */
	void gameOver() {
		mGameManager.setGameOver();
		Const.incGameCount();
		DialogInterface.OnClickListener shareLt = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (WeixinManager.sharedManager().isWeixinInstalled()) {
					WeixinManager.sharedManager().sendWebReqToSquare(mGameManager.score(), true);
				} else {
					Toast.makeText(MainActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		};
		mGameOverDialog = new GameOverDialog(this, shareLt, mGameManager);
		mGameOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mGameManager.restart();
				refreshViews();
			}
		});
		mGameOverDialog.show();
		if (mGameManager.isScoreValid()) {
			RankOnlineManager.submitableRequest(mGameManager.score(), mGameManager.getLevel());
		}
	}

	void undo() {
		// Three outcomes: nothing to undo gives a toast, too few bombs for the current price opens
		// the shop, otherwise GameManager undoes and charges. The price doubles with each paid
		// step (1, 2, 4, 8).
		if (!mGameManager.canUndo()) {
			Toast.makeText(this, "没有可以撤销的步骤", Toast.LENGTH_SHORT).show();
		} else if (UIApplication.getBombNum() < mGameManager.needBombCount()) {
			showShop();
		} else {
			mGameManager.undo();
			refreshViews();
		}
	}

	void armBomb() {
		// Pressing again disarms for free. Arming needs needBombCount bombs but spends none until
		// a tile is confirmed.
		if (mBombArmed) {
			mBombArmed = false;
		} else if (UIApplication.getBombNum() < mGameManager.needBombCount()) {
			showShop();
		} else {
			mBombArmed = true;
			Toast.makeText(this, "点击要炸掉的块", Toast.LENGTH_SHORT).show();
		}
		refreshViews();
	}

	void bombTile(final Point pos) {
		// Weights of zero or below are ignored: empty cells and the fixed -1 obstacle.
		if (!mBombArmed || mGameManager.getWeight(pos) <= 0) {
			return;
		}
		DialogInterface.OnClickListener yesLt = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Bombs are charged only on confirm. Cancel has no listener, so the bomb stays
				// armed.
				mGameManager.damageTile(pos);
				mBombArmed = false;
				refreshViews();
			}
		};
		String title = String.format("花%d个炸弹炸掉这块?", mGameManager.needBombCount());
		new BombDialog(this, title, "确定", yesLt, "取消", null).show();
	}

	void showShop() {
		// A new dialog each time. The field keeps the latest one so updateBomb notifications can
		// refresh it.
		mShopDialog = new ShopDialog(this, mGameManager);
		mShopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshViews();
			}
		});
		mShopDialog.show();
	}

	void showMenu() {
		final Dialog menu = new Dialog(this);
		menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menu.setContentView(R.layout.menu_dialog);
		menu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		menu.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.dismiss();
				switch (v.getId()) {
				case R.id.btn_restart:
					mGameManager.restart();
					refreshViews();
					break;
				case R.id.btn_mode:
					new LevelDialog(MainActivity.this, mGameManager).show();
					break;
				case R.id.btn_theme:
					new ThemeDialog(MainActivity.this, mGameManager).show();
					break;
				case R.id.btn_rank:
					// Only sends the request. RankDialog is opened in onNotification's topList
					// branch.
					RankOnlineManager.topListRequest(true, mGameManager.getLevel());
					break;
				}
			}
		};
		// btn_back has no case in the switch, so it only dismisses the menu.
		int[] ids = {R.id.btn_restart, R.id.btn_mode, R.id.btn_theme, R.id.btn_rank, R.id.btn_back};
		for (int id : ids) {
			menu.findViewById(id).setOnClickListener(listener);
		}
		menu.show();
	}

	void requestCurRank() {
		if (mGameManager.showRank()) {
			RankOnlineManager.curRankRequest(mGameManager.score(), mGameManager.getLevel());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNotification(String name, Map<String, ?> userInfo) {
		// Keys are tested in this order and only the first match is handled. A map with both
		// topList and showRank only opens RankDialog.
		if (userInfo.containsKey("topList")) {
			RankElements rankElements = new RankElements((ArrayList<ScoreItem>) userInfo.get("weekItems"),
					(ArrayList<ScoreItem>) userInfo.get("dayItems"), (ArrayList<ScoreItem>) userInfo.get("jiongItems"),
					mGameManager.curRank(), mGameManager.score(), mGameManager.totalTimes());
			new RankDialog(this, rankElements, (Boolean) userInfo.get("isTop"), mGameManager).show();
		} else if (userInfo.containsKey("topRank") || userInfo.containsKey("bottomRank")) {
			// The boolean passed to InputDialog is whether the key was topRank rather than
			// bottomRank.
			new InputDialog(this, (Integer) userInfo.get("score"), userInfo.containsKey("topRank"), mGameManager).show();
		} else if (userInfo.containsKey("notiRank")) {
			// Rank details are dropped unless the game-over dialog is open.
			if (mGameOverDialog != null && mGameOverDialog.isShowing()) {
				mGameOverDialog.refresh((RankElements) userInfo.get("rankElements"));
			}
		} else if (userInfo.containsKey("updateList")) {
			RankOnlineManager.topListRequest((Boolean) userInfo.get("isTop"), mGameManager.getLevel());
		} else if (userInfo.containsKey("showRank")) {
			mGameManager.setCurRank((Integer) userInfo.get("curRank"));
			mGameManager.setTotalTimes((Integer) userInfo.get("gameTimes"));
			((TextView) findViewById(R.id.rank_hint)).setText(String.format("距上一名还差%d分", (Integer) userInfo.get("gap")));
			refreshViews();
		} else if (userInfo.containsKey("showSpot")) {
			if (RemoteManager.sharedManager().showSpot() && RemoteManager.sharedManager().showCustomSpot()) {
				CustomAdManager.getInstance().showSpot(this);
			}
		} else if (userInfo.containsKey("updateBomb")) {
			refreshViews();
			// The shop is refreshed only after one has been opened, so its bomb count stays
			// current.
			if (mShopDialog != null) {
				mShopDialog.refresh();
			}
		} else if (userInfo.containsKey("buyBomb")) {
			showShop();
		} else if (userInfo.containsKey("switchLevel") || userInfo.containsKey("refreshViews")) {
			refreshViews();
		}
	}

	public void refreshViews() {
		// Redraws every view from current state on each call, so callers never say what changed.
		ThemeElements theme = new ThemeElements(mGameManager.theme());
		boolean majiang = mGameManager.theme().equals("majiang");
		findViewById(R.id.rootView).setBackgroundColor(theme.mainColor);
		findViewById(R.id.main_grid).setBackgroundResource(theme.mainBg);
		findViewById(R.id.btn_undo).setBackgroundResource(theme.undoBg);
		findViewById(R.id.btn_menu).setBackgroundResource(theme.menuBg);
		findViewById(R.id.btn_shop).setBackgroundResource(theme.shopBg);
		findViewById(R.id.bomb_logo).setBackgroundResource(mBombArmed ? theme.bombSelectedBg : theme.bombNormalBg);

		TextView scoreText = (TextView) findViewById(R.id.score_text);
		scoreText.setBackgroundResource(theme.scoreBg);
		scoreText.setTextColor(theme.scoreColor);
		scoreText.setText("" + mGameManager.score());
		((TextView) findViewById(R.id.score_hint)).setText("最佳: " + mGameManager.highestScore());
		((TextView) findViewById(R.id.mode_name)).setText(mGameManager.modeName());
		((TextView) findViewById(R.id.bomb_num)).setText("" + UIApplication.getBombNum());

		findViewById(R.id.rank_panel).setVisibility(mGameManager.showRank() ? View.VISIBLE : View.GONE);
		// Skipped while curRank is negative. curRank is zero-based, so 0 shows as 第1名.
		if (mGameManager.curRank() >= 0) {
			((TextView) findViewById(R.id.rank_text)).setText(String.format("第%d名", mGameManager.curRank() + 1));
			((TextView) findViewById(R.id.rank_total)).setText(String.format("共%d人", mGameManager.totalTimes()));
		}

		for (int i = 0; i < mTiles.length; i++) {
			int w = mGameManager.getWeight(i / Const.COL_NUM, i % Const.COL_NUM);
			if (w == Const.TILE_BARRIER || w == Const.MOVING_BARRIER) {
				mTiles[i].setImageResource(majiang ? R.drawable.majiang_barrier : R.drawable.cube_barrier);
			} else {
				int[] images = majiang ? MAJIANG : CUBES;
				// The index is log2 of the weight, or 0 for an empty cell, capped at the last
				// entry: 64 shows entry 6, and 65536 would be capped to entry 14.
				mTiles[i].setImageResource(images[Math.min(w == 0 ? 0 : Const.log2(w), images.length - 1)]);
			}
		}
	}
}
