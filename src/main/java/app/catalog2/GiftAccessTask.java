/*
 * Sends one manage-gifted-access API call whose extra XML wraps the given token in a jwt element.
 * It routes the response's error text to a SwitchTextOrCloseListener that holds the GiftAllocation
 * passed in. call() runs the request on the active service and returns that same GiftAllocation
 * object.
 */
package app.catalog2;

import android.sax.Element;
import android.text.TextUtils;

import app.auth.SwitchTextOrCloseListener;
import app.di5.AppRoot;

import java.util.concurrent.Callable;

public final class GiftAccessTask implements Callable {
    public final GiftAllocator.GiftAllocation callback;
    public final String tokenType;
    public final String tokenValue;

    public GiftAccessTask(GiftAllocator.GiftAllocation callback, String token) {
        this.callback = callback;
        this.tokenType = "jwt";
        this.tokenValue = token;
    }

    @Override
    public final Object call() {
        GiftAllocator.GiftAllocation callback = this.callback;
        String tokenType = this.tokenType;
        String tokenValue = this.tokenValue;
        // Escaped so that the token cannot change the structure of the request XML
        String escapedToken = tokenValue == null ? null : TextUtils.htmlEncode(tokenValue);

        ApiCall apiCall = new ApiCall("manage-gifted-access", false);
        // A token containing < ends up as &lt; inside the element. A null token is written as the
        // text null, because string concatenation renders null that way.
        apiCall.extraXml = "<" + tokenType + ">" + escapedToken + "</" + tokenType + ">";
        Element errorElement = apiCall.responseElement.getChild("error");
        errorElement.setEndTextElementListener(new SwitchTextOrCloseListener(1, callback));
        apiCall.execute(AppRoot.getInstance().getServiceManager().getActiveService(), null);

        return callback;
    }
}
