// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0: shared. */
    public int errCode;
}
