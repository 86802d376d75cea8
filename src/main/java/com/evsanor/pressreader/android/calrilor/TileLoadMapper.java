/*
 * Maps each incoming render request to its own Flowable driven by TileFromDiskSubscriber for the
 * shared renderer. With LATEST backpressure, only the newest pending bitmap is kept when the
 * consumer lags.
 */
package com.evsanor.pressreader.android.calrilor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import io.reactivex.functions.Function;

public final class TileLoadMapper implements Function {
    public final BaseRenderView.PdfPageRenderer renderer;

    public TileLoadMapper(BaseRenderView.PdfPageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final Object apply(Object tile) {
        BaseRenderView.RenderRequest request = (BaseRenderView.RenderRequest) tile;
        return Flowable.create(new TileFromDiskSubscriber(renderer, request), BackpressureStrategy.LATEST);
    }
}
