// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): a single-message share request.
package com.sina.weibo.sdk.api.c;

import com.sina.weibo.sdk.api.a_2;

public class h extends k {
    public a_2 b;
}
