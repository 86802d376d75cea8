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

    public enum Weekdays {
        Empty, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }
}
