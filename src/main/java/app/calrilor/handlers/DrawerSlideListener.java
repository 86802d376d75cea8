/*
 * Tracks whether a drawer was opened by sliding; opened becomes true once the offset passes 0.3
 * while rising, and resets only on close.
 */
package app.calrilor.handlers;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
    public boolean opened;
    public float lastOffset;

    @Override
    public void onDrawerSlide(android.view.View drawerView, float offset) {
        // E.g. offsets 0.2 then 0.35 set opened; 0.5 then 0.4 do not, because the offset is
        // falling.
        if (!opened && offset > 0.3 && offset > lastOffset) {
            opened = true;
        }

        lastOffset = offset;
    }

    @Override
    public void onDrawerClosed(android.view.View drawerView) {
        opened = false;
    }
}
