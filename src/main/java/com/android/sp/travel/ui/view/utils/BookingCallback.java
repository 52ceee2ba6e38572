package com.android.sp.travel.ui.view.utils;

/**
 * 下单成功后的下一步：the order forms pass one to their booking request, and the request's reply
 * handler calls it once the order is stored, to start the payment that the user chose.
 */
public interface BookingCallback {

	void onBooked();
}
