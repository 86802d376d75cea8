/*
 * For each start element, creates a command typed by its name attribute, keeps it in the holder
 * and queues it on the shared list of pending commands.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;

import org.xml.sax.Attributes;

public final class NamedEntryListener implements StartElementListener {
    public final BooleanHolder holder;

    public NamedEntryListener(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override
    public void start(Attributes attributes) {
        ApiCall.Command command = new ApiCall.Command();
        holder.value = command;
        command.setType(attributes.getValue("name"));
        // Adds happen under the list's own lock because the list is static and shared by every
        // parse.
        synchronized (ApiCall.pendingCommands) {
            ApiCall.pendingCommands.add((ApiCall.Command) holder.value);
        }
    }
}
