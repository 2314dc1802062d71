/*
 * Describes one advertised app parsed from a JSON object, and caches its icon, banner and spot
 * images as PNG files under Const.adCachePath(). Images are read from disk first; otherwise the
 * shared ImageLoader fetches the online URL and the bitmap is written to the cache path for later
 * calls. Per-package flags in the application's preferences record whether the ad was used or its
 * app installed, and an ad marked used is made invalid when parsed again.
 */
package com.norromex.utility.spot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.norromex.three.Const;
import com.norromex.three.UIApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AdCategory
{
	public static enum AdCacheType
	{
		ICON, BANNER, SPOT
	}

	/**
	 * Running total of weights up to and including this ad, filled in by
	 * CustomAdManager.getRandomAd for weighted picking.
	 */
	public int ceil;
	public String packageName;
	public String appName;
	public String appLink;
	public String iconURL = null;
	public String spotURL = null;
	public String bannerURL = null;
	public int weight;
	public boolean valid = true;

	/**
	 * packageName, appName, appLink and weight are required; a missing one marks the ad invalid,
	 * but parsing goes on for the optional image URLs.
	 */
	public AdCategory(JSONObject obj)
	{
		try
		{
			packageName = obj.getString("packageName");
			appName = obj.getString("appName");
			appLink = obj.getString("appLink");
			weight = obj.getInt("weight");
		}
		catch (Exception e)
		{
			valid = false;
		}

		try
		{
			iconURL = obj.getString("iconURL");
		}
		catch (Exception e)
		{
		}

		try
		{
			spotURL = obj.getString("spotURL");
		}
		catch (Exception e)
		{
		}

		try
		{
			bannerURL = obj.getString("bannerURL");
		}
		catch (Exception e)
		{
		}

		// An ad also needs at least one image URL, and is dropped when its package is already
		// installed or it was marked used.
		if (iconURL == null && spotURL == null && bannerURL == null)
			valid = false;
		if(Const.isPackageInstalled(packageName) || isAdUsed())
			valid = false;
	}

	public String cacheSpotPath()
	{
		// Each path joins the cache folder, the package name and a suffix, e.g.
		// com.example.app_icon.png for ICON.
		return Const.adCachePath() + packageName + "spot.png";
	}

	public String cacheIconPath()
	{
		return Const.adCachePath() + packageName + "_icon.png";
	}

	public String cacheBannerPath()
	{
		return Const.adCachePath() + packageName + "_banner.png";
	}

	public String getCachePath(AdCacheType type)
	{
		String filePath = "";
		if (type == AdCacheType.ICON)
			filePath = cacheIconPath();
		else if (type == AdCacheType.BANNER)
			filePath = cacheBannerPath();
		else if (type == AdCacheType.SPOT)
			filePath = cacheSpotPath();
		return filePath;
	}

	public String getOnlineURL(AdCacheType type)
	{
		String imageURL = null;
		if (type == AdCacheType.ICON)
			imageURL = iconURL;
		else if (type == AdCacheType.BANNER)
			imageURL = bannerURL;
		else if (type == AdCacheType.SPOT)
			imageURL = spotURL;
		return imageURL;
	}

	public boolean isCacheExist(AdCacheType type)
	{
		String filePath = getCachePath(type);
		File file = new File(filePath);
		return file.exists();
	}

	public void saveCache(Bitmap loadedImage, final AdCacheType type)
	{
		try
		{
			String filePath = getCachePath(type);
			Const.makeDirs(filePath);
			File file = new File(filePath);
			file.createNewFile();
			FileOutputStream foStream = new FileOutputStream(file);
			loadedImage.compress(Bitmap.CompressFormat.PNG, 20, foStream);
			foStream.flush();
			foStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void preloadImage(final AdCacheType type)
	{
		// Does nothing when a cache file already exists or the type has no URL; otherwise it
		// downloads in the background without a view and saves the bitmap.
		if (isCacheExist(type))
			return;
		String imageURL = getOnlineURL(type);
		if (imageURL != null)
		{
			ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					saveCache(loadedImage, type);
				}
			});
		}
	}

	public void loadImage(ImageView imageView, final AdCacheType type)
	{
		if (isCacheExist(type))
		{
			String filePath = getCachePath(type);
			File file = new File(filePath);
			try
			{
				InputStream fins = new FileInputStream(filePath);
				Bitmap bm = BitmapFactory.decodeStream(fins);
				fins.close();
				imageView.setImageBitmap(bm);
			}
			catch (Exception e)
			{
				// A cache file that fails to read is deleted, so the next call falls back to the
				// online URL.
				file.delete();
				e.printStackTrace();
			}
		}
		else
		{
			String imageURL = getOnlineURL(type);
			// Images shown from the network are kept in ImageLoader's memory cache and are also
			// written to disk on completion.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().build();
			ImageLoader.getInstance().displayImage(imageURL, imageView, options, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					saveCache(loadedImage, type);
				}
			});
		}
	}

	public void markAdUsed()
	{
		// The preference key is "ad_used_" plus the package name; once true, later parses of this
		// ad set valid to false.
		String tag = String.format("ad_used_%s", packageName);
		UIApplication.getPreferences().edit().putBoolean(tag, true).commit();
	}

	public boolean isAdUsed()
	{
		String tag = String.format("ad_used_%s", packageName);
		return UIApplication.getPreferences().getBoolean(tag, false);
	}
	
	public void markApkInstalled()
	{
		String tag = String.format("ad_installed_%s", packageName);
		UIApplication.getPreferences().edit().putBoolean(tag, true).commit();
	}

	public boolean isApkInstalled()
	{
		String tag = String.format("ad_installed_%s", packageName);
		return UIApplication.getPreferences().getBoolean(tag, false);
	}
}
