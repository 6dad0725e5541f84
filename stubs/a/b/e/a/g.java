// Stand-in for the support library's string check (shortened name a.b.e.a.g).
package a.b.e.a;

public class g {

    public static boolean e(String text) {
        return text != null && text.length() > 0;
    }
}
