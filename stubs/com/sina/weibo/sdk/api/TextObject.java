// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): a text message.
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String text;
}
