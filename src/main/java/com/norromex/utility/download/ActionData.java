/*
 * Carries one download job (URL, item names, action code, retry count, last message, file path and
 * ad lists) between components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding or reordering a field means changing both together.
 */
package com.norromex.utility.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class ActionData implements Parcelable
{
	/**
	 * Codes stored in mAction: DownloadService performs work only for ACTION_DATA_FILE, checks
	 * ACTION_DOWNLOAD before sending progress broadcasts, and puts ACTION_DOWNLOADING in each
	 * broadcast's action extra.
	 */
	public static final int	ACTION_NONE = 0;
	public static final int ACTION_DOWNLOAD = 1;
	public static final int ACTION_DATA_FILE = 2;
	public static final int ACTION_DOWNLOADING = 4;
	public static final int ACTION_DOWNLOAD_GIF = 5;
	
	public String mDownloadUrl;
	public String mItemName;
	public String mItemNameZhCN;
	public String mItemModifyDate;
	public int mItemNum;
	public int mAction = ACTION_NONE;
	/**
	 * Failed attempts so far; DownloadService adds one on each exception and stops retrying once
	 * it exceeds 3.
	 */
	public int mRetry = 0;
	public String mLastMessage;
	public String mFilePath;
	public LinkedList<String> mAdNames = new LinkedList<String>();
	public LinkedList<String> mAdLinks = new LinkedList<String>();
	
	public ActionData(){}
	
	public ActionData(Parcel source)
	{
		mDownloadUrl = source.readString();
		mItemName = source.readString();
		mItemNameZhCN = source.readString();
		mItemModifyDate = source.readString();
		mItemNum = source.readInt();
		mAction = source.readInt();
		mRetry = source.readInt();
		mLastMessage = source.readString();
		mFilePath = source.readString();
		
		mAdNames.clear();
		source.readStringList(mAdNames);
		mAdLinks.clear();
		source.readStringList(mAdLinks);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mDownloadUrl);
		dest.writeString(mItemName);
		dest.writeString(mItemNameZhCN);
		dest.writeString(mItemModifyDate);
		dest.writeInt(mItemNum);
		dest.writeInt(mAction);
		dest.writeInt(mRetry);
		dest.writeString(mLastMessage);
		dest.writeString(mFilePath);
		dest.writeStringList(mAdNames);
		dest.writeStringList(mAdLinks);
	}
	
	public static final Parcelable.Creator<ActionData> CREATOR = new Parcelable.Creator<ActionData>()
	{

		@Override
		public ActionData createFromParcel(Parcel source)
		{
			return new ActionData(source);
		}

		@Override
		public ActionData[] newArray(int size)
		{
			return new ActionData[size];
		}

	};
	
}
