/*
 * Carries one publication entry of a bundle as plain public fields, with copy() giving a shallow
 * duplicate. issueWeekdays starts as Empty, the first Weekdays constant, until a weekday is set.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.Date;

/**
 * One publication of a bundle as the server lists it (bundle-info element).
 */
public class NewspaperBundleInfo {
    public String cid;
    public String name;
    public String serviceName;
    public Date issueDate;
    public float price;
    public boolean applyToSections;
    public boolean isExclude;
    public Weekdays issueWeekdays = Weekdays.Empty;
    /** How often the publication comes out (from its schedule string), or null. */
    public app.downloads.BundlePeriod schedule;

    /** A field-by-field copy, so one entry's date can change without touching the bundle's. */
    public NewspaperBundleInfo copy() {
        // The copy is shallow, so both objects share the same Date. Changing issueDate in place
        // (setTime) shows in both, while assigning a new Date to one leaves the other alone.
        NewspaperBundleInfo c = new NewspaperBundleInfo();
        c.cid = cid; c.name = name; c.serviceName = serviceName; c.issueDate = issueDate; c.price = price;
        c.applyToSections = applyToSections; c.isExclude = isExclude; c.issueWeekdays = issueWeekdays; c.schedule = schedule;
        return c;
    }

    public enum Weekdays {
        Empty, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }
}
