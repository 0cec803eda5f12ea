package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;

/**
 * Registered for the dialog's "ResolveTask" action: the matches the dialog resolved stay in the turn's
 * state, where the choice widgets read them.
 */
public class SASVoiceResolveTaskHandler extends VVSActionHandler {
}
