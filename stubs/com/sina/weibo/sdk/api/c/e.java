// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack): told when the user declines to install Weibo.
package com.sina.weibo.sdk.api.c;

public interface e {
    void onCancel();
}
