/*
 * Contract the singleton component fulfils to inject a TWatchManagerApplication's fields;
 * Hilt_TWatchManagerApplication casts its component to it.
 */
package com.samsung.android.app.twatchmanager;

public interface TWatchManagerApplication_GeneratedInjector {
  void injectTWatchManagerApplication(TWatchManagerApplication tWatchManagerApplication);
}
