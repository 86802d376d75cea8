/*
 * The caller picks the role. As a FlowableOnSubscribe, the target must be a PdfPageRenderer, whose
 * emitter field receives the new emitter. As a Consumer, the target must be an OrderHelper, which
 * gets a null response.
 */
package com.evsanor.pressreader.android.calrilor;

import com.evsanor.pressreader.android.core.net.exception.ResponseException;

import io.reactivex.FlowableOnSubscribe;

import io.reactivex.functions.Consumer;

import app.downloads.OrderHelper;

// Stores the emitter of a page renderer, or reports a failed issues request.
public final class ResponseErrorConsumer implements FlowableOnSubscribe, Consumer {
    public final Object target;

    public ResponseErrorConsumer(Object target) {
        this.target = target;
    }

    @Override
    public void subscribe(io.reactivex.FlowableEmitter subscription) {
        ((BaseRenderView.PdfPageRenderer) target).emitter = subscription;
    }

    @Override
    public void accept(Object error) {
        Throwable throwable = (Throwable) error;
        OrderHelper listener = (OrderHelper) target;

        // Only a ResponseException is passed on; any other throwable reaches handleResponse as
        // null.
        if (throwable instanceof ResponseException) {
            listener.handleResponse(null, (ResponseException) throwable);
        } else {
            listener.handleResponse(null, null);
        }
    }
}
