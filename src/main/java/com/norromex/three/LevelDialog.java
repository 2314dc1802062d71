/*
 * Lets the player pick one of four game levels, numbered 0 to 3. onCreate wires each level view to
 * switchLevel with its index and shows lock artwork for levels 1 to 3 when GameManager reports
 * them neither free nor bought. It then highlights the current level. switchLevel either selects a
 * level directly or asks to unlock it with bombs. selectLevel changes the level in GameManager,
 * posts a "switchLevel" response notification and closes the dialog.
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

import java.util.HashMap;

public class LevelDialog extends Dialog {

	View _level0;
	View _level1;
	View _level2;
	View _level3;
	Context _context;
	GameManager _gameManager;
	
	public LevelDialog(Context context, GameManager gameManager) {
		super(context);
		_context = context;
		_gameManager = gameManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.level_dialog);
		// 背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 添加进出动画
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // 按钮初始化
        _level0 = findViewById(R.id.btn_level_0);
        _level0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLevel(0);
			}
		});
        _level1 = findViewById(R.id.btn_level_1);
        _level1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLevel(1);
			}
		});
        _level2 = findViewById(R.id.btn_level_2);
        _level2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLevel(2);
			}
		});
        _level3 = findViewById(R.id.btn_level_3);
        _level3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLevel(3);
			}
		});
        // 显示锁
        if (!_gameManager.modeFreeOrBought(1)) {
        	_level1.setBackgroundResource(R.drawable.level_1_locked);
        }
        if (!_gameManager.modeFreeOrBought(2)) {
        	_level2.setBackgroundResource(R.drawable.level_2_locked);
        }
        if (!_gameManager.modeFreeOrBought(3)) {
        	_level3.setBackgroundResource(R.drawable.level_3_locked);
        }
        // 标明选中
        switch (_gameManager.getLevel()) {
		case 0:
			_level0.setBackgroundResource(R.drawable.level_0_selected);
			break;
		case 1:
			_level1.setBackgroundResource(R.drawable.level_1_selected);
			break;
		case 2:
			_level2.setBackgroundResource(R.drawable.level_2_selected);
			break;
		case 3:
			_level3.setBackgroundResource(R.drawable.level_3_selected);
			break;
		}
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void switchLevel(final int level) {
		// Tapping the current level does nothing and keeps the dialog open.
		if (_gameManager.getLevel() == level) {
			return;
		}
		if (_gameManager.modeFreeOrBought(level)) {
			// 可选模式
			selectLevel(level);
		} else {
			// 不可选模式
			DialogInterface.OnClickListener confirmLt = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// When buyMode returns false the level stays unchanged, a buyBomb response is
					// posted instead, and this dialog stays open.
					if (_gameManager.buyMode(level)) {
						selectLevel(level);
					} else {
						HashMap<String, String> userInfo = new HashMap<String, String>();
						userInfo.put("buyBomb", "buyBomb");
						NotificationCenter.defaultCenter().postNotification("response", userInfo);
					}
				}
			};
			// modePrice comes from the remote manager; a price of 5 for level 2 asks whether to
			// spend 5 bombs to unlock that mode's name.
			String priceMessage = String.format("花%d个炸弹来解锁「%s」?", RemoteManager.sharedManager().modePrice(), _gameManager.modeName(level));
			BombDialog d = new BombDialog(_context, priceMessage, "确定", confirmLt, "取消", null);
			d.show();
		}
	}
	
	public void selectLevel(int level) {
		// Both routes to a new level end here, whether it was already unlocked or was just bought.
		_gameManager.switchLevel(level);
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("switchLevel", "switchLevel");
		NotificationCenter.defaultCenter().postNotification("response", userInfo);
		dismiss();
	}
	
}
