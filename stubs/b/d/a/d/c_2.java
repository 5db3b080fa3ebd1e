// Stand-in for OkGo-3's StringCallback (obfuscated b.d.a.d.c_2): the hooks a request calls on the main thread.
package b.d.a.d;

import b.d.a.h.e;

public abstract class c_2 {

    /** Before the request is sent. */
    public void d(b.d.a.i.e<String, ? extends b.d.a.i.e> request) {
    }

    /** Answer with a 2xx code. */
    public abstract void c(e<String> response);

    /** No answer, or an answer with another code. */
    public void b(e<String> response) {
    }

    /** After c or b. */
    public void onFinish() {
    }
}
