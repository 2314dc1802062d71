/*
 * Shows the end-of-game panel. onCreate builds the full-screen layout and sends taps on the five
 * buttons to this dialog's onClick. It then makes one of the rating, share or shop buttons visible
 * and fills in the score, best score and a random hint. onClick logs each tap under
 * "click_gameover" and either acts in place or dismisses. refresh takes a rank result, rewrites
 * the best-score line as a position, and swaps the rank button's listener so later taps open a
 * RankDialog.
 */
package com.norromex.three;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameOverDialog extends Dialog implements android.view.View.OnClickListener {

	Button _restart;
	Button _share;
	Button _rank;
	Button _rating;
	Button _shop;
	TextView _hintText;
	TextView _hintTips;
	ImageView _reddot;
	
	Context _context;
	/**
	 * Share handling is delegated to this listener; it may be null, in which case a share tap only
	 * logs.
	 */
	DialogInterface.OnClickListener _shareLt;
	int _curScore;
	GameManager _gameManager;

	public GameOverDialog(Context context, DialogInterface.OnClickListener shareLt, GameManager gameManager) {
		super(context);
		_context = context;
		_shareLt = shareLt;
		_gameManager = gameManager;
		// Read once here, so the dialog shows the score at construction time.
		_curScore = gameManager.score();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gameover_dialog);
		// 背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 添加进出动画
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // 按钮初始化
        _restart = (Button) findViewById(R.id.btn_restart);
        _share = (Button) findViewById(R.id.btn_share);
        _rank = (Button) findViewById(R.id.btn_rank);
        _rating = (Button) findViewById(R.id.btn_rating);
        _shop = (Button) findViewById(R.id.btn_shop);
        // 文字初始化
        _hintText = (TextView) findViewById(R.id.hint_text);
        _hintTips = (TextView) findViewById(R.id.hint_tips);
        _reddot = (ImageView) findViewById(R.id.red);
        // 设置监听
        _restart.setOnClickListener(this);
		_share.setOnClickListener(this);
		_rank.setOnClickListener(this);
		_rating.setOnClickListener(this);
		_shop.setOnClickListener(this);
		// 选择弹出界面
		if (!Const.ratingBefore() && Const.isCooled("show_rating", 24)) {
			// 每24小时，邀请用户评价一次
			long curTime = System.currentTimeMillis();
			// Recording the time now restarts the cooldown, so the next game over does not prompt
			// again.
			Const.markTime("show_rating", curTime);
			// 显示评分
			_rating.setVisibility(View.VISIBLE);
		} else {
			// nextInt(10) returns 0 to 9, so share appears for 1 draw in 10 and shop for the other
			// 9.
			int v = new Random().nextInt(10);
			if (v == 0) {
				_share.setVisibility(View.VISIBLE);
			} else {
				_shop.setVisibility(View.VISIBLE);
			}
		}
		// 内容设置
		TextView scoreText = (TextView) findViewById(R.id.textScore);
		// Concatenating with an empty string gives the decimal text; setText(int) would treat the
		// number as a resource id.
		scoreText.setText("" + _curScore);
		_hintText.setText("个人最佳: " + _gameManager.highestScore());
		_hintTips.setText(HintWords.getHint());
	}

	@Override
	public void onClick(View v) {
		// Restart and any unlisted view dismiss; share, rating, rank and shop leave the dialog
		// open.
		switch (v.getId()) {
		case R.id.btn_restart: {
			Map<String, String> item = new HashMap<String, String>();
			item.put("click", "新游戏");
			MobclickAgent.onEvent(UIApplication.getApp(),
					"click_gameover", item);
			dismiss();
			break;
		}
		case R.id.btn_share: {
			if (_shareLt != null) {
				_shareLt.onClick(this, 0);
			}
			Map<String, String> item = new HashMap<String, String>();
			item.put("click", "分享");
			MobclickAgent.onEvent(UIApplication.getApp(),
					"click_gameover", item);
			break;
		}
		case R.id.btn_rating: {
			try {
				// Targets this app's own package in the market app; with no market app installed
				// this throws ActivityNotFoundException, handled below.
				_context.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ _context.getPackageName() + "#rate")));
				Map<String, String> marketInfo = new HashMap<String, String>();
				marketInfo.put("market", "installed");
				MobclickAgent.onEvent(UIApplication.getApp(), "rating",
						marketInfo);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(_context, "没有安装市场!", Toast.LENGTH_SHORT).show();
				Map<String, String> marketInfo = new HashMap<String, String>();
				marketInfo.put("market", "unInstalled");
				MobclickAgent.onEvent(UIApplication.getApp(), "rating",
						marketInfo);
				e.printStackTrace();
			}
			// Runs on both outcomes, so the rating is marked even when no market app opened.
			Const.setRating();
			Map<String, String> item = new HashMap<String, String>();
			item.put("click", "评价");
			MobclickAgent.onEvent(UIApplication.getApp(),
					"click_gameover", item);
			break;
		}
		case R.id.btn_rank: {
			// Only sends the request; once refresh has run, taps go to its listener instead of
			// here.
			RankOnlineManager.topListRequest(true, _gameManager.getLevel());
			Map<String, String> item = new HashMap<String, String>();
			item.put("click", "排行榜");
			MobclickAgent.onEvent(UIApplication.getApp(),
					"click_gameover", item);
			break;
		}
		case R.id.btn_shop: {
			Map<String, String> item = new HashMap<String, String>();
			item.put("click", "商店");
			MobclickAgent.onEvent(UIApplication.getApp(),
					"click_gameover", item);
			HashMap<String, String> userInfo = new HashMap<String, String>();
			userInfo.put("buyBomb", "buyBomb");
			// Same "response"/"buyBomb" notification that LevelDialog posts when a mode purchase
			// fails.
			NotificationCenter.defaultCenter().postNotification("response", userInfo);
			break;
		}
		default:
			dismiss();
			break;
		}
	}
	
	/**
	 * The views are null until onCreate runs, so before the dialog is shown this call changes
	 * nothing.
	 */
	public void refresh(final RankElements rankElements) {
		if (_hintText != null) {
			// curRank is zero-based: curRank 0 with gameTimes 500 reads as rank 1 among 500
			// players.
			String text = String.format("您在 %d 位玩家中排 %d 名", rankElements.gameTimes, rankElements.curRank + 1);
			_hintText.setText(text);
		}
		if (_reddot != null) {
			_reddot.setVisibility(View.VISIBLE);
		}
		if (_rank != null && _context != null) {
			_rank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The red dot shown by refresh is hidden again once the player opens the
					// ranking.
					_reddot.setVisibility(View.GONE);
					RankDialog d = new RankDialog(_context, rankElements, true, _gameManager);
					d.show();
					Map<String, String> item = new HashMap<String, String>();
					item.put("click", "排行榜");
					MobclickAgent.onEvent(UIApplication.getApp(),
							"click_gameover", item);
				}
			});
		}
	}
}
