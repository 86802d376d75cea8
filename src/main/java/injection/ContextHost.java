/*
 * Callback contract that supplies a Context and receives a success notice.
 */
package injection;

import android.content.Context;

public interface ContextHost {
    Context getContext();

    void onSuccess();
}
