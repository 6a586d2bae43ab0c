/*
 * Rebuilds OrderStatusModel instances from an Android Parcel through the model's Parcel
 * constructor, and creates typed arrays for the Parcelable framework.
 */
package com.norvatra.activities.api.parser.data;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderStatusModelCreator implements Parcelable.Creator<OrderStatusModel> {

	@Override
	public OrderStatusModel createFromParcel(Parcel source) {
		return new OrderStatusModel(source);
	}

	@Override
	public OrderStatusModel[] newArray(int size) {
		return new OrderStatusModel[size];
	}
}
