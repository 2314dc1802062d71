/*
 * A full-screen, transparent dialog listing ScoreItems for one of three tabs. Each tab click swaps
 * in a new RankAdapter over that tab's list from the RankElements given to the constructor. The
 * title image comes from GameManager.modeResource. Rows are numbered by list position, so the list
 * order is taken as the ranking.
 */
package com.norromex.three;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Week, day and 囧 (lowest) leaderboards of the current mode, one tab each. isTop opens the week
 * list, otherwise the 囧 list.
 */
public class RankDialog extends Dialog {

	Context _context;
	RankElements _rankElements;
	boolean _isTop;
	GameManager _gameManager;

	Button _week;
	Button _day;
	Button _jiong;
	ListView _listView;

	public RankDialog(Context context, RankElements rankElements, boolean isTop, GameManager gameManager) {
		super(context);
		_context = context;
		_rankElements = rankElements;
		_isTop = isTop;
		_gameManager = gameManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_dialog);
		// 背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 添加进出动画
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		((ImageView) findViewById(R.id.rank_title)).setImageResource(_gameManager.modeResource());
		// All four views must be found before showList below, which touches every tab and the
		// list.
		_listView = (ListView) findViewById(R.id.listItems);
		_week = (Button) findViewById(R.id.rank_week);
		_day = (Button) findViewById(R.id.rank_day);
		_jiong = (Button) findViewById(R.id.rank_jiong);
		_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(_week, _rankElements.weekItems);
			}
		});
		_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(_day, _rankElements.dayItems);
			}
		});
		_jiong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList(_jiong, _rankElements.jiongItems);
			}
		});
		// The starting tab depends on the isTop flag from the constructor.
		if (_isTop) {
			showList(_week, _rankElements.weekItems);
		} else {
			showList(_jiong, _rankElements.jiongItems);
		}

		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The shown tab is disabled, which marks it and leaves the other two to tap.
	 */
	void showList(Button tab, ArrayList<ScoreItem> items) {
		// Exactly one tab, the one passed in, is disabled after each call.
		_week.setEnabled(tab != _week);
		_day.setEnabled(tab != _day);
		_jiong.setEnabled(tab != _jiong);
		// A new adapter per switch instead of changing data in place; the three lists are never
		// changed here.
		_listView.setAdapter(new RankAdapter(items));
	}

	class RankAdapter extends BaseAdapter {

		ArrayList<ScoreItem> _items;

		RankAdapter(ArrayList<ScoreItem> items) {
			_items = items;
		}

		@Override
		public int getCount() {
			return _items.size();
		}

		@Override
		public Object getItem(int position) {
			return _items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, with no id from ScoreItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as given; all three texts are rewritten below, so nothing
			// from an earlier row stays.
			View row = convertView != null ? convertView : LayoutInflater.from(_context).inflate(R.layout.rank_item, parent, false);
			ScoreItem item = _items.get(position);
			((TextView) row.findViewById(R.id.rank)).setText("" + (position + 1));
			((TextView) row.findViewById(R.id.name)).setText(item.name);
			((TextView) row.findViewById(R.id.score)).setText("" + item.score);
			return row;
		}
	}
}
