// Stand-in for the billing library's purchase-history request (shortened name b.a.a.a.f).
package b.a.a.a;

import java.util.ArrayList;

public class f implements Runnable {

    private final k client;
    private final String type;
    private final l listener;

    public f(k client, String type, l listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Lists only purchases passed to the client's b(n) in this process, not the store's
        // history, and gives an empty list for any type other than "inapp".
        listener.a(k.OK, "inapp".equals(type) ? new ArrayList<n>(client.history) : new ArrayList<n>());
    }
}
