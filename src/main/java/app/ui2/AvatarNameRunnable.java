/*
 * Runnable that shows the stored name on the avatar view when run; both values are captured at
 * construction and cannot change afterwards.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.AvatarView;

public final class AvatarNameRunnable implements Runnable {

    public final AvatarView avatar;
    public final String name;

    public AvatarNameRunnable(final AvatarView avatar, final String name) {
        this.avatar = avatar;
        this.name = name;
    }

    @Override
    public final void run() {
        this.avatar.showName(this.name);
    }
}
