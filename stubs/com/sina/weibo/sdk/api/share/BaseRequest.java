// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): a share request.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    /** The transaction. */
    public String transaction;
}
