// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): hands out the share handle.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI(context);
    }
}
