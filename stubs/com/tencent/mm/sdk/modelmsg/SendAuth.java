// Stand-in for the WeChat SDK (the WeChat sign-in these machines lack): sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        /** The code the app trades for an access token. */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
