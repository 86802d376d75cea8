/*
 * Callback contract that receives a UserInfo, can be closed, supplies a Context and gets a success
 * notice.
 */
package injection;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

public interface UserInfoHost {
    void bindUser(UserInfo userInfo);

    void close();

    Context getContext();

    void onSuccess();
}
