/*
 * Runs the base executeAction, then passes the action and listener to the
 * SASVoiceAddMemoController from getController and returns that controller's result.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.sdk.recognition.VLAction;

public class SASVoiceShowComposeMemoHandler extends VVSActionHandler {
	@Override
	public boolean executeAction(VLAction action, VVSActionHandlerListener listener) {
		super.executeAction(action, listener);
		
		return getController(SASVoiceAddMemoController.class).executeAction(action, listener);
	}
}
