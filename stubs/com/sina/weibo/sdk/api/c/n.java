// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): hands out the share handle.
package com.sina.weibo.sdk.api.c;

import android.content.Context;

public class n {
    public static g a(Context context, String appKey) {
        return new g(context);
    }
}
