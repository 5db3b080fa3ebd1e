// Stand-in for the Weibo SDK's share exception (the Weibo share service of an app these machines lack).
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
}
