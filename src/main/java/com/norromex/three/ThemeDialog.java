/*
 * Lets the player choose between the two themes in ThemeType.themeTypes, marking the current one
 * with a dot. The majiang theme stays locked until it is free or bought. Each switch calls
 * GameManager.setTheme, moves the dot and posts a "response" notification with a refreshViews
 * entry. Buying majiang needs confirmation in a BombDialog; with too few bombs it posts buyBomb
 * instead. The back button and the root view both dismiss the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeDialog extends Dialog {

	Context _context;
	GameManager _gameManager;
	TextView scoreText;
	
	public ThemeDialog(Context context, GameManager gameManager) {
		super(context);
		_context = context;
		_gameManager = gameManager;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; 
        
        final ImageView select1 = (ImageView)findViewById(R.id.selected_dot1);
        final ImageView select2 = (ImageView)findViewById(R.id.selected_dot2);
        
        final ArrayList<ThemeType> themes = ThemeType.themeTypes;
        final ImageView lock2 = (ImageView)findViewById(R.id.lock2);
        // Index 1 is majiang in the order that ThemeType.getThemeTypes builds the list.
        final ThemeType majiangTheme = themes.get(1);
        if (majiangTheme.isFreeOrBought()) {
        	lock2.setVisibility(View.GONE);
        }
        
        // The first dot is shown for any theme name other than "majiang".
        if (_gameManager.theme().equals("majiang")) {
        	select2.setVisibility(View.VISIBLE);
        } else {
        	select1.setVisibility(View.VISIBLE);
        }
        
        Button theme1 = (Button)findViewById(R.id.btn_theme1);
        theme1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The first theme needs no ownership check.
				_gameManager.setTheme("shuzi");
				select1.setVisibility(View.VISIBLE);
				select2.setVisibility(View.GONE);
				
				HashMap<String, String> userInfo = new HashMap<String, String>();
			  	userInfo.put("refreshViews", "refreshViews");
			  	NotificationCenter.defaultCenter().postNotification("response", userInfo);
			  	
			}
		});
        
        Button theme2 = (Button)findViewById(R.id.btn_theme2);
        theme2.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View v) {				
				// An owned or free majiang is applied directly; otherwise the player has to
				// confirm a purchase.
				if (majiangTheme.isFreeOrBought()) {
					_gameManager.setTheme("majiang");
					select1.setVisibility(View.GONE);
					select2.setVisibility(View.VISIBLE);
					HashMap<String, String> userInfo = new HashMap<String, String>();
					userInfo.put("refreshViews", "refreshViews");
					NotificationCenter.defaultCenter().postNotification("response", userInfo);
				} else {
					 DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {							
							// The threshold of 5 matches majiang's price in ThemeType. buyIt
							// checks the count itself, deducts the bombs and stores ownership;
							// then the lock is hidden and the theme applied.
							if (UIApplication.getBombNum() >= 5) {
								majiangTheme.buyIt();
								lock2.setVisibility(View.GONE);

								_gameManager.setTheme("majiang");
								select1.setVisibility(View.GONE);
								select2.setVisibility(View.VISIBLE);
								HashMap<String, String> userInfo = new HashMap<String, String>();
								userInfo.put("refreshViews", "refreshViews");
								NotificationCenter.defaultCenter().postNotification("response", userInfo);
							} else {
								// With too few bombs, buyBomb is posted instead, and the theme and
								// lock stay unchanged.
								HashMap<String, String> userInfo = new HashMap<String, String>();
							    userInfo.put("buyBomb", "buyBomb");
							    NotificationCenter.defaultCenter().postNotification("response", userInfo);
							}
								
						}
					};
					
					// Confirming runs positiveClick; no listener is passed for the cancel button.
					BombDialog d = new BombDialog(_context, "花5个炸弹来解锁「麻将主题」?", "确定", positiveClick, "取消", null);
					d.show();
					
				}
			}
		});
        
        Button backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThemeDialog.this.dismiss();
			}
        });
        
        // Tapping anywhere on the root view also closes the dialog.
        View root = findViewById(R.id.view_root);
        root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ThemeDialog.this.dismiss();
			}
        });
    }
    
}
