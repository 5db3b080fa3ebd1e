/*
 * Carries one message-board entry: the poster's int client id and name, the content and post time
 * as strings, a record id, and a reply with its color string. Every field is plain state with a
 * getter and setter and no checks, so unset strings read as null and unset ints as 0.
 */
package com.calretor.xiaoming.data;

public class MsgBoardInfo {
    private int ClientID;
    private String ClientName;
    private String Content;
    private String PostTime;
    private int RecID;
    /**
     * The color is kept as a string; no parsing or format check is done here.
     */
    private String ReplyColor;
    private String ReplyContent;

    public int getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public String getContent() {
        return Content;
    }

    public String getPostTime() {
        return PostTime;
    }

    public int getRecID() {
        return RecID;
    }

    public String getReplyColor() {
        return ReplyColor;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public void setRecID(int recID) {
        RecID = recID;
    }

    public void setReplyColor(String replyColor) {
        ReplyColor = replyColor;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }
}
