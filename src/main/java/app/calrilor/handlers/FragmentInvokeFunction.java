package app.calrilor.handlers;


import app.storage2.AppUiUtils;

import kotlin.jvm.functions.Function1;

public class FragmentInvokeFunction implements Function1 {
    @Override
    public Object invoke(Object obj) {
        androidx.fragment.app.FragmentTransaction fragment = (androidx.fragment.app.FragmentTransaction) obj;
        // Applies the scale and fade animations to the given fragment; the return value is always
        // null.
        AppUiUtils.setScaleFadeAnimations(fragment);
        return null;
    }
}
