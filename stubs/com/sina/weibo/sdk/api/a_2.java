// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): a single-message share (text).
package com.sina.weibo.sdk.api;

public class a_2 {
    public TextObject a;
}
