// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): a multi-message share (text and image).
package com.sina.weibo.sdk.api;

public class b_2 {
    public TextObject a;
    public ImageObject b_4;
}
