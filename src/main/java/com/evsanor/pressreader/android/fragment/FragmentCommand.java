/*
 * Singleton actions a fragment can receive: dismiss, silent and reload. Each class holds no state,
 * so callers use its shared INSTANCE rather than creating new objects.
 */
package com.evsanor.pressreader.android.fragment;

import ni.ViewAction;

public interface FragmentCommand extends ViewAction {

    final class DismissCommand implements FragmentCommand {
        public static final DismissCommand INSTANCE = new DismissCommand();
    }

    final class SilentCommand implements FragmentCommand {
        public static final SilentCommand INSTANCE = new SilentCommand();
    }

    final class ReloadCommand implements FragmentCommand {
        public static final ReloadCommand INSTANCE = new ReloadCommand();
    }
}
