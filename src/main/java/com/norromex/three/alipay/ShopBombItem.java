/*
 * Plain holder that pairs an item count with its price.
 */
package com.norromex.three.alipay;

public class ShopBombItem
{
	public int num;
	public double price;
	
	public ShopBombItem(int num, double price) {
		this.num = num;
		this.price = price;
	}
}
