// Stand-in for the Alipay SDK's PayTask (served by no registry): it reaches no payment service and pays nothing.
// pay() answers the SDK's result text of an unpaid order (resultStatus 4000); only a test's own call to
// setPaid(true) makes it answer 9000, and even then no payment reaches the shop's server.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={4000};memo={支付服务不可用};result={}";
	}

	/** For tests only. */
	public static void setPaid(boolean paid) {
		PayTask.paid = paid;
	}
}
