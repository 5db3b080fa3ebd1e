// Stand-in for the WeChat SDK (the WeChat app these machines lack): a message WeChat shows through the app.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return 4;
        }
    }
}
