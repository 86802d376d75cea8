package app.catalog2;

import app.handlers.CollectionsMapper;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import json.JsonUtils;

public final class PageSetRequests {
    /**
     * Call to update PageSet collections
     * @param pageSetId affected PageSet ID
     * @param service corresponding service
     * @param jsonObjectBody body with collections
     * @return request
     */
    public static io.reactivex.Single updatePageSetCollections(final String pageSetId, final Service service, final JsonObject jsonObjectBody) {
        // The id goes into the path unencoded, so it must already be a valid path segment.
        final RestRequest request = new RestRequest(service, "v1/pagesets/" + pageSetId + "/collections/");
        request.body = jsonObjectBody.toString();
        // The body is sent as given via PUT, replacing the collections of that PageSet.
        return request.put();
    }

    /**
     * Create a PageSet with the given Pages of an Issue
     * @param service corresponding service
     * @param issueCid id of the corresponding Issue
     * @param pages pages included in the given PageSet
     * @return mapped request
     */
    public static io.reactivex.Single createPageSet(final Service service, final String issueCid, final Set pages) {
        final RestRequest request = new RestRequest(service, "v1/pagesets/");
        final JsonObject jsonObject = new JsonObject();
        // The body has the form {"issue": issueCid, "pages": [...]}. The response is mapped by
        // IdOrEmptyMapper.
        jsonObject.addProperty("issue", issueCid);
        jsonObject.add("pages", JsonUtils.toJsonArray(pages));
        request.body = jsonObject.toString();
        return request.post().map(new IdOrEmptyMapper(0));
    }

    /**
     * Fetch the direct link of a PageSet
     * @param service corresponding service
     * @param id id of the corresponding PageSet
     * @return request
     */
    public static io.reactivex.Single fetchDirectLink(final Service service, final String id) {
        final RestRequest request = new RestRequest(service, "v1/pagesets/" + id + "/directlink/");
        return request.get();
    }

    /**
     * Fetch PageSet by id
     * @param service corresponding service
     * @param id id of the corresponding PageSet
     * @return request
     */
    public static io.reactivex.Single fetchPageSet(final Service service, final String id) {
        // The path is the base path followed by the id.
        final RestRequest request = new RestRequest(service, "v1/pagesets/" + id);
        return request.get();
    }

    /**
     * Fetch collections for the given PageSets
     * @param service corresponding service
     * @param ids ids of the corresponding PageSets
     * @return single combining the collection requests of all PageSets, or an empty map when there are no ids
     */
    public static io.reactivex.Single fetchCollections(final Service service, final HashSet ids) {
        // With no ids, no requests are made and an empty map is returned at once.
        if (ids.isEmpty()) {
            return io.reactivex.Single.just(new HashMap<>());
        }
        // Iteration order of a HashSet is unspecified. The LinkedHashSet keeps the requests in the
        // order they were created here, and the same set of ids is handed to the mapper.
        Set requests = new LinkedHashSet<>(ids.size());
        for (Object item : ids) {
            String id = (String)item;
            RestRequest request = new RestRequest(service, "v1/pagesets/" + id + "/collections/");
            io.reactivex.Single callback = request.get();
            requests.add(callback);
        }
        return io.reactivex.Single.zip(requests, new CollectionsMapper(2, ids));
    }
}
