// Stand-in of the billing service: records the asked productId and always answers unpaid.
package com.global.sdk.pay;

import com.gm88.gmutils.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn {
	public static final String UNPAID = "unpaid";
	public static final List<String> asked = new ArrayList<String>();

	public static String buy(String productId) {
		asked.add(productId);
		SDKLog.i("BillingStandIn", "buy " + productId + " -> " + UNPAID);
		return UNPAID;
	}
}
