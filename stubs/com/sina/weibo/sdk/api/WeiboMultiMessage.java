// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): a multi-message share (text and image).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
