package com.norvatra.activities.api.parser.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One order from the order status reply ("DC"), filled by OrderStatusParser. Parcelable so the
 * order lists survive in fragment arguments and saved state.
 */
public final class OrderStatusModel implements Parcelable {
	public static final Parcelable.Creator<OrderStatusModel> CREATOR = new OrderStatusModelCreator();

	public String stockCode;
	public String refNo;
	// Entry date, "dd/M/yyyy".
	public String date;
	public String status;
	public String orderNo;
	// Time of the last update, "HH:mm:ss".
	public String lastUpdateTime;
	public String against;
	public String clientNo;
	public String accountType;
	public String executionNo;
	// "B" or "S".
	public String side;
	public String quantity;
	public String amount;
	public String stockName;
	public String price;
	public String matchedQty;
	public String gst;
	public String commissionInclGst;
	// Board code of the stock, which picks the name colour.
	public String stockStatus;
	public String suspendCode;
	// date and lastUpdateTime together, for sorting by time.
	public Date orderTime;

	public OrderStatusModel() {
	}

	OrderStatusModel(Parcel in) {
		stockCode = in.readString();
		refNo = in.readString();
		date = in.readString();
		status = in.readString();
		orderNo = in.readString();
		lastUpdateTime = in.readString();
		against = in.readString();
		clientNo = in.readString();
		accountType = in.readString();
		executionNo = in.readString();
		side = in.readString();
		quantity = in.readString();
		amount = in.readString();
		stockName = in.readString();
		price = in.readString();
		matchedQty = in.readString();
		gst = in.readString();
		commissionInclGst = in.readString();
		stockStatus = in.readString();
		suspendCode = in.readString();
		long time = in.readLong();
		orderTime = time == -1 ? null : new Date(time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stockCode);
		dest.writeString(refNo);
		dest.writeString(date);
		dest.writeString(status);
		dest.writeString(orderNo);
		dest.writeString(lastUpdateTime);
		dest.writeString(against);
		dest.writeString(clientNo);
		dest.writeString(accountType);
		dest.writeString(executionNo);
		dest.writeString(side);
		dest.writeString(quantity);
		dest.writeString(amount);
		dest.writeString(stockName);
		dest.writeString(price);
		dest.writeString(matchedQty);
		dest.writeString(gst);
		dest.writeString(commissionInclGst);
		dest.writeString(stockStatus);
		dest.writeString(suspendCode);
		dest.writeLong(orderTime == null ? -1 : orderTime.getTime());
	}
}
