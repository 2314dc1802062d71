/*
 * Describes the themes that can be bought. Each theme's engName is a boolean key in the app's
 * SharedPreferences, set once the theme is bought or granted. The list holds the free shuzi theme
 * and majiang at 5 bombs.
 */
package com.norromex.three;

import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemeType {
	public String chName;
	public String engName;
	public int price;

	/**
	 * getThemeTypes assigns this field itself; each call replaces the list with new instances.
	 */
	public static ArrayList<ThemeType> themeTypes = ThemeType.getThemeTypes();
	
	public ThemeType(String chName, String engName, int price) {
		this.chName = chName;
		this.engName = engName;
		this.price = price;
	}
	
	public static ArrayList<ThemeType> getThemeTypes() {
		themeTypes = new ArrayList<ThemeType>();
		themeTypes.add(new ThemeType("数字","shuzi", 0));
		themeTypes.add(new ThemeType("麻将","majiang", 5));
		return themeTypes;
	}
	
	public static ThemeType getThemeTypeByName(String name) {
		
		for (int i = 0; i < themeTypes.size(); i++) {
			ThemeType theme = themeTypes.get(i);
			if (theme.engName.equals(name)) {
				return theme;
			} 
		}
		
		// Unknown names get a new free shuzi instance.
		return new ThemeType("数字","shuzi", 0);
	}
	
	public boolean isFreeOrBought() {
		SharedPreferences info = UIApplication.getPreferences();
		return info.getBoolean(this.engName, false) || this.price <= 0;
	}
	
	public boolean buyIt() {
		// With too few bombs nothing changes and false is returned. Otherwise the unlock is
		// logged, the price is deducted and the flag is committed.
		if (UIApplication.getBombNum() >= this.price) {
			Map<String,String> dic = new HashMap<String,String>();
			dic.put("A_ThemeName", this.chName);
			dic.put("B_BestScore", Const.scoreReport(Const.highestScore()));
			dic.put("C_GameCount", Const.userGameCount());
			dic.put("D_GameTime", Const.userTime());
			MobclickAgent.onEvent(UIApplication.getApp(), "unlock_theme2", dic);
			
			UIApplication.incBombNum(0-this.price);
			UIApplication.getPreferences().edit().putBoolean(this.engName, true).commit();
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the flag without deducting bombs.
	 */
	public void freeGetIt() {
		SharedPreferences info = UIApplication.getPreferences();
		info.edit().putBoolean(this.engName, true).commit();
	}
	
}
