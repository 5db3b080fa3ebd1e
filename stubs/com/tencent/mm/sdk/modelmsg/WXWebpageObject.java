// Stand-in for the WeChat SDK (the WeChat share these machines lack): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
