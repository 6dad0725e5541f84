// Stand-in for the support library's action bar (shortened name a.b.h.a.d), working on the platform's ActionBar.
package a.b.h.a;

import android.app.ActionBar;

public class d {

    private final ActionBar actionBar;

    public d(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void d() {
        actionBar.hide();
    }

    public void f() {
        actionBar.show();
    }

    public void c(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void d(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
