package app.catalog2;

import app.events2.ServicePairEvent;

import articles2.CampaignModelImpl;
import articles2.ConfigLoader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import json.JsonUtils;

public final class SyncCallbacks implements io.reactivex.functions.Function, androidx.compose.ui.graphics.colorspace.DoubleFunction, io.reactivex.functions.Consumer {

    @Override
    public void accept(Object event) {
        // The cast throws ClassCastException for anything but a ServicePairEvent. An inactive
        // service is ignored and loads no config.
        Service service = ((ServicePairEvent) event).getService();
        if (service.active) {
            ConfigLoader.loadConfig(service);
        }
    }

    @Override
    public Object apply(Object jsonElement) {
        // Throws if the element is not a JSON object. The object is normalized in place before the
        // model is built from it.
        final JsonObject jsonObject = ((JsonElement) jsonElement).getAsJsonObject();
        JsonUtils.normalize(jsonObject);
        return new CampaignModelImpl(jsonObject);
    }

    // sRGB encoding curve, mirrored around zero for negative values
    @Override
    public double invoke(double srgb) {
        // Negative inputs are folded to their magnitude here, and the sign is put back by copySign
        // at the end, so invoke(-x) == -invoke(x).
        double compValue;
        if (srgb < 0.0) {
            compValue = -srgb;
        } else {
            compValue = srgb;
        }
        double divisor;
        // At or above this threshold the power segment applies. Below it the curve is linear, so
        // for example 0.001 gives 0.001 / 0.0774 ≈ 0.0129.
        if (compValue >= 0.0031308049535603718) {
            compValue = Math.pow(compValue, 0.4166666666666667) - 0.05213270142180095;
            divisor = 0.9478672985781991;
        } else {
            divisor = 0.07739938080495357;
        }
        return Math.copySign(compValue / divisor, srgb);
    }
}
