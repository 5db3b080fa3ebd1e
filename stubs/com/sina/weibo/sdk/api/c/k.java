// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): a share request.
package com.sina.weibo.sdk.api.c;

public abstract class k {
    /** The transaction. */
    public String a;
}
