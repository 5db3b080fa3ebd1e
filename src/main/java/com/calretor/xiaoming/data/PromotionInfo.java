/*
 * Describes one promotion with a title, an amount string, two description strings and an int Mid,
 * all plain fields with getters and setters.
 */
package com.calretor.xiaoming.data;

public class PromotionInfo {
    private String Amount;
    private String Des1;
    private String Des2;
    /**
     * Mid is the only int field and reads 0 until setMid is called.
     */
    private int Mid;
    private String Title;

    public String getAmount() {
        return Amount;
    }

    public String getDes1() {
        return Des1;
    }

    public String getDes2() {
        return Des2;
    }

    public int getMid() {
        return Mid;
    }

    public String getTitle() {
        return Title;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setDes1(String des1) {
        Des1 = des1;
    }

    public void setDes2(String des2) {
        Des2 = des2;
    }

    public void setMid(int mid) {
        Mid = mid;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
