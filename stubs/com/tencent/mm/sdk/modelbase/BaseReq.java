// Stand-in for the WeChat SDK (the WeChat app these machines lack): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
