/*
 * Tracks a tile's current grid cell and target cell as Point m/n pairs, plus a weight; correctPos
 * needs toPos to be set by setToPos first.
 */
package com.norromex.three;

public class Tile {

	Point curPos = null;
	Point toPos = null;
	int weight = 0;
	
	public Tile(int m, int n) {
		curPos = new Point(m, n);
	}
	
	public void setToPos(int m, int n) {
		this.toPos = new Point(m, n);
	}
	
	public void correctPos(int curM, int curN, int toM, int toN) {
		curPos.m = curM;
		curPos.n = curN;
		toPos.m = toM;
		toPos.n = toN;
	}
	
	public void correctCurPos(int curM, int curN) {
		curPos.m = curM;
		curPos.n = curN;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
}
