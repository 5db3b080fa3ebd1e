// Stand-in for the WeChat SDK (the WeChat app these machines lack): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    /** The transaction of the request answered. */
    public String transaction;

    public abstract int getType();
}
