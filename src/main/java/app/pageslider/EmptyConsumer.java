package app.pageslider;

import io.reactivex.functions.Consumer;
import io.reactivex.Scheduler;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

/**
 * Consumer that ignores its input; only the scheduler field is read.
 */
public final class EmptyConsumer implements Consumer {
    @Override
    public final void accept(Object ignored) {
        // Only reads the shared scheduler; the value is not used.
        Scheduler scheduler = PageSliderController.EXECUTOR;
    }
}
