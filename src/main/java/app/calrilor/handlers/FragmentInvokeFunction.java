/*
 * Takes a FragmentTransaction, applies the shared scale-and-fade animations to it, and returns
 * null because only the side effect matters.
 */
package app.calrilor.handlers;


import app.storage2.AppUiUtils;

import kotlin.jvm.functions.Function1;

public class FragmentInvokeFunction implements Function1 {
    @Override
    public Object invoke(Object value) {
        // The argument must be a FragmentTransaction; any other type throws ClassCastException.
        androidx.fragment.app.FragmentTransaction transaction = (androidx.fragment.app.FragmentTransaction) value;
        AppUiUtils.setScaleFadeAnimations(transaction);
        return null;
    }
}
