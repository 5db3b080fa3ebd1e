// Stand-in for the QQ open SDK (the QQ share service of an app these machines lack): an error answer.
package com.tencent.tauth;

public class UiError {
}
