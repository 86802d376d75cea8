/*
 * Keeps the set of user property names whose events should be reported, and registers an
 * EventForwarder that reads this set on each SDK event. Each call to onUserProperties replaces the
 * set. Names are validated, then passed through NameMapper with the public and internal name
 * tables, and at most 50 are kept. The forwarder holds this object itself, so the names it checks
 * change as soon as the new set is filled.
 */
package app.analytics;

import java.util.HashSet;
import java.util.Iterator;

import connector.AnalyticsConnector;
import measurement.EventNames;
import measurement.NameMapper;
import sdk.MeasurementSdk;

public final class UserPropertyFilter implements UserPropertyListener {
    public final AnalyticsConnector.ConnectorListener eventSink;
    public final HashSet<String> userProperties;

    public UserPropertyFilter(MeasurementSdk eventSource, AnalyticsConnector.ConnectorListener eventSink) {
        this.eventSink = eventSink;
        eventSource.registerOnEventListener(new EventForwarder(this));
        this.userProperties = new HashSet<>();
    }

    @Override // app.analytics.UserPropertyListener
    public final void onUserProperties(HashSet<String> userProperties) {
        // The old names are cleared first. Until the validated names are added at the end, the
        // forwarder matches no names.
        this.userProperties.clear();
        HashSet<String> validatedProperties = new HashSet<>();
        Iterator<String> it = userProperties.iterator();
        properties:
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String userProperty = it.next();
            // Stops once 50 distinct names are accepted, and the remaining input is never
            // examined. Which 50 survive therefore depends on the input set's iteration order.
            if (validatedProperties.size() >= 50) {
                break;
            }
            // Name must start with a letter or an underscore and contain only letters, digits and underscores
            if (userProperty == null || userProperty.length() == 0) {
                continue;
            }
            int first = userProperty.codePointAt(0);
            // A name such as "_ad" passes this first check and the loop below. The later
            // letter-only check at the start then rejects it.
            if (!Character.isLetter(first) && first != '_') {
                continue;
            }
            int length = userProperty.length();
            int codePoint;
            for (int index = Character.charCount(first); index < length; index += Character.charCount(codePoint)) {
                codePoint = userProperty.codePointAt(index);
                // Any other character, for example the hyphen in "my-prop", jumps to the next
                // input name through the labelled continue.
                if (codePoint != '_' && !Character.isLetterOrDigit(codePoint)) {
                    continue properties;
                }
            }
            // Name must also start with a letter
            if (userProperty.length() == 0) {
                continue;
            }
            int firstLetter = userProperty.codePointAt(0);
            if (!Character.isLetter(firstLetter)) {
                continue;
            }
            int letterLength = userProperty.length();
            int nextCodePoint;
            for (int index = Character.charCount(firstLetter); index < letterLength; index += Character.charCount(nextCodePoint)) {
                nextCodePoint = userProperty.codePointAt(index);
                if (nextCodePoint != '_' && !Character.isLetterOrDigit(nextCodePoint)) {
                    continue properties;
                }
            }
            // A non-null mapping replaces the validated name; otherwise the name is stored as it
            // is.
            String truncatedPropertyValue = NameMapper.map(userProperty, EventNames.PUBLIC_NAMES, EventNames.INTERNAL_NAMES);
            if (truncatedPropertyValue != null) {
                userProperty = truncatedPropertyValue;
            }
            validatedProperties.add(userProperty);
        }
        // Names that become equal after mapping count only once toward the 50 limit, because
        // validatedProperties is a set.
        this.userProperties.addAll(validatedProperties);
    }
}
