package app.article2;

public final class LayoutErrorLogger implements fx.e_2 {
    @Override
    public void accept(Object o) {
        // Only the error message is logged, under the "IssueLayout" tag; the stack trace is
        // dropped.
        Throwable error = (Throwable) o;

        String message = error.getMessage();
        r30.a_2.a_3 logger = r30.a_2.a;
        logger.n("IssueLayout");
        logger.a(message);
    }
}
