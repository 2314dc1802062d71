package com.norromex.three;

/**
 * A board cell: row m, column n.
 */
public class Point {

	public int m;
	public int n;

	public Point(int m, int n) {
		this.m = m;
		this.n = n;
	}
}
