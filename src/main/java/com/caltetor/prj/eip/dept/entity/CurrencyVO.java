/*
 * Carries one currency entry as four String properties, each starting as "", with no validation or
 * conversion.
 */
package com.caltetor.prj.eip.dept.entity;

import java.io.Serializable;

/**
 * One currency row of the CURRENCY_CATEGORY code table for the paged dictionary view.
 */
public class CurrencyVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String currencyId = "";
	private String currencyName = "";
	private String symbol = "";
	/**
	 * Text, not a number, so any arithmetic needs the caller to parse it. An empty or malformed
	 * value only fails at that point.
	 */
	private String rate = "";

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
