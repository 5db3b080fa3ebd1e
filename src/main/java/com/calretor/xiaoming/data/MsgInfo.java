/*
 * Bundles the fields of one message into a single mutable object: amount and share texts as
 * strings, a token and address, a list of app entries, a user id, and a group of Vip fields with
 * numbers and descriptive strings. The class does no parsing, conversion or validation; each
 * getter returns what the matching setter stored, and fields never set read as null or 0. Only
 * getApps differs, creating an empty list on demand.
 */
package com.calretor.xiaoming.data;

import java.util.ArrayList;
import java.util.List;

public class MsgInfo {
    /**
     * Amount, Num1 and Num2 are kept as strings, so the class does no numeric handling of them.
     */
    private String Amount;
    private List<AppListInfo> Apps;
    private String Face;
    /**
     * n1, t1 and u1 are used only through their own getters and setters; nothing in the class ties
     * them to each other.
     */
    private String n1;
    private String Num1;
    private String Num2;
    private String PlusDes;
    private String sharedes;
    private String sharedes1;
    private String sharedes2;
    private String sharetitle;
    private String t1;
    private String token;
    private String u1;
    private String url;

    /**
     * The int fields start at 0 until set, so a stored 0 cannot be told apart from a value that
     * was never set.
     */
    private int UserID;
    private int Vip;
    private String VipColor;
    private String VipEnd;
    private String VipEndDes;
    private int VipExpire;
    private String VipExpireDes;
    private int wxpay;

    public String getAmount() {
        return Amount;
    }

    /**
     * When Apps is null the getter stores a new empty list and returns it, so repeated calls
     * return the same list and items added to it stay in this object.
     */
    public List<AppListInfo> getApps() {
        if (Apps == null) {
            Apps = new ArrayList<AppListInfo>();
        }
        return Apps;
    }

    public String getFace() {
        return Face;
    }

    public String getN1() {
        return n1;
    }

    public String getNum1() {
        return Num1;
    }

    public String getNum2() {
        return Num2;
    }

    public String getPlusDes() {
        return PlusDes;
    }

    public String getSharedes() {
        return sharedes;
    }

    public String getSharedes1() {
        return sharedes1;
    }

    public String getSharedes2() {
        return sharedes2;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getT1() {
        return t1;
    }

    public String getToken() {
        return token;
    }

    public String getU1() {
        return u1;
    }

    public String getUrl() {
        return url;
    }

    public int getUserID() {
        return UserID;
    }

    public int getVip() {
        return Vip;
    }

    public String getVipColor() {
        return VipColor;
    }

    public String getVipEnd() {
        return VipEnd;
    }

    public String getVipEndDes() {
        return VipEndDes;
    }

    public int getVipExpire() {
        return VipExpire;
    }

    public String getVipExpireDes() {
        return VipExpireDes;
    }

    public int getWxpay() {
        return wxpay;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * Passing null here is allowed; the next getApps call then replaces it with an empty list.
     */
    public void setApps(List<AppListInfo> apps) {
        Apps = apps;
    }

    public void setFace(String face) {
        Face = face;
    }

    public void setN1(String n1) {
        this.n1 = n1;
    }

    public void setNum1(String num1) {
        Num1 = num1;
    }

    public void setNum2(String num2) {
        Num2 = num2;
    }

    public void setPlusDes(String plusDes) {
        PlusDes = plusDes;
    }

    public void setSharedes(String sharedes) {
        this.sharedes = sharedes;
    }

    public void setSharedes1(String sharedes1) {
        this.sharedes1 = sharedes1;
    }

    public void setSharedes2(String sharedes2) {
        this.sharedes2 = sharedes2;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setU1(String u1) {
        this.u1 = u1;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setVip(int vip) {
        Vip = vip;
    }

    public void setVipColor(String vipColor) {
        VipColor = vipColor;
    }

    public void setVipEnd(String vipEnd) {
        VipEnd = vipEnd;
    }

    public void setVipEndDes(String vipEndDes) {
        VipEndDes = vipEndDes;
    }

    public void setVipExpire(int vipExpire) {
        VipExpire = vipExpire;
    }

    public void setVipExpireDes(String vipExpireDes) {
        VipExpireDes = vipExpireDes;
    }

    public void setWxpay(int wxpay) {
        this.wxpay = wxpay;
    }
}
