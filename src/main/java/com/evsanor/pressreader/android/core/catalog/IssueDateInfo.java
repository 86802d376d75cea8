/*
 * Holds one date entry as plain public fields; the Issue constructor copies an issue's date, cid
 * and version but leaves expungeId null, and toString shows only cid and date.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One issue date of a publication as the server lists it, with the issue's versions.
 */
public class IssueDateInfo {
    public Date date;
    public String cid;
    public String expungeId;
    public int issueVersion;

    public IssueDateInfo() {
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    public IssueDateInfo(Issue issue) {
        this(issue.issueDate);
        this.cid = issue.cid;
        this.issueVersion = issue.issueVersion;
    }

    @Override
    public String toString() {
        return "IssueDateInfo{cid=" + cid + ", date=" + date + "}";
    }
}
