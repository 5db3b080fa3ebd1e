/*
 * Holds one withdrawal record: a bonus amount, creation time, title, description and two Face
 * strings, all kept as strings with no parsing.
 */
package com.calretor.xiaoming.data;

public class WithdrawalRecordInfo {
    /**
     * BonusMoney and CreateTime stay raw strings here; any formatting or date parsing is left to
     * whoever reads them.
     */
    private String BonusMoney;
    private String CreateTime;
    private String Des;
    /**
     * Face1 and Face2 are separate fields with no rule linking them.
     */
    private String Face1;
    private String Face2;
    private String Title;

    public String getBonusMoney() {
        return BonusMoney;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getDes() {
        return Des;
    }

    public String getFace1() {
        return Face1;
    }

    public String getFace2() {
        return Face2;
    }

    public String getTitle() {
        return Title;
    }

    public void setBonusMoney(String bonusMoney) {
        BonusMoney = bonusMoney;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setDes(String des) {
        Des = des;
    }

    public void setFace1(String face1) {
        Face1 = face1;
    }

    public void setFace2(String face2) {
        Face2 = face2;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
