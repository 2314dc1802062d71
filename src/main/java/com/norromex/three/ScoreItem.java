/*
 * A name and score pair; RankDialog shows one per row.
 */
package com.norromex.three;

/**
 * One leaderboard row.
 */
public class ScoreItem {

	public String name;
	public int score;

	public ScoreItem(String name, int score) {
		this.name = name;
		this.score = score;
	}
}
