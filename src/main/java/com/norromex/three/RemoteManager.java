/*
 * Holds app-wide remote configuration. updateConfig fetches a JSON config for this package and
 * stores the derived flags in the default SharedPreferences, and the getters read them back with
 * fixed defaults. Several flags depend on whether this build's channel, read from application
 * meta-data, appears in a list sent by the server; the market check also uses the version code.
 * Until updateConfig has set mPreferences, the getters return their defaults. Shop items live only
 * in memory: they start from a built-in list, which the fetched one replaces.
 */
package com.norromex.three;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norromex.three.alipay.ShopBombItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteManager {
	static final String KEY_SPECIAL_MARKET = "specialMarket";
	static final String KEY_MARKET_OK = "marketOK";
	static final String KEY_FREE_PRICE = "freePrice";
	static final String KEY_SPOT_MODE = "spotMode2";
	static final String KEY_MODE_PRICE = "modePrice";
	static final String KEY_SPOT_CHANNEL = "spotChannel";
	static final String KEY_DYD_MODE = "dydMode";
	static final String KEY_SHOW_SPOT = "showSpot";
	static final String KEY_SHOP_BOMB = "shopBomb";
	static final String KEY_SHOW_BANNER = "showBanner";
	static final String KEY_SHOW_CUSTOM_SPOT = "showCustomSpot";
	/**
	 * Builds the config key that lists the channels still under review for a version code; version
	 * 12 gives "verifying_12".
	 */
	public static String VERIFYING_CHANNELS(int version) {
		return "verifying_" + version;
	}
	/**
	 * Values stored under KEY_SPOT_MODE; spotMode falls back to SPOT_YOUMI when nothing is stored.
	 */
	static final int SPOT_ADMOB = 0;
	static final int SPOT_YOUMI = 1;
	static final int SPOT_DYD = 2;

	/**
	 * Evaluated at class initialisation, so UIApplication.getApp() must already return the
	 * application when RemoteManager is first touched.
	 */
	static final String SERVICE_URL_PREFIX = "http://games.example/service/redirect/query?p="
			+ UIApplication.getApp().getPackageName()  + "&pt=android&f=config";
	/**
	 * Created lazily by sharedManager, which does no locking.
	 */
	static RemoteManager instance = null;

	SharedPreferences mPreferences = null;
	private List<?> mFreeList = null;
	private List<ShopBombItem> mShopItems = null;

	public static RemoteManager sharedManager() {
		if (instance == null) {
			instance = new RemoteManager();
		}
		return instance;
	}

	private RemoteManager() {

	}

	public boolean specialMarket() {
		boolean b = false;
		if (mPreferences != null) {
			b = mPreferences.getBoolean(KEY_SPECIAL_MARKET, false);
		}
		return b;

	}

	/**
	 * True when this channel is a special market and is also listed as verifying for the current
	 * version.
	 */
	public boolean specialMarketVerifying() {
		return specialMarket() && !marketOK();
	}

	public boolean marketOK() {
		boolean b = true;
		if (mPreferences != null) {
			b = mPreferences.getBoolean(KEY_MARKET_OK, true);
		}
		return b;
	}

	public double freePrice() {
		double price = 0;
		try {
			// When mPreferences is still null, or the stored value is absent or not numeric, an
			// exception is caught and the price stays 0; "1.99" gives 1.99.
			String s = mPreferences.getString(KEY_FREE_PRICE, "");
			price = Double.valueOf(s);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return price;
	}

	public int spotMode() {
		int mode = SPOT_YOUMI;
		if (mPreferences != null) {
			mode = mPreferences.getInt(KEY_SPOT_MODE, SPOT_YOUMI);
		}

		return mode;
	}

	public int dydMode() {
		int mode = 0;
		if (mPreferences != null) {
			mode = mPreferences.getInt(KEY_DYD_MODE, 0);
		}

		return mode;
	}

	public List<?> freeList()  {
		return mFreeList;
	}

	/**
	 * Returns a new list on each call, so callers can change it without affecting the cache; when
	 * Const.freeExpNoti() is true and freePrice is positive, a one-unit item at that price is put
	 * first.
	 */
	public List<ShopBombItem> shopItems() {
		// Built-in list, used before a config has been parsed or after parsing the shop list has
		// failed.
		if (mShopItems == null) {
			mShopItems = new ArrayList<ShopBombItem>();
			mShopItems.add(new ShopBombItem(3, 0.99));
			mShopItems.add(new ShopBombItem(10, 2.99));
			mShopItems.add(new ShopBombItem(20, 4.99));
			mShopItems.add(new ShopBombItem(50, 9.99));
			mShopItems.add(new ShopBombItem(100, 14.99));
		}

		List<ShopBombItem> copyList = new ArrayList<ShopBombItem>();
		copyList.addAll(mShopItems);

		if (Const.freeExpNoti()) {
			double p = freePrice();
			if (p > 0) {
				ShopBombItem byExp = new ShopBombItem(1, p);
				copyList.add(0, byExp);
			}
		}
		return copyList;
	}

	public boolean showSpot() {
		// Returns false once Const.bombBought() is true or while the channel is verifying,
		// whatever the stored flag says.
		if (Const.bombBought() || !marketOK())
			return false;
		boolean b = false;
		if (mPreferences != null) {
			b = mPreferences.getBoolean(KEY_SHOW_SPOT, false);
		}
		return b;
	}

	public boolean showBanner() {
		if (Const.bombBought() || !marketOK())
			return false;
		boolean b = false;
		if (mPreferences != null) {
			b = mPreferences.getBoolean(KEY_SHOW_BANNER, false);
		}
		return b;
	}

	public boolean showCustomSpot() {
		boolean b = false;
		if (mPreferences != null) {
			b = mPreferences.getBoolean(KEY_SHOW_CUSTOM_SPOT, false);
		}
		return b;
	}

	public int modePrice() {
		int price = 5;
		if (mPreferences != null) {
			price = mPreferences.getInt(KEY_MODE_PRICE, 5);
		}
		return price;
	}


	@SuppressWarnings("unchecked")
	public void updateConfig(Context context) {
		// Assigned before the fetch, so while the request is in flight the getters read values
		// persisted by an earlier run.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = "";
                try {
        			URL url = new URL(SERVICE_URL_PREFIX);
        			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        			conn.setReadTimeout(5000);
        			conn.setRequestMethod("GET");

        			InputStream inStream = conn.getInputStream();
        			BufferedReader reader = new BufferedReader(
        					new InputStreamReader(inStream));
        			StringBuffer sb = new StringBuffer();
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
        				sb.append(inputLine).append("\n");
        			}
        			reader.close();
        			conn.disconnect();
        			return sb.toString();
                } catch(Exception e) {

                }
                return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					Map<String, Object> json = JsonHelper.toMap(result);
					if (json != null) {
						List<?> specialMarket = EncodeHelper.decodeList(json, KEY_SPECIAL_MARKET);
						boolean sm = false;
						if (specialMarket != null) {
							if (specialMarket.contains(getChannel())) {
								sm = true;
							}
						}
						List<?> verifyingChannel = EncodeHelper.decodeList(json, VERIFYING_CHANNELS(getVersion()));
						// Defaults to true; only a channel listed for this version code sets it to
						// false.
						boolean mOK = true;
						if (verifyingChannel != null) {
							if (verifyingChannel.contains(getChannel())) {
								mOK = false;
							}
						}
						String freePrice = EncodeHelper.decodeString(json, KEY_FREE_PRICE);
						// The default here is 0, while the spotMode getter defaults to SPOT_YOUMI
						// when the key was never written.
						int spotMode = EncodeHelper.decodeInt(json, KEY_SPOT_MODE, 0);
						int modePrice = EncodeHelper.decodeInt(json, KEY_MODE_PRICE, 5);
						List<?> spotChannel = EncodeHelper.decodeList(json, KEY_SPOT_CHANNEL);
						boolean showSpot = false;
						if (spotChannel != null) {
							if (spotChannel.contains(getChannel())) {
								showSpot = true;
							}
						}

						String bannerFlag = EncodeHelper.decodeString(json, KEY_SHOW_BANNER);
						boolean showBanner = false;
						// The banner and custom-spot flags arrive as strings and are on only when
						// exactly "true".
						if (bannerFlag != null && bannerFlag.equals("true")) {
							showBanner = true;
						}
						String customSpotFlag = EncodeHelper.decodeString(json, KEY_SHOW_CUSTOM_SPOT);
						boolean showCustomSpot = false;
						if (customSpotFlag != null && customSpotFlag.equals("true")) {
							showCustomSpot = true;
						}


						try {
							// Kept in memory only. A missing list, or an element whose num is not
							// an Integer or whose price is not a Double, throws and resets the
							// field to null, so shopItems rebuilds its built-in list.
							mShopItems = new ArrayList<ShopBombItem>();
							List<?> shopBomb = EncodeHelper.decodeList(json, KEY_SHOP_BOMB);
							for (int i = 0; i < shopBomb.size(); i++) {
								Map<Object, Object> map = (Map<Object, Object>)shopBomb.get(i);
								int num = (Integer)map.get("num");
								double price = (Double)map.get("price");
								ShopBombItem shopItem = new ShopBombItem(num, price);
								mShopItems.add(shopItem);
							}
						} catch(Exception e) {
							mShopItems = null;
							e.printStackTrace();
						}


						int dydMode = EncodeHelper.decodeInt(json, KEY_DYD_MODE, 0);

						// Every derived flag is written in a single synchronous commit, replacing
						// the values from the previous fetch.
						mPreferences.edit()
							.putBoolean(KEY_SPECIAL_MARKET, sm)
							.putBoolean(KEY_MARKET_OK, mOK)
							.putBoolean(KEY_SHOW_SPOT, showSpot)
							.putBoolean(KEY_SHOW_BANNER, showBanner)
							.putBoolean(KEY_SHOW_CUSTOM_SPOT, showCustomSpot)
							.putString(KEY_FREE_PRICE, freePrice)
							.putInt(KEY_SPOT_MODE, spotMode)
							.putInt(KEY_MODE_PRICE, modePrice)
							.putInt(KEY_DYD_MODE, dydMode)
							.commit();
					}
				}
			}
		};
		task.execute();
	}


	public String getChannel() {
		String channelName = "NONE_CHANNEL";
		try {
			UIApplication app =  UIApplication.getApp();
			ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			// If the application has no meta-data, the exception is caught and NONE_CHANNEL is
			// kept; an absent key yields null instead.
			channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			Log.i("UMENG_CHANNEL", "UMENG_CHANNEL: " + channelName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelName;
	}

	public int getVersion() {
		int version = 0;
		try {
			UIApplication app =  UIApplication.getApp();
			PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			// Feeds VERIFYING_CHANNELS; on failure the version stays 0, giving the key
			// verifying_0.
			version = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
