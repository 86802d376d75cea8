/*
 * Adapts OAuth dialog results for the popup page: error, success and cancel all run
 * TextViewAPI.processExternalAuth() with no arguments, so the URL and values they receive are not
 * passed on, and finish does nothing.
 */
package app.homefeed;

import android.os.Bundle;

import app.auth2.OAuthDialog;

public final class AuthCallback implements OAuthDialog.Callback2 {
    public final PopupDialog.JsBridge bridge;

    public AuthCallback(PopupDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onError(String url) {
        PopupDialog popupDialog = bridge.popup;
        popupDialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public void onSuccess(Bundle values) {
        PopupDialog popupDialog = bridge.popup;
        popupDialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {
        PopupDialog popupDialog = bridge.popup;
        popupDialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }
}
