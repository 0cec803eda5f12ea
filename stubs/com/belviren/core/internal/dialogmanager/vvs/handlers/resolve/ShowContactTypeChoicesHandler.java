// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.vvs.handlers.resolve;

import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;

/** The core's handler of this action; with no dialog server behind it, it only keeps the turn. */
public class ShowContactTypeChoicesHandler extends VVSActionHandler {
}
