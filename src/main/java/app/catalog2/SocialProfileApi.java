package app.catalog2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import app.listeners.ListFunctionAdapter;
import requests.MappedObservable;
import requests.ProfileRequest;
import requests.ScheduledRequest;
import schedulers.Schedulers;
import strings.Strings;

public final class SocialProfileApi {
    /**
     * Loads the follow info of a social profile from social/profiles/{accountId}/{contentId}
     */
    public static ProfileRequest fetchProfile(Service service, String accountId, String contentId) {
        ScheduledRequest request = new RestRequest(service, Strings.concat("social/profiles/", accountId, "/", contentId))
                .post()
                .subscribeOn(Schedulers.IO);

        FollowInfoMapper followInfoMapper = new FollowInfoMapper();
        MappedObservable mapped = new MappedObservable<>(request, followInfoMapper);
        // Mode 4 adapter bound to the account id.
        ListFunctionAdapter useless = new ListFunctionAdapter(4, accountId);

        return new ProfileRequest<>(mapped, useless);
    }
}
