/*
 * Describes one Vip purchase option with id, price, sale, summary, title and VipVision fields, all
 * held as strings and exposed through plain getters and setters.
 */
package com.calretor.xiaoming.data;

public class VipBuyInfo {
    /**
     * The id and price are strings, so comparing or summing them needs parsing by the caller;
     * unset fields read as null.
     */
    private String VipID;
    private String VipPrice;
    private String VipSale;
    private String VipSummary;
    private String VipTitle;
    private String VipVision;

    public String getVipID() {
        return VipID;
    }

    public String getVipPrice() {
        return VipPrice;
    }

    public String getVipSale() {
        return VipSale;
    }

    public String getVipSummary() {
        return VipSummary;
    }

    public String getVipTitle() {
        return VipTitle;
    }

    public String getVipVision() {
        return VipVision;
    }

    public void setVipID(String vipID) {
        VipID = vipID;
    }

    public void setVipPrice(String vipPrice) {
        VipPrice = vipPrice;
    }

    public void setVipSale(String vipSale) {
        VipSale = vipSale;
    }

    public void setVipSummary(String vipSummary) {
        VipSummary = vipSummary;
    }

    public void setVipTitle(String vipTitle) {
        VipTitle = vipTitle;
    }

    public void setVipVision(String vipVision) {
        VipVision = vipVision;
    }
}
