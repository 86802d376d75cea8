/*
 * A SAX listener that creates an ApiCall.Command at each command element, typed by the element's
 * name attribute. It stores the command in the holder for the later text handler and appends it to
 * the static pendingCommands list.
 */
package app.catalog2;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;

import org.xml.sax.Attributes;

/**
 * At each command element of a reply, queues a new command of the element's name and keeps it in
 * the holder, so that the data element's text can be set on it.
 */
public final class CommandStartListener implements StartElementListener {
    public final BooleanHolder holder;

    public CommandStartListener(BooleanHolder holder) {
        this.holder = holder;
    }

    @Override
    public void start(Attributes attributes) {
        ApiCall.Command command = new ApiCall.Command();
        command.setType(attributes.getValue("name"));
        holder.value = command;
        // Locked on the shared list itself, so any other code that reads or drains pendingCommands
        // must hold the same lock.
        synchronized (ApiCall.pendingCommands) {
            ApiCall.pendingCommands.add(command);
        }
    }
}
