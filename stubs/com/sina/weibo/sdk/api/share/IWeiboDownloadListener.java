// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): told when the user declines to install Weibo.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
