// Stand-in for the phone maker's SDK: result of a payment.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String transNo;
    private final String orderStatus;

    OrderResultInfo(String transNo, String orderStatus) {
        this.transNo = transNo;
        this.orderStatus = orderStatus;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
