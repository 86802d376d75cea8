package app.bookflow;

public final class LibraryLoadErrorLogger implements fx.e_2 {
    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
        r30.a_2.a_3 logger = r30.a_2.a;
        logger.n("MyLibraryController");
        logger.d(e);
    }
}
