/*
 * Runs download jobs as a started Android service. Each start intent that carries an ActionData
 * under "action" is queued to one background HandlerThread, where ServiceHandler runs doAction and
 * then stops the service for that start id. Progress goes out as broadcasts on
 * BROADCAST_DOWNLOAD_FINISH_ACTION, with downloading covering the first 60% of the scale and
 * unpackZip's extraction the last 40%.
 */
package com.norromex.utility.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norromex.three.Const;
import com.norromex.three.FileHelper;
import com.norromex.three.R;
import com.norromex.three.UIApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadService extends Service
{
	public static boolean	serviceState = false;
	
	/**
	 * Built when the class loads, so UIApplication.getApp() must already return the application;
	 * download and unzip progress broadcasts both use this action.
	 */
	public static final String BROADCAST_DOWNLOAD_FINISH_ACTION = UIApplication.getApp().getPackageName() + ".download-finished";
	/**
	 * Split of the 0–100 progress scale: download maps to 0–60 and unzip to 60–100, so unzip at
	 * 50% reports 60 + 50 * 0.4 = 80.
	 */
	public static final float SHOW_PERCENT_PART_DOWNLOAD = 0.6f;
	public static final float SHOW_PERCENT_PART_UNZIP = 0.4f;
	
	public static boolean	mIsDownloadingStickerApp = false;
	public static boolean	mIsDownloadingWorldcup = false;
	
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	private NotificationManager mNM;
	SharedPreferences mPreferences;

	@Override
	public void onCreate()
	{
		serviceState = true;
		mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// A single background looper runs queued jobs one at a time, so doAction calls never
		// overlap and can share one temp file path.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", 1);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent (as sent on a sticky restart) or one without an "action" parcelable is
		// dropped at once; only a queued job returns START_STICKY.
		if(intent == null)
		{
			stopSelf(startId);
		}
		else
		{
			ActionData action = null;
			final Bundle extra = intent.getExtras();
			if(extra != null)
			{
				action = extra.getParcelable("action");
			}
			
			if(action != null)
			{
				final Message msg = mServiceHandler.obtainMessage();
				// The start id rides on the message so the handler can call stopSelf(startId) once
				// this job finishes.
				msg.arg1 = startId;
				msg.obj = action;		
				mServiceHandler.sendMessage(msg);
				return START_STICKY;
			}
			else
			{
				stopSelf(startId);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("SERVICE-DESTROY","DESTROY");
		serviceState = false;
		mServiceLooper.quit();
	}

	/**
	 * Only records text as the action's mLastMessage, and only for ACTION_DOWNLOAD; no system
	 * notification is posted.
	 */
	void showNotification(String text, String title, ActionData action)
	{
		if(action.mAction == ActionData.ACTION_DOWNLOAD)
		{
			action.mLastMessage = text;
		}
		
	}
	
	public static boolean unpackZip(DownloadService notifier, String path, String zipname, ActionData action)
	{
		if(notifier != null)
		{
			Intent intentDownload = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
			intentDownload.putExtra("action", ActionData.ACTION_DOWNLOADING);
			intentDownload.putExtra("engName", action.mItemName);
			intentDownload.putExtra("msg", "解压中");
			intentDownload.putExtra("percent", (int)(100 * SHOW_PERCENT_PART_DOWNLOAD));
			intentDownload.putExtra("result", -1);
			intentDownload.putExtra("retry", 0);
			notifier.sendBroadcast(intentDownload);
		}
		try
		{
			InputStream is = new FileInputStream(zipname);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			long lenTotal = 0;
			int percent = 0;
			// fileSize comes from the archive file while lenTotal counts extracted bytes, so the
			// ratio can exceed 100; p100 is clamped to 99.
			int fileSize = is.available();
			while ((ze = zis.getNextEntry()) != null)
			{
				if(ze.isDirectory())
				{
					zis.closeEntry();
					continue;
				}
				String filename = path + ze.getName();
				// Entries whose canonical path does not fall under path, such as names containing
				// ../, are skipped without writing.
				if(!isInsideFolder(path, filename))
				{
					zis.closeEntry();
					continue;
				}
				String filePath = filename.substring(0, filename.lastIndexOf('/') + 1);
				File pathFile = new File(filePath);
				pathFile.mkdirs();
				FileOutputStream fout = new FileOutputStream(filename);
				while ((count = zis.read(buffer)) != -1)
				{
					// Broadcasts only when the percentage passes the last threshold, which then
					// rises at least 8 points: at 3% it becomes max(0 + 8, 3) = 8.
					if(fileSize > 0 && lenTotal * 100 / fileSize > percent)
					{
						if(notifier != null)
						{
							int p100 = (int)Math.min(99, lenTotal * 100 / fileSize);
							Intent intentDownload = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
							intentDownload.putExtra("action", ActionData.ACTION_DOWNLOADING);
							intentDownload.putExtra("engName", action.mItemName);
							intentDownload.putExtra("msg", "正在解析" + p100 + "%");
							intentDownload.putExtra("percent", (int)(100 * SHOW_PERCENT_PART_DOWNLOAD + p100 * SHOW_PERCENT_PART_UNZIP));
							intentDownload.putExtra("result", -1);
							intentDownload.putExtra("retry", 0);
							notifier.sendBroadcast(intentDownload);
						}
						percent = (int)Math.max(percent + 8, lenTotal * 100 / fileSize);
					}
					fout.write(buffer, 0, count);
					lenTotal += count;
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
		}
		catch(IOException e)
		{
			// Any I/O error aborts the whole extraction and returns false; files already written
			// stay on disk.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Both paths are resolved canonically and a separator is appended to the base, so a sibling
	 * such as /data/app2 does not match a base of /data/app.
	 */
	private static boolean isInsideFolder(String base, String filename) throws IOException
	{
		String basePath = new File(base).getCanonicalPath();
		if(!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		return new File(filename).getCanonicalPath().startsWith(basePath);
	}
	
	public boolean download(String fileURL, String tmpFileName, ActionData action)
	{
		long	fileSize;
		long	lenTotal;
		boolean succ = false;
		
		StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long avail_sd_space = (long)stat_fs.getAvailableBlocks() * stat_fs.getBlockSize();
		Log.d("CURRENT URL", fileURL);
		Log.d("CURRENT FILE", tmpFileName);
		Log.d("SPACE", avail_sd_space+"");
		String tmpFilePath = tmpFileName.substring(0, tmpFileName.lastIndexOf('/') + 1);
		File pathFile = new File(tmpFilePath);
		pathFile.mkdirs();
		
		// mRetry is read from and stored on the action, so the count carries over between calls;
		// starting from 0 this allows four attempts.
		while(action.mRetry <= 3 && !succ)
		{
			try
			{
				URL url = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setConnectTimeout(4000);
				c.setReadTimeout(5000);
				c.setRequestMethod("GET");
				c.connect();
				
				fileSize = c.getContentLength();
				Log.d("FILESIZE", fileSize+"");
		
				// getContentLength returns -1 when the length is unknown; that passes this check
				// and turns off progress broadcasts below.
				if(avail_sd_space > fileSize)
				{
					FileOutputStream f = new FileOutputStream(new File(tmpFileName));
					InputStream in = c.getInputStream();
					byte[] buffer = new byte[10240];
					int len1 = 0;
					lenTotal = 0;
					int percent = 0;
					while ( (len1 = in.read(buffer)) > 0 )
					{
						// Only ACTION_DOWNLOAD jobs broadcast; with fileSize 1000 and lenTotal 60
						// the message says 6% and the percent extra is (int)(60 * 100 * 0.6 /
						// 1000) = 3.
						if(fileSize > 0 && lenTotal * 100 / fileSize > percent && action.mAction == ActionData.ACTION_DOWNLOAD)
						{
							Intent intentDownload = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
							intentDownload.putExtra("action", ActionData.ACTION_DOWNLOADING);
							intentDownload.putExtra("engName", action.mItemName);
							intentDownload.putExtra("msg", "下载中" + (lenTotal * 100 / fileSize) + "%");
							intentDownload.putExtra("percent", (int)(lenTotal * 100 * SHOW_PERCENT_PART_DOWNLOAD / fileSize));
							intentDownload.putExtra("result", succ ? 0 : -1);
							intentDownload.putExtra("retry", action.mRetry);
							
							if(action.mItemName != null) intentDownload.putExtra("engName", action.mItemName);
							if(action.mItemNameZhCN != null) intentDownload.putExtra("chName", action.mItemNameZhCN);
							
							sendBroadcast(intentDownload);
							percent = (int)Math.max(percent + 5, lenTotal * 100 / fileSize);
						}						
						f.write(buffer, 0, len1);
						lenTotal += len1;
					}
					f.close();
					in.close();
					c.disconnect();
					succ = true;
				}
				else
				{
					showNotification(getResources().getString(R.string.notification_no_memory), getResources().getString(R.string.app_name), action);
					c.disconnect();
					return false;
				}
			}
			catch (Exception e)
			{
				// Any failure in connect, read or write counts as one retry, and the next attempt
				// starts over and overwrites the temp file.
				action.mRetry ++;
				succ = false;
				continue;
			}
			
		}
		return succ;
	}
	
	/**
	 * Only ACTION_DATA_FILE does work: it downloads to the temp path, then copies to
	 * Const.dataPath(). A download or copy failure reports notification_error and skips deleting
	 * the temp file.
	 */
	public void doAction(ActionData action)
	{
		// Every job uses the same temp path, which relies on jobs running one at a time on the
		// handler thread.
		String tmpFileName = Const.tmpPath();
		
		try
		{
			boolean succ = false;
			Log.d("DownloadAction", "=============begin=============(" + action.mAction + ")");
			switch (action.mAction)
			{
			case ActionData.ACTION_DATA_FILE:
				succ = download(action.mDownloadUrl, tmpFileName, action);
				if(!succ)
				{
					throw new Exception("Download failed!");
				}
				String filePath = Const.dataPath();
				FileHelper.copyFile(new File(tmpFileName), new File(filePath));
				break;
			}
			new File(tmpFileName).delete();
			Log.d("DownloadAction", "=============done=============(" + action.mAction + ")");
		}
		
		catch(Exception e)
		{
			showNotification(getResources().getString(R.string.notification_error), getResources().getString(R.string.app_name), action);
		}
	}

	private final class ServiceHandler extends Handler
	{
		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ActionData action = (ActionData)msg.obj;
			
			doAction(action);

			// stopSelf with this start id stops the service only if no later start request has
			// arrived.
			stopSelf(msg.arg1);
		}

	}
}
