/*
 * Plain holder for one tool entry, a title and a url, with getters and setters and no other logic.
 */
package com.calretor.xiaoming.data;

/**
 * 小工具列表的一项：标题和链接（服务器 AMMGetInfo 的 Apps）
 */
public class AppListInfo {
    private String Title;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
