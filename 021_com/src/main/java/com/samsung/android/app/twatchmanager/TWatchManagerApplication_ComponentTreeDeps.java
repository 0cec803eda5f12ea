/*
 * Empty final class with no members, state or behavior.
 */
package com.samsung.android.app.twatchmanager;

public final class TWatchManagerApplication_ComponentTreeDeps {
}
