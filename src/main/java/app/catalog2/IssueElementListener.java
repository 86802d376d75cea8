/*
 * Turns each item element of an XML response into an Issue and appends it to a shared list.
 * AdPlasticBagApi registers it so that a single request fills the list it returns.
 */
package app.catalog2;

import android.sax.StartElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

import app.xml.DateFormats;
import issues.Issue;
import app.logging.Logger2;

public final class IssueElementListener implements StartElementListener {
    public final List items;

    public IssueElementListener(ArrayList items) {
        this.items = items;
    }

    @Override
    public void start(Attributes attributes) {
        Issue ia = new Issue();
        ia.cid = attributes.getValue("cid");
        try {
            String dateStr = attributes.getValue("date");
            // A missing date, or one starting with 1/1/0001, marks the issue undated and leaves
            // issueDate unset instead of being parsed.
            if (dateStr != null && !dateStr.startsWith("1/1/0001")) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                ia.issueDate = sdf.parse(dateStr);
            } else {
                ia.undated = true;
            }
        } catch (ParseException ex) {
            Logger2.logError(ex);
            ia.issueDate = new Date();
        }
        ia.url = attributes.getValue("url");
        ia.unreadUrl = attributes.getValue("unreadUrl");
        ia.adviseUrl = attributes.getValue("adviseUrl");

        String stretchable = attributes.getValue("stretchingNewstand");
        Issue.IssueParser.parse(stretchable);
        String positionStr = attributes.getValue("positionNewstand");
        DateFormats.parseIntOrDefault(-1, positionStr);
        ia.newstandUrl = attributes.getValue("urlNewstand");
        ia.unreadNewstandUrl = attributes.getValue("unreadUrlNewstand");
        ia.adviceNewstandUrl = attributes.getValue("adviceUrlNewstand");

        items.add(ia);
    }
}
