// Stand-in for the billing library's client (shortened name b.a.a.a.k). The store can't be had here: it answers
// unpaid, so a started purchase ends cancelled; only a test's own call to b(purchase) reports a paid one.
package b.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class k {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    final List<n> history = new ArrayList<n>();
    private final l listener;
    private boolean ready;

    public k(Context context, l listener) {
        this.listener = listener;
    }

    public void b() {
        ready = true;
    }

    public boolean a() {
        return ready;
    }

    public void a(Runnable request) {
        request.run();
    }

    public void a(Activity activity, String productId) {
        listener.a(USER_CANCELED, null);
    }

    public void b(n purchase) {
        history.add(purchase);
        listener.a(OK, Collections.singletonList(purchase));
    }
}
