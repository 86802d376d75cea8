/*
 * Host that exposes two router fragments and takes activity results forwarded by request and
 * result code.
 */
package app.router;

import android.content.Intent;

import com.evsanor.pressreader.android.core.RouterFragment;

public interface RouterHost {
    RouterFragment getFragment2();

    RouterFragment getMainFragment();

    void onActivityResult2(int requestCode, int resultCode, Intent intent);
}
