package app.purchase;

public enum StartScreen {
    Landing,
    PaymentOptions,
    SingleIssue;

    /**
     * Built once from values(), so it keeps the declaration order Landing, PaymentOptions,
     * SingleIssue.
     */
    private static final ky.a_2 entries = br.h_2.a(values());

    public static ky.a_2<StartScreen> getEntries() {
        return StartScreen.entries;
    }
}
