// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): the activity that receives Weibo's answer.
package com.sina.weibo.sdk.api.c;

public interface f {
    void b(d response);
}
