package com.belviren.core.internal.dialogmanager.vvs;

/**
 * What an action handler reports back to the dialog turn that runs it.
 */
public interface VVSActionHandlerListener {
}
