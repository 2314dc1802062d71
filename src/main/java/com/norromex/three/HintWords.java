/*
 * Picks one hint by weighted random choice. The list is rebuilt on each call from fixed hints plus
 * ones that depend on remote settings, bomb purchases and theme ownership. One entry is then drawn
 * in proportion to its weight.
 */
package com.norromex.three;

import java.util.ArrayList;
import java.util.Random;

public class HintWords {
	public static String getHint() {
		// 提示列表
		ArrayList<Hint> list = new ArrayList<Hint>();
		// 普通提示
		list.add(new Hint("小提示: 使用「炸弹」，即可炸掉你不想要的块！", 1));
		list.add(new Hint("小提示: 努力登上排行榜吧，您的大名可以让所有人膜拜!", 1));
		list.add(new Hint("小提示: 玩低分也是需要技巧的，分数足够低即可登上「囧排行」哦~", 1));
		list.add(new Hint("小提示: 合成2048+，即可获得炸弹奖励~", 1));
		// 选择性提示
		if (RemoteManager.sharedManager().marketOK()) {
			if (Const.bombBought()) {
				list.add(new Hint("小提示: 您是资深用户，我们已经为您去除了广告，祝您玩得愉快 ^_^", 1));
			} else if (RemoteManager.sharedManager().showSpot()) {
				if (RemoteManager.sharedManager().specialMarketVerifying()) {
					list.add(new Hint("小提示: 去商店购买炸弹3个以上，即可享受去广告服务~", 10));
				} else {
					list.add(new Hint("小提示: 去商店免费获取或购买炸弹3个以上，即可享受去广告服务~", 10));
				}
			}
		}
		// 其它主题提示
		ThemeType theme = ThemeType.getThemeTypeByName("majiang");
		if (!theme.isFreeOrBought()) {
			list.add(new Hint("小提示: 见过「麻将主题」吗？点击右下角菜单，去主题中瞧瞧吧~", 3));
		}
		// 计算总权重
		int sum = 0;
		for (int i = 0; i < list.size(); i++) {
			Hint h = list.get(i);
			sum += h.weight;
			// floor holds the running total, so weights 1,1,1,1,10 give floors 1,2,3,4,14; the
			// four fixed hints keep sum at least 4.
			h.floor = sum;
		}
		// 生成随机数
		Random random = new Random();
		int v = random.nextInt(sum);
		// 选择结果
		for (int i = 0; i < list.size(); i++) {
			Hint h = list.get(i);
			// The first floor above v wins: with floors 1,2,3,4,14, v=3 picks the fourth hint and
			// v from 4 to 13 picks the weight-10 hint.
			if (h.floor > v) {
				return h.info;
			}
		}
		return "";
	}
	
	public static class Hint {
		public String info;
		public int weight;
		public int floor = 0;
		public Hint(String info, int weight) {
			this.info = info;
			this.weight = weight;
		}
	}
}
