/*
 * Handles the services returned for a user name and decides how activation continues. It drops
 * services already active for the same user, then shows an already-activated error if none remain.
 * With one code left it activates directly; with several it shows a selection dialog, or finishes
 * the flow when no chooser is set. The dialog lists names in the order of the filtered codes, and
 * ServiceChooserListener maps the tapped index back to a code.
 */
package app.auth;

import android.content.Context;


import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.downloads.BooleanHolder;
import app.downloads.MainCallbacks;
import results.AuthResult;

public final class ServiceListHandler implements io.reactivex.functions.Consumer {
    public final String userName;
    public final String serviceCode;
    public final String deviceKey;
    public final AuthorizationChecker owner;

    public ServiceListHandler(AuthorizationChecker authorizationChecker, String userName, String serviceCode, String deviceKey) {
        this.owner = authorizationChecker;
        this.userName = userName;
        this.serviceCode = serviceCode;
        this.deviceKey = deviceKey;
    }

    @Override
    public final void accept(Object obj) {
        AuthResult authResult = (AuthResult) obj;
        AuthorizationChecker authorizationChecker = this.owner;
        HashMap<String, String> services = authResult.services;
        // A null or empty service map ends the flow with a "No Services" error.
        if (services != null && !services.isEmpty()) {
            // Filtered codes in the map's iteration order. The dialog names and the tapped index
            // both depend on this order.
            ArrayList codes = new ArrayList<>();
            for (String code : services.keySet()) {
                // A code the manager returns null for stays a candidate.
                Service service = authorizationChecker.serviceManager.getService(code);
                // services already active for this user are not offered again
                if (service != null && service.isAuthorized() && service.userName.equalsIgnoreCase(this.userName) && service.active) {
                    continue;
                }
                codes.add(code);
            }
            // Progress is hidden before any branch below, so every outcome starts with it gone.
            authorizationChecker.hideProgress();
            // Taken when the filter removed every service. For example, two codes whose services
            // are both active for this user leave codes empty.
            if (services.size() > 0 && codes.isEmpty()) {
                Context context = authorizationChecker.context;
                String message = context.getString(R.string.error_user_name_is_already_activated);
                // Inline mode ends the flow without a dialog.
                if (authorizationChecker.handleInline) {
                    new AuthorizationException(message);
                    authorizationChecker.finishFlow();
                    return;
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle(R.string.error_dialog_title);
                builder.setMessage(message);
                builder.setPositiveButton(context.getString(R.string.btn_ok), new DismissPromptListener());
                builder.show();
                return;
            }
            // With exactly one code left no dialog is needed, and activation starts with that code
            // and the result's primary flag.
            if (codes.size() == 1) {
                authorizationChecker.activateService(this.userName, this.serviceCode, this.deviceKey, authResult.isPrimary, (String) codes.get(0));
                return;
            }
            // For example, codes ["a", "b"] with services {a: "Alpha", b: "Beta"} give names
            // ["Alpha", "Beta"], and a tap on index 1 activates "b".
            String[] names = new String[codes.size()];
            for (int i = 0; i < codes.size(); i++) {
                // The dialog shows service names, in the same order as the codes in the codes list, so
                // a click index maps straight back to a code.
                names[i] = services.get(codes.get(i));
            }
            // The dialog is built only when the checker has a serviceObserver, whose wrapped
            // function supplies the dialog context.
            ConsumerWrapper chooser = authorizationChecker.serviceObserver;
            if (chooser != null) {
                // Captures the filtered codes list, so the tapped index picks the matching code.
                ResourceStatusHelper choice = new ResourceStatusHelper(authorizationChecker, this.userName, this.serviceCode, this.deviceKey, codes, authResult.isPrimary);
                // The wrapped function must be an AuthorizationChecker; here it is used only for
                // its context.
                MainCallbacks callbacks = (AuthorizationChecker) chooser.function;
                // A fresh FALSE flag for each dialog, so one dialog activates at most one service.
                BooleanHolder handled = new BooleanHolder<>(Boolean.FALSE);
                Context context = callbacks.context;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context,
                        R.style.Theme_Pressreader_Info_Dialog_Alert);
                builder.setTitle(context.getString(R.string.authorization_select_service));
                ServiceChooserListener serviceChooserListener = new ServiceChooserListener(handled, choice);
                builder.setItems(names, serviceChooserListener);
                builder.show();
                return;
            }
            // Without a chooser the remaining services cannot be offered, so the flow is finished.
            new AuthorizationException("serviceChooser is null");
            authorizationChecker.finishFlow();
            return;
        }
        authorizationChecker.hideProgress();
        new AuthorizationException("No Services");
        authorizationChecker.finishFlow();
    }
}
