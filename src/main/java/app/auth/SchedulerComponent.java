package app.auth;


import io.reactivex.functions.Consumer;


/**
 * Consumer that ignores its input.
 */
public final class SchedulerComponent implements Consumer {


    @Override // functions.Consumer
    public void accept(Object t) {
        // The received service needs no handling here.
    }
}
