package app.purchase;

public enum StartScreen {
    Landing,
    PaymentOptions,
    SingleIssue;

    /**
     * Built once from values(), so it keeps the declaration order Landing, PaymentOptions,
     * SingleIssue.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<StartScreen> getEntries() {
        return StartScreen.entries;
    }
}
