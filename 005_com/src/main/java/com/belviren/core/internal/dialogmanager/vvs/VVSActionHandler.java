/*
 * Base class for the handlers of one dialog-server action. executeAction stores the turn's
 * listener, and the helpers then build actions, controllers, strings and spoken prompts for that
 * turn. Actions made by getAction are initialised with this handler as their ActionListener, so
 * their abort, fail and success calls land on the empty overrides here, which subclasses replace.
 * The listener is the only state the helpers share, so UnifiedPrompt must not be used before
 * executeAction has run.
 */
package com.belviren.core.internal.dialogmanager.vvs;

import com.belviren.sdk.recognition.VLAction;

/**
 * Handles one action of the dialog server's answer.
 */
public abstract class VVSActionHandler implements com.belviren.core.internal.dialogmanager.ActionListener {
    /**
     * Null until executeAction runs, and replaced on every later call, so a handler reused across
     * turns reports to the latest one.
     */
    private VVSActionHandlerListener listener;

    /** The dialog turn this handler runs for (events name it). */
    protected Object turn;

    /**
     * Keeps the turn's listener for the handler's later reports. Returns whether the handler
     * waits for more (asynchronous) work: the base handler does not.
     */
    public boolean executeAction(VLAction action, VVSActionHandlerListener actionListener) {
        listener = actionListener;
        return false;
    }

    protected VVSActionHandlerListener getListener() {
        return listener;
    }

    /**
     * The action registered for the type, created for this handler's turn: it reports its end to
     * this handler.
     */
    protected <T> T getAction(com.belviren.core.internal.dialogmanager.DMActionType type, Class<T> clazz) {
        // The registered class is instantiated through its no-argument constructor. Instantiation
        // failures come back unchecked as IllegalStateException, and clazz.cast throws
        // ClassCastException when the registered class is not a clazz.
        Class<? extends com.belviren.core.internal.dialogmanager.DMAction> registered =
                com.belviren.core.internal.dialogmanager.DMActionFactory.getHandler(type);
        try {
            com.belviren.core.internal.dialogmanager.DMAction action = registered.newInstance();
            action.init(this, com.belviren.core.internal.util.ApplicationAdapter.getInstance().getApplicationContext());
            return clazz.cast(action);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a fresh controller on every call in the same way; nothing is cached.
     */
    protected <T extends com.belviren.core.internal.dialogmanager.Controller> T getController(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void throwUnknownActionException(String name) throws java.security.InvalidParameterException {
        throw new java.security.InvalidParameterException("Unknown action: " + name);
    }

    protected String getString(com.belviren.core.internal.ResourceIdProvider.string key, Object... args) {
        // With no arguments, the provider's plain lookup is used instead of its formatting
        // overload.
        if (args.length == 0) {
            return com.belviren.core.internal.BelvirenAndroidCore.getResourceProvider().getString(key);
        }
        return com.belviren.core.internal.BelvirenAndroidCore.getResourceProvider().getString(key, args);
    }

    protected void sendAcceptedText(Object acceptedText) {
    }

    protected UnifiedPrompt unified() {
        return new UnifiedPrompt();
    }

    @Override
    public void actionAbort() {
    }

    @Override
    public void actionFail(String errorMessage) {
    }

    @Override
    public void actionSuccess() {
    }

    /** Shows and speaks a system turn through the turn's listener. */
    protected class UnifiedPrompt {
        public void showSystemTurn(String text) {
            // The same text serves as both the shown text and the speech.
            listener.showBelvirenTextAndTTS(text, text);
        }

        public void showSystemTurn(com.belviren.core.internal.ResourceIdProvider.string key,
                com.belviren.core.internal.dialogmanager.DialogFieldID fieldId) {
            listener.setFieldId(fieldId);
            showSystemTurn(getString(key));
        }
    }
}
