/*
 * Holds one advertisement entry as plain fields read and written through getters and setters. An
 * entry either carries remote picture, click and count addresses, or is marked local and carries
 * an int value in LocalRes.
 */
package com.calretor.xiaoming.data;

public class AdvInfo {
    private String Click_url;
    private String Count_url;
    private String Pic;
    private String Url;
    private int AdvID;

    /**
     * This stays false unless the three-argument constructor or setLocal changes it, so entries
     * built with the empty constructor count as remote.
     */
    private boolean IsLocal = false;
    private int LocalRes;

    public int getAdvID() {
        return AdvID;
    }

    public String getClick_url() {
        return Click_url;
    }

    public String getCount_url() {
        return Count_url;
    }

    public int getLocalRes() {
        return LocalRes;
    }

    public String getPic() {
        return Pic;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isLocal() {
        return IsLocal;
    }

    public void setAdvID(int advID) {
        AdvID = advID;
    }

    public void setClick_url(String click_url) {
        Click_url = click_url;
    }

    public void setCount_url(String count_url) {
        Count_url = count_url;
    }

    public void setLocal(boolean isLocal) {
        IsLocal = isLocal;
    }

    public void setLocalRes(int localRes) {
        LocalRes = localRes;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public AdvInfo(){

    }

    /**
     * Builds a local entry: IsLocal becomes true, while Click_url, Count_url and Pic stay null.
     */
    public AdvInfo(int advID, int localRes, String url){
        IsLocal = true;
        AdvID = advID;
        Url = url;
        LocalRes = localRes;
    }
}
