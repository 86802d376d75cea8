/*
 * Instances are plain holders whose public fields the reply reader fills directly; the nested
 * IssueParser only converts flag text.
 */
package issues;

import java.util.Date;

/**
 * One plastic-bag advertisement of a get-ad-plastic-bag reply: the title (cid) and issue it wraps
 * (an undated one wraps every issue of the title) and its bag pages for the library and the
 * newsstand.
 */
public final class Issue {
    public String cid;
    public Date issueDate;
    public boolean undated;
    public String url;
    public String unreadUrl;
    public String adviseUrl;
    public String newstandUrl;
    public String unreadNewstandUrl;
    public String adviceNewstandUrl;

    /** Reads the reply's flag attributes; a missing or unknown value is false. */
    public static final class IssueParser {
        /**
         * "TRUE" and "True" also count as true, because the match ignores case.
         */
        public static boolean parse(String value) {
            return Boolean.parseBoolean(value);
        }
    }
}
