// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

public class DMAction implements com.belviren.core.internal.dialogmanager.actions.interfaces.ActionInterface {
    private ActionListener listener;
    private android.content.Context context;

    public void init(ActionListener listener, android.content.Context context) {
        this.listener = listener;
        this.context = context;
    }

    protected ActionListener getListener() {
        return listener;
    }

    protected android.content.Context getContext() {
        return context;
    }

    /** Runs the action now: the turn waits for nothing else here. */
    @Override
    public void queue() {
        execute();
    }

    protected void execute() {
    }
}
