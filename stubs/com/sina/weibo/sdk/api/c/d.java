// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): Weibo's answer to a share.
package com.sina.weibo.sdk.api.c;

public class d {
    /** 0: shared. */
    public int b;
}
