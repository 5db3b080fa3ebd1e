// Stand-in for the Weibo SDK (obfuscated names; the Weibo share service of an app these machines lack):
// the handle on the installed Weibo app. It keeps every share request (sent) and answers it as Weibo
// does: it starts the calling activity again (single top) with the answer, which b(intent, handler)
// hands on as a d with b = 0.
package com.sina.weibo.sdk.api.c;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class g {
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String TRANSACTION = "_weibo_transaction";

    /** Every share request sent to Weibo, oldest first. */
    public static final List<k> sent = new ArrayList<k>();

    private final Context context;

    g(Context context) {
        this.context = context;
    }

    /** Weibo is installed. */
    public boolean f() {
        return true;
    }

    /** Would offer to install Weibo; with nothing to install the offer is declined. */
    public void c(e listener) {
        listener.onCancel();
    }

    /** The Weibo environment is usable. */
    public boolean e(boolean showDialog) {
        return true;
    }

    /** Registers the app with Weibo. */
    public boolean d() {
        return true;
    }

    /** The share API level Weibo supports. */
    public int a() {
        return 10351;
    }

    /** Sends a share to Weibo. */
    public boolean g(k request) {
        sent.add(request);
        Intent answer = new Intent(context, context.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(ERR_CODE, 0);
        answer.putExtra(TRANSACTION, request.a);
        context.startActivity(answer);
        return true;
    }

    /** Hands Weibo's answer in the intent, if it holds one, to the handler. */
    public boolean b(Intent intent, f handler) {
        if (!intent.hasExtra(ERR_CODE)) {
            return false;
        }
        d response = new d();
        response.b = intent.getIntExtra(ERR_CODE, -1);
        handler.b(response);
        return true;
    }
}
