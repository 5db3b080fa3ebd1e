// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack): the activity that receives Weibo's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
