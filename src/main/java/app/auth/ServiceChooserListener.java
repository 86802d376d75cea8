/*
 * Click handler for the service selection dialog. The first tap dismisses the dialog and starts
 * activation of the chosen service, using the user details kept in the choice object.
 */
package app.auth;

import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class ServiceChooserListener implements DialogInterface.OnClickListener {
    public final BooleanHolder holder;
    /**
     * Kept under its marker type and cast back to ResourceStatusHelper on click, where the user
     * name, codes and primary flag are held.
     */
    public final AuthorizationChecker.AuthMarker choices;

    public ServiceChooserListener(BooleanHolder handled, ResourceStatusHelper choice) {
        this.holder = handled;
        this.choices = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BooleanHolder handled = this.holder;
        // Once-only guard, so a second tap before the dialog closes does nothing.
        if (!((Boolean) handled.value).booleanValue()) {
            handled.value = Boolean.TRUE;
            dialog.dismiss();
            ResourceStatusHelper choice = (ResourceStatusHelper) this.choices;
            AuthorizationChecker authorizationChecker = choice.owner;
            // The clicked index which maps to the same position in the service code list that built
            // the dialog items.
            authorizationChecker.activateService(choice.userName, choice.serviceCode, choice.deviceKey, choice.isPrimary, (String) choice.services.get(which));
        }
    }
}
