package app.ui2;

import com.evsanor.pressreader.android.view.AvatarView;

/**
 * Loads the avatar image into its image view, using the transform options set here.
 */
public final class AvatarLoadRunnable implements Runnable {

    public final AvatarView avatar;

    public AvatarLoadRunnable(final AvatarView avatar) {
        this.avatar = avatar;
    }

    @Override
    public final void run() {
        final AvatarView avatar = this.avatar;
        avatar.imageLoader.p(avatar.imageUrl)
            .O_2(new l9.h_2().F(c9.p_2.b, new c9.o_2()))
            .R(avatar.imageView);
    }
}
