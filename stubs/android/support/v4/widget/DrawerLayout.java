// Stand-in for the support library's DrawerLayout: a FrameLayout whose drawer child (the one holding
// the given view) is shown and hidden.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /**
     * Only opened and closed are here; the support library's DrawerListener also has onDrawerSlide
     * and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    private View drawer(View view) {
        while (view.getParent() != this) {
            view = (View) view.getParent();
        }
        return view;
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawer(drawerView).getVisibility() == VISIBLE;
    }

    public void openDrawer(View drawerView) {
        if (!isDrawerOpen(drawerView)) {
            drawerView = drawer(drawerView);
            // Shows the drawer at once by its visibility, where the support library slides it in
            // with an animation.
            drawerView.setVisibility(VISIBLE);
            drawerView.bringToFront();
            if (listener != null) {
                listener.onDrawerOpened(drawerView);
            }
        }
    }

    public void closeDrawer(View drawerView) {
        if (isDrawerOpen(drawerView)) {
            drawerView = drawer(drawerView);
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawerView);
            }
        }
    }
}
