/*
 * Holds the ad list read from the JSON file at Const.dataPath() and picks one ad at random,
 * weighted by each ad's weight, to show in a SpotDialog. refreshAds rebuilds the list and the
 * showCustomAD and autoOpen switches. When autoOpen is on, it registers a package-added receiver
 * with the context given to init. apkOpenStat records the first install of an advertised package
 * and removes that ad from the current list.
 */
package com.norromex.utility.spot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.norromex.three.Const;
import com.norromex.three.FileHelper;
import com.norromex.three.UIApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CustomAdManager
{
	static CustomAdManager instance = null;
	Context mContext = null;
	boolean showAD = false;
	boolean autoOpen = false;
	ArrayList<AdCategory> ads = null;
	Map<String, Object> adMap = new HashMap<String, Object>();

	/**
	 * The single instance is created lazily; init must be called before refreshAds can register
	 * the install receiver.
	 */
	public static CustomAdManager getInstance()
	{
		if (instance == null)
			instance = new CustomAdManager();
		return instance;
	}

	public void init(Context context)
	{
		mContext = context;
	}
	
	ApkInstalledReceiver	receiver = null;
	public void receiverRelease()
	{
		if(receiver != null && mContext != null)
		{
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public void refreshAndPreload()
	{
		refreshAds();
		// refreshAds always assigns a new list, so ads is non-null here even when the data file is
		// missing.
		for (int i = 0; i < ads.size(); i++)
		{
			AdCategory ad = ads.get(i);
			ad.preloadImage(AdCategory.AdCacheType.SPOT);
		}
	}

	public boolean showSpot(Context context)
	{
		boolean ret = false;
		AdCategory ad = getRandomAd();
		if (ad == null)
		{
			Log.i("CustomAdManager", "CustomAdManager: no ads");
		}
		else
		{
			Log.i("CustomAdManager", "CustomAdManager: " + ad.appName);
			SpotDialog d = new SpotDialog(context, ad);
			d.show();
			ret = true;
		}
		return ret;
	}

	public AdCategory getRandomAd()
	{
		AdCategory ad = null;

		// Returns null unless the data file turned on showCustomAD.
		if (!showAD)
			return ad;

		List<AdCategory> ads = getAds();
		if (ads.size() == 0)
			return ad;

		// Each ad's ceil is the running total, e.g. weights 3, 1, 6 give ceils 3, 4, 10; a random
		// number in 0–9 picks the first ad whose ceil exceeds it, so 3 picks the second ad.
		int weights = 0;
		for (int i = 0; i < ads.size(); i++)
		{
			ad = ads.get(i);
			weights += ad.weight;
			ad.ceil = weights;
		}

		// no ad can be picked when the total weight is not positive
		if (weights <= 0)
			return null;

		Random random = new Random();
		int randomIndex = random.nextInt(weights);
		for (int i = 0; i < ads.size(); i++)
		{
			ad = ads.get(i);
			if (ad.ceil > randomIndex)
				return ad;
		}
		return null;
	}

	public List<AdCategory> getAds()
	{
		if (ads == null)
			refreshAds();
		return ads;
	}

	public static void clearCache()
	{
		String folderPath = Const.adCachePath();
		File folder = new File(folderPath);
		if (folder.exists() && folder.isDirectory())
		{
			File[] childFiles = folder.listFiles();
			// Deletes only plain files directly inside the cache folder; subfolders are left.
			for (int i = 0; i < childFiles.length; i++)
			{
				if (childFiles[i].isFile())
					childFiles[i].delete();
			}
		}
	}

	public void refreshAds()
	{
		ads = new ArrayList<AdCategory>();
		String onlineDataFileName = Const.dataPath();
		if (new File(onlineDataFileName).exists())
		{
			try
			{
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject objOnline = (JSONObject) jsonParser.nextValue();
				JSONArray tabAds = objOnline.getJSONArray("adItems");
				for (int i = 0; i < tabAds.length(); i++)
				{
					JSONObject obj = (JSONObject) tabAds.get(i);
					AdCategory ad = new AdCategory(obj);
					if (ad.valid)
					{
						ads.add(ad);
						// adMap is never cleared, so it keeps ads from earlier refreshes; a later
						// entry with the same package name replaces the older one.
						adMap.put(ad.packageName, ad);
					}
				}
				// A parse error before these lines leaves showAD and autoOpen at their previous
				// values and ads holding whatever was added so far.
				showAD = objOnline.getString("showCustomAD").equals("true");
				autoOpen = objOnline.getString("autoOpen").equals("true");
				if(autoOpen)
				{
					if(receiver == null && mContext != null)
					{
						receiver = new ApkInstalledReceiver();
						IntentFilter filter = new IntentFilter();
						filter.addAction(Intent.ACTION_PACKAGE_ADDED);
						filter.addDataScheme("package");
						mContext.registerReceiver(receiver, filter);
					}
				}
				else
				{
					receiverRelease();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void apkOpenStat(String packageName)
	{
		try{
			AdCategory ad = (AdCategory)adMap.get(packageName);
			if(ad != null)
			{
				// The installed flag is persisted, so the event is sent and the ad removed only
				// the first time for each package.
				if(!ad.isApkInstalled())
				{
					ads.remove(ad);
					ad.markApkInstalled();
					
					HashMap<String, String> info = new HashMap<String, String>();
					info.put("item", ad.appName);
					MobclickAgent.onEvent(UIApplication.getApp(), "ad_installed", info);
				}
			}
		} catch(Exception e) {}
	}
}
