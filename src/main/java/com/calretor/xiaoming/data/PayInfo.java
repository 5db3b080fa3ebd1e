/*
 * Holds the values for one payment order as strings: an order id and price, two pay addresses,
 * partner and seller fields, and key fields including two with a WX prefix. It only stores and
 * returns them, with no checks or conversion, and fields never set read as null.
 */
package com.calretor.xiaoming.data;

public class PayInfo {
    private String MoneyToken;
    private String OrderID;
    private String Partner;
    private String PayUrl;
    /**
     * PayUrl and PayUrl2 are independent fields; nothing here chooses between them.
     */
    private String PayUrl2;
    /**
     * Price is a string, so any arithmetic needs parsing by the caller.
     */
    private String Price;
    /**
     * Stored as given; the class does no copying or masking of this value.
     */
    private String PrivateKey;
    private String Seller;
    private String WXKey;
    private String WXPartner;

    public String getMoneyToken() {
        return MoneyToken;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getPartner() {
        return Partner;
    }

    public String getPayUrl() {
        return PayUrl;
    }

    public String getPayUrl2() {
        return PayUrl2;
    }

    public String getPrice() {
        return Price;
    }

    public String getPrivateKey() {
        return PrivateKey;
    }

    public String getSeller() {
        return Seller;
    }

    public String getWXKey() {
        return WXKey;
    }

    public String getWXPartner() {
        return WXPartner;
    }

    public void setMoneyToken(String moneyToken) {
        MoneyToken = moneyToken;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setPartner(String partner) {
        Partner = partner;
    }

    public void setPayUrl(String payUrl) {
        PayUrl = payUrl;
    }

    public void setPayUrl2(String payUrl2) {
        PayUrl2 = payUrl2;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setPrivateKey(String privateKey) {
        PrivateKey = privateKey;
    }

    public void setSeller(String seller) {
        Seller = seller;
    }

    public void setWXKey(String wXKey) {
        WXKey = wXKey;
    }

    public void setWXPartner(String wXPartner) {
        WXPartner = wXPartner;
    }
}
