// Stand-in for the QQ open SDK (the QQ share service of an app these machines lack): the share's answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
