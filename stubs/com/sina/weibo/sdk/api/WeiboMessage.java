// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): a single-message share (text).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public TextObject mediaObject;
}
