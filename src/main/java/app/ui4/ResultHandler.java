/*
 * Single-method contract taking a fragment, result code and Intent, returning a boolean.
 */
package app.ui4;

import android.content.Intent;

import com.evsanor.pressreader.android.fragment.BaseFragment;

public interface ResultHandler {
    boolean handleResult(BaseFragment fragmentContext, int resultCode, Intent data);
}
