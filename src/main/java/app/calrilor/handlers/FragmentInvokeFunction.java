package app.calrilor.handlers;

import androidx.fragment.app.q0_2;

import app.storage2.AppUiUtils;

import functional.Function1;

public class FragmentInvokeFunction implements Function1 {
    @Override
    public Object invoke(Object obj) {
        q0_2 fragment = (q0_2) obj;
        // Applies the scale and fade animations to the given fragment; the return value is always
        // null.
        AppUiUtils.setScaleFadeAnimations(fragment);
        return null;
    }
}
