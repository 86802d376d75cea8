/*
 * Builds a POST Single that is subscribed on the IO scheduler and maps the JSON into a ToggleState
 * with FollowInfoMapper. On success it hands that state to a ListFunctionAdapter built with 4 and
 * the account id.
 */
package app.catalog2;

import io.reactivex.Single;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.listeners.ListFunctionAdapter;
import io.reactivex.schedulers.Schedulers;

public final class SocialProfileApi {
    /**
     * Loads the follow info of a social profile from social/profiles/{accountId}/{contentId}
     */
    public static Single fetchProfile(Service service, String accountId, String contentId) {
        Single request = new RestRequest(service, "social/profiles/" + accountId + "/" + contentId)
                .post()
                .subscribeOn(Schedulers.io());

        FollowInfoMapper followInfoMapper = new FollowInfoMapper();
        Single mapped = request.map(followInfoMapper);
        ListFunctionAdapter useless = new ListFunctionAdapter(4, accountId);

        return mapped.doOnSuccess(useless);
    }
}
