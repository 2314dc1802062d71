/*
 * Asks a player who has made a leaderboard for a display name and submits the score. The title
 * depends on _isTop, and the name field starts with the saved nickname. Confirming saves the name,
 * sends name, score, top flag and current level to RankOnlineManager, then closes. Cancelling
 * opens a confirmation, and only its confirm button closes this dialog.
 */
package com.norromex.three;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputDialog extends Dialog {

	Context _context;
	int _score;
	boolean _isTop;
	GameManager _gameManager;
	
	public InputDialog(Context context, int score, boolean isTop, GameManager gameManager) {
		super(context);
		_context = context;
		_score = score;
		_isTop = isTop;
		_gameManager = gameManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);
		// 背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 添加进出动画
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // 文字
        TextView title = (TextView) findViewById(R.id.input_title);
        title.setText(_isTop ? "恭喜, 您上榜啦!" : "囧, 您上榜啦!");
		// 输入
		final EditText nameEdit = (EditText) findViewById(R.id.name_edit);
		nameEdit.setText(Const.nickName());
		// 设置按钮
		Button confirmBtn = (Button) findViewById(R.id.btn_yes);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				// Only an empty field is rejected; a name made only of spaces passes.
				if (name.length() == 0) {
					Toast.makeText(_context, "大名不能为空哦", Toast.LENGTH_SHORT).show();
				} else {
					// Saved before sending, so the next prompt starts with this name.
					Const.setNickName(name);
					RankOnlineManager.updateRequest(name, _score, _isTop, _gameManager.getLevel());
					dismiss();
				}
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.btn_no);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener confirmLt = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				};
				// The cancel choice has a null listener, so choosing it keeps the input dialog
				// open.
				BombDialog d = new BombDialog(_context, "确定要放弃上榜机会吗？", "确定", confirmLt, "取消", null);
				d.show();
			}
		});
	}
	
}
