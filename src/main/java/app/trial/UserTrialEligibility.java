/*
 * Immutable value of two flags whose equality, hash and text all come from both fields, so
 * instances with the same flags compare equal and hash alike.
 */
package app.trial;

public final class UserTrialEligibility {
    public final boolean isPremiumAvailable;
    public final boolean isTrialEligible;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null or a different class fails the instanceof test and returns false.
        if (!(obj instanceof UserTrialEligibility)) {
            return false;
        }
        UserTrialEligibility userTrialEligibility = (UserTrialEligibility) obj;
        return this.isTrialEligible == userTrialEligibility.isTrialEligible && this.isPremiumAvailable == userTrialEligibility.isPremiumAvailable;
    }

    @Override
    public final int hashCode() {
        // The hash is hash(isTrialEligible) times 31 plus hash(isPremiumAvailable); true and false
        // give 1231 * 31 + 1237 = 39398.
        int result = Boolean.hashCode(this.isTrialEligible) * 31;
        return Boolean.hashCode(this.isPremiumAvailable) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserTrialEligibility(isTrialEligible=");
        sb.append(this.isTrialEligible);
        sb.append(", isPremiumAvailable=");
        // These append the last flag and the closing bracket, giving for example
        // "UserTrialEligibility(isTrialEligible=true, isPremiumAvailable=false)".
        sb.append(this.isPremiumAvailable);
        sb.append(')');
        return sb.toString();
    }

    /**
     * The constructor takes isTrialEligible first, the reverse of the field declaration order.
     */
    public UserTrialEligibility(boolean isTrialEligible, boolean isPremiumAvailable) {
        this.isTrialEligible = isTrialEligible;
        this.isPremiumAvailable = isPremiumAvailable;
    }
}
