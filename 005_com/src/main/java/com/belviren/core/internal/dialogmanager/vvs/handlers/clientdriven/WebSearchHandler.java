package com.belviren.core.internal.dialogmanager.vvs.handlers.clientdriven;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;

/**
 * Handles the web search action; clients replace it with their own search handler.
 */
public class WebSearchHandler extends VVSActionHandler {
}
