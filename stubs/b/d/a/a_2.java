// Stand-in for the obfuscated OkGo-3-like HTTP client (OkGo entry): post (m) and get (b) requests.
// Every URL is sent to the base in system property calc.server when it is set (path and query kept).
package b.d.a;

import java.net.MalformedURLException;
import java.net.URL;

import b.d.a.i.e;

public class a_2 {

    /** POST request (form body). */
    public static <T> e<T, e> m(String url) {
        return new e<T, e>(url, true);
    }

    /** GET request (params go into the query). */
    public static <T> e<T, e> b(String url) {
        return new e<T, e>(url, false);
    }

    /** The URL with scheme, host and port replaced by System property calc.server, if that is set. */
    public static String server(String url) {
        String base = System.getProperty("calc.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        try {
            return base.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException ex) {
            return url;
        }
    }
}
