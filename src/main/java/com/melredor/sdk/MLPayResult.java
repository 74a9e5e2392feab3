/*
 * Names the product of a finished payment for the listener's onPayResult.
 */
package com.melredor.sdk;

public class MLPayResult {
	private String productID;

	public MLPayResult(String productID) {
		this.productID = productID;
	}

	public String getProductID() {
		return productID;
	}
}
