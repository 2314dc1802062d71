/*
 * Snapshots a GameManager when constructed: copies getWeight for every row and column into w,
 * along with the scores and the full and alert flags.
 */
package com.norromex.three;

public class GameStatus {
	public int[][] w;
	int score;
	int highest;
	int bombScore;
	int fakeScore;
	boolean full;
	boolean canAlert;
	
	public GameStatus(GameManager game) {
		w = new int[Const.ROW_NUM][Const.COL_NUM];
		for (int i = 0; i < Const.ROW_NUM; i++) {
			for (int j = 0; j < Const.COL_NUM; j++) {
				w[i][j] = game.getWeight(i, j);
			}
		}
		score = game.score();
		highest = game.highestScore();
		bombScore = game.bombScore();
		fakeScore = game.fakeScore();
		full = game.isFull();
		canAlert = game.canAlert();
	}
}
