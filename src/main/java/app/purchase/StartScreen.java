package app.purchase;

public enum StartScreen {
    Landing,
    PaymentOptions,
    SingleIssue,
    Bundle,
    All;

    /**
     * Built once from values(), so it keeps the declaration order Landing, PaymentOptions,
     * SingleIssue, Bundle, All.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<StartScreen> getEntries() {
        return StartScreen.entries;
    }
}
