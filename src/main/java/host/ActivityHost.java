/*
 * Gives the avatar picker the avatar view and a way to start activities whose results return to
 * this screen.
 */
package host;

import android.content.Intent;
import android.widget.ImageView;

/**
 * A screen that shows the user's avatar and can start an activity for a result: the avatar
 * picker anchors its menu on the avatar view and gets the camera or gallery result back here.
 */
public interface ActivityHost {
    ImageView getAvatarView();

    void startActivityForResult(Intent intent, int requestCode);
}
