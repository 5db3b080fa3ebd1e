// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): a multi-message share request.
package com.sina.weibo.sdk.api.c;

import com.sina.weibo.sdk.api.b_2;

public class j extends k {
    public b_2 b;
}
