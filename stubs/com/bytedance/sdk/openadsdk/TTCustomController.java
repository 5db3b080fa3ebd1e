// Stand-in for the Pangle ad SDK (ByteDance's ad service, which these machines lack): what the app lets the SDK do.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUseLocation();
}
