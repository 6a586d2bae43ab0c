package com.norvatra.activities.data.model;

import java.io.Serializable;

/**
 * One stock as handed between screens (search, lists, favourites, portfolio, stock, trade). The
 * comments give the price stream field each value comes from.
 */
public final class StockInfo implements Serializable {
	// Field "1": the stream's numeric stock index, used in socket requests.
	public String stockIndex;
	// Field "2": the stock code shown to the user.
	public String code;
	// Field "3": the stock name.
	public String name;
	// Field "6": the board code (main, ACE, LEAP ...), which also picks the name colour.
	public String boardCode;
	// Field "250": the suspension code, tested with CodeValidator.
	public String suspendCode;
	// Field "160": the stock type indicator.
	public String stockType;
	// Price the trade screen starts with: best sell for a buy, best buy for a sell.
	public String selectedPrice;
	// Field "133": best buy (bid) price.
	public String bestBuyPrice;
	// Field "136": best sell (ask) price.
	public String bestSellPrice;
	// Price limits the trade screen checks an order price against.
	public String highLimit;
	public String lowLimit;
}
