/*
 * A full-screen, transparent dialog that loads one ad's cached spot image into ad_image. Tapping
 * the image tries to open appLink, marks the ad used, logs an ad_click event with the app name
 * through MobclickAgent, then closes. The close button only dismisses.
 */
package com.norromex.utility.spot;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.norromex.three.R;
import com.norromex.three.UIApplication;

import java.util.HashMap;

/**
 * Shows one ad's spot image. Tapping it opens the ad's link and marks the ad used.
 */
public class SpotDialog extends Dialog
{
	Context _context;
	AdCategory _ad;

	public SpotDialog(Context context, AdCategory ad)
	{
		super(context);
		_context = context;
		_ad = ad;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spot_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		ImageView image = (ImageView) findViewById(R.id.ad_image);
		// Loads from the SPOT cache, which AdJobsTest checks is filled before the dialog is shown.
		_ad.loadImage(image, AdCategory.AdCacheType.SPOT);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// If no app can open the link, the exception is only printed and the steps
					// below still run. The ad is marked used and the dialog closes either way.
					_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_ad.appLink)));
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
				_ad.markAdUsed();
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("item", _ad.appName);
				MobclickAgent.onEvent(UIApplication.getApp(), "ad_click", info);
				dismiss();
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
}
