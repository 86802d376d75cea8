/*
 * Runnable that loads the avatar's image URL through the avatar's own image loader into its image
 * view with Glide's circle crop, deferring the load until the runnable is run.
 */
package app.ui2;

import com.evsanor.pressreader.android.view.AvatarView;

public final class AvatarLoadRunnable implements Runnable {

    public final AvatarView avatar;

    public AvatarLoadRunnable(final AvatarView avatar) {
        this.avatar = avatar;
    }

    @Override
    public final void run() {
        final AvatarView avatar = this.avatar;
        avatar.imageLoader.load(avatar.imageUrl)
            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
            .into(avatar.imageView);
    }
}
