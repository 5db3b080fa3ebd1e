// Stand-in for the Weibo SDK's exception (obfuscated b.f.a.a.a.b_2; the Weibo share service of an app
// these machines lack).
package b.f.a.a.a;

public class b_2 extends RuntimeException {
}
