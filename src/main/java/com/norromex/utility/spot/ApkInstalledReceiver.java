/*
 * Acts only on package-added broadcasts whose package name is a key in CustomAdManager's adMap. It
 * reports the install through apkOpenStat, then launches the app when autoOpen is set and a launch
 * intent exists.
 */
package com.norromex.utility.spot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Records the install of an advertised package and opens it when the ad data says autoOpen.
 */
public class ApkInstalledReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null)
			return;
		String packageName = intent.getData().getSchemeSpecificPart();
		CustomAdManager manager = CustomAdManager.getInstance();
		if (!manager.adMap.containsKey(packageName))
			return;
		manager.apkOpenStat(packageName);
		if (manager.autoOpen)
		{
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null)
			{
				// A receiver's context is not an activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
