/*
 * A plain holder for a tier's integer price and its multiplier, with no checks on either.
 */
package com.privetia.listenhigh.bean;

/**
 * One price tier: price in yuan and the coin multiplier (1.0 for none).
 */
public class SaleBean {
	private int price;
	private double sale;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public double getSale() {
		return sale;
	}

	public void setSale(double sale) {
		this.sale = sale;
	}
}
