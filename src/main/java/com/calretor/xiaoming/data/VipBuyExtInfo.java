/*
 * Holds four description strings and a default id used with Vip purchase data.
 */
package com.calretor.xiaoming.data;

public class VipBuyExtInfo {
    private String Des1;
    private String Des2;
    private String Des3;
    private String Des4;
    /**
     * The explicit 0 matches Java's default for an int field, so a never-set id reads 0.
     */
    private int DefaultID = 0;

    public int getDefaultID() {
        return DefaultID;
    }

    public String getDes1() {
        return Des1;
    }

    public String getDes2() {
        return Des2;
    }

    public String getDes3() {
        return Des3;
    }

    public String getDes4() {
        return Des4;
    }

    public void setDefaultID(int defaultID) {
        DefaultID = defaultID;
    }

    public void setDes1(String des1) {
        Des1 = des1;
    }

    public void setDes2(String des2) {
        Des2 = des2;
    }

    public void setDes3(String des3) {
        Des3 = des3;
    }

    public void setDes4(String des4) {
        Des4 = des4;
    }
}
