/*
 * Each override here only calls the ResolveMessageHandler method of the same name with the same
 * arguments and returns its result. The class therefore behaves exactly like
 * ResolveMessageHandler: query execution, empty events, controller lookup, the unknown-action
 * exception and the abort, fail and success callbacks all act as inherited.
 */
package com.samsung.accessory.saproviders.sasvoice.handlers;

import com.belviren.core.internal.dialogmanager.Controller;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.dialogmanager.vvs.handlers.resolve.ResolveMessageHandler;
import com.belviren.sdk.recognition.VLAction;

import java.security.InvalidParameterException;

public class SASVoiceBResolveMessageHandler extends ResolveMessageHandler {

	@Override
	protected boolean executeQuery(VLAction action) {

		return super.executeQuery(action);
	}

	@Override
	protected void sendEmptyEvent() {

		super.sendEmptyEvent();
	}

	@Override
	public boolean executeAction(VLAction action,
			VVSActionHandlerListener listener) {

		return super.executeAction(action, listener);
	}

	/**
	 * The generic bound is kept, so callers still get the exact Controller subtype they ask for.
	 */
	@Override
	protected <T extends Controller> T getController(Class<T> clazz) {

		return super.getController(clazz);
	}

	/**
	 * Any InvalidParameterException from the superclass propagates unchanged.
	 */
	@Override
	protected void throwUnknownActionException(String name)
			throws InvalidParameterException {

		super.throwUnknownActionException(name);
	}

	@Override
	public void actionAbort() {

		super.actionAbort();
	}

	@Override
	public void actionFail(String errorMessage) {

		super.actionFail(errorMessage);
	}

	@Override
	public void actionSuccess() {

		super.actionSuccess();
	}
}
