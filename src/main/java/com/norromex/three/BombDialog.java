/*
 * Shows a full-screen yes/no confirmation dialog built from the bomb_dialog layout, with a
 * caller-supplied title, button labels and click listeners. The constructor only stores these
 * values, and onCreate applies them to the views. Each button dismisses the dialog first and then
 * calls its listener, if one was given.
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
import android.widget.TextView;

public class BombDialog extends Dialog {
	
	DialogInterface.OnClickListener _yesLt;
	DialogInterface.OnClickListener _noLt;
	
	String _title;
	String _yes;
	String _no;
	
	Button _yesBtn;
	Button _noBtn;
	Context _context;
	
	public BombDialog(Context context, String title, String yes,  DialogInterface.OnClickListener yesLt, String no,  DialogInterface.OnClickListener noLt) {
		super(context);
		_title = title;
		_yes = yes;
		_no = no;
		_yesLt = yesLt;
		_noLt = noLt;
		_context = context;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bomb_dialog);
        // A transparent window background and a MATCH_PARENT size let the layout itself draw
        // everything across the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        
        ((TextView)  findViewById(R.id.title)).setText(_title);
        
        _yesBtn = (Button) findViewById(R.id.btn_yes);
        _yesBtn.setText(_yes);
        _yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Both listeners receive 0 as the which argument, so callers tell the buttons
				// apart by which listener runs, not by that value.
				if ( _yesLt != null )
					_yesLt.onClick(BombDialog.this, 0);
			}
		});
        _noBtn = (Button) findViewById(R.id.btn_no);
        _noBtn.setText(_no);
        _noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if ( _noLt != null )
					_noLt.onClick(BombDialog.this, 0);
			}
		});
    }
}
