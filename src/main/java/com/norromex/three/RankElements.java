/*
 * A plain holder filled by its constructor. MainActivity builds it from a topList notification,
 * and RankDialog reads the three lists as its tabs. All fields are public.
 */
package com.norromex.three;

import java.util.ArrayList;

/**
 * The three leaderboards and the player's place (curRank, zero-based) among gameTimes players.
 */
public class RankElements {

	public ArrayList<ScoreItem> weekItems;
	public ArrayList<ScoreItem> dayItems;
	public ArrayList<ScoreItem> jiongItems;
	public int curRank;
	public int score;
	public int gameTimes;

	public RankElements(ArrayList<ScoreItem> weekItems, ArrayList<ScoreItem> dayItems,
			ArrayList<ScoreItem> jiongItems, int curRank, int score, int gameTimes) {
		this.weekItems = weekItems;
		this.dayItems = dayItems;
		this.jiongItems = jiongItems;
		this.curRank = curRank;
		this.score = score;
		this.gameTimes = gameTimes;
	}
}
