/*
 * Maps a theme name to its ARGB colours (all with full alpha) and drawable ids. "majiang" gets its
 * own set, and any other name gets the default set.
 */
package com.norromex.three;

public class ThemeElements {
	public ThemeElements(String themeString) {
		// themeString must not be null, since equals is called on it.
		if (themeString.equals("majiang")) {
			mainColor = 0xffaadcd0;
			mainBg = R.drawable.grid_bg_majiang;
			scoreColor = 0xff3d9882;
			scoreBg = R.drawable.home_score_bg_majiang;
			undoBg = R.drawable.selector_home_undo_majiang;
			bombNormalBg = R.drawable.home_bomb_majiang_normal;
			bombSelectedBg = R.drawable.home_bomb_majiang_selected;
			menuBg = R.drawable.selector_menu_btn_majiang;
			shopBg = R.drawable.selector_home_shop_majiang;
		} else {
			mainColor = 0xffc1e1f8;
			mainBg = R.drawable.grid_bg;
			scoreColor = 0xff4a7fa7;
			scoreBg = R.drawable.home_score_bg;
			undoBg = R.drawable.selector_home_undo;
			bombNormalBg = R.drawable.home_bomb_normal;
			bombSelectedBg = R.drawable.home_bomb_selected;
			menuBg = R.drawable.selector_menu_btn;
			shopBg = R.drawable.selector_home_shop;
		}
	}
	
	public int mainColor;
	public int mainBg;
	public int scoreColor;
	public int scoreBg;
	public int undoBg;
	public int bombNormalBg;
	public int bombSelectedBg;
	public int menuBg;
	public int shopBg;
	
}
