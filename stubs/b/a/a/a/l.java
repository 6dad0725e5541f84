// Stand-in for the billing library's purchase listener (shortened name b.a.a.a.l): a response code and the purchases.
package b.a.a.a;

import java.util.List;

public interface l {

    void a(int responseCode, List<n> purchases);
}
