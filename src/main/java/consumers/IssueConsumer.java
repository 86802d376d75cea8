/*
 * RxJava consumer that passes each Resource state of an issue list to a static handler of the
 * navigation panel, with target as the panel.
 */
package consumers;

import app.downloads.Resource;

import com.evsanor.pressreader.android.calrilor.CalriLorNavigationPanel;

/**
 * Hands each state of an issue list to its screen. kind tells which screen it serves (1: the
 * reader's navigation panel, whose calendar shows the issue dates).
 */
public final class IssueConsumer implements io.reactivex.functions.Consumer<Resource<?>> {
    public final int kind;
    public final Object target;

    public IssueConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Resource<?> resource) {
        // target must be a CalriLorNavigationPanel, or the cast throws ClassCastException when the
        // first state arrives.
        CalriLorNavigationPanel.onIssuesLoaded((CalriLorNavigationPanel) this.target, resource);
    }
}
