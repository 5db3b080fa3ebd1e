// Stand-in for OkGo-3's Response (obfuscated b.d.a.h.e): body and HTTP code (-1 when no answer came).
package b.d.a.h;

public class e<T> {
    private final T body;
    private final int code;

    public e(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T a() {
        return body;
    }

    public int b() {
        return code;
    }
}
