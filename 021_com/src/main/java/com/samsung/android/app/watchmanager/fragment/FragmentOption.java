/*
 * Holds four flags that tell the fragment updater how to change the fragment on screen: replace,
 * add, pop the back stack first, and whether to go ahead even when the requested fragment is
 * already showing. Options are made through the nested Builder, which copies its flags into a new
 * option on each build(). The option's own setters can still change the flags afterwards. The two
 * shared presets are single static instances, so a change made through a setter on one of them is
 * seen by every later caller. Both presets end up with the force flag set, because mask 15 gives
 * every field its default and the force default is true.
 */
package com.samsung.android.app.watchmanager.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FragmentOption {
    private boolean addFragment;
    private boolean popCurrentStack;
    private boolean replaceFragment;
    private boolean isForceSet;
    public static final Companion Companion = new Companion(null);
    /**
     * Mask 15 sets replace, add and pop to false and force to true; setReplaceFragment(true) then
     * gives replace=true, add=false, pop=false, force=true.
     */
    public static final FragmentOption PRESET_REPLACE = new Builder(false, false, false, false, 15, null).setReplaceFragment(true).build();
    /**
     * Starts the same way as the replace preset, so the result is add=true, replace=false,
     * pop=false, force=true.
     */
    public static final FragmentOption PRESET_ADD = new Builder(false, false, false, false, 15, null).setAddFragment(true).build();

    public FragmentOption(boolean replaceFragment, boolean addFragment, boolean popCurrentStack, boolean isForceSet) {
        this.replaceFragment = replaceFragment;
        this.addFragment = addFragment;
        this.popCurrentStack = popCurrentStack;
        this.isForceSet = isForceSet;
    }

    public final boolean getAddFragment() {
        return this.addFragment;
    }

    public final boolean getPopCurrentStack() {
        return this.popCurrentStack;
    }

    public final boolean getReplaceFragment() {
        return this.replaceFragment;
    }

    public final boolean isForceSet() {
        return this.isForceSet;
    }

    public final void setAddFragment(boolean addFragment) {
        this.addFragment = addFragment;
    }

    public final void setForceSet(boolean isForceSet) {
        this.isForceSet = isForceSet;
    }

    public final void setPopCurrentStack(boolean popCurrentStack) {
        this.popCurrentStack = popCurrentStack;
    }

    public final void setReplaceFragment(boolean replaceFragment) {
        this.replaceFragment = replaceFragment;
    }

    @Override
    public String toString() {
        // Written into the updater's debug log; for the replace preset it reads "replace : true
        // add : false pop : false force : true".
        return "replace : " + this.replaceFragment + " add : " + this.addFragment + " pop : " + this.popCurrentStack + " force : " + this.isForceSet;
    }

    /**
     * Mutable and chainable, since each setter returns this; build() may be called many times and
     * each call returns a separate option.
     */
    public static final class Builder {
        private boolean addFragment;
        private boolean popCurrentStack;
        private boolean replaceFragment;
        private boolean isForceSet;

        public Builder() {
            // Mask 15 sets all four bits, so the four values passed here are ignored and the
            // builder starts with replace, add and pop false and force true.
            this(false, false, false, false, 15, null);
        }

        public Builder(boolean replaceFragment, boolean addFragment, boolean popCurrentStack, boolean isForceSet) {
            this.replaceFragment = replaceFragment;
            this.addFragment = addFragment;
            this.popCurrentStack = popCurrentStack;
            this.isForceSet = isForceSet;
        }

        // Each set bit in mask makes the matching parameter take its default value.
        public Builder(boolean replaceFragment, boolean addFragment, boolean popCurrentStack, boolean isForceSet, int mask, DefaultConstructorMarker marker) {
            // Bits 1, 2 and 4 default to false and bit 8 defaults to true; for example, mask 8
            // keeps the first three arguments as given and sets isForceSet to true.
            this((mask & 1) != 0 ? false : replaceFragment, (mask & 2) != 0 ? false : addFragment, (mask & 4) == 0 ? popCurrentStack : false, (mask & 8) != 0 ? true : isForceSet);
        }

        public final FragmentOption build() {
            return new FragmentOption(this.replaceFragment, this.addFragment, this.popCurrentStack, this.isForceSet);
        }

        public final Builder setAddFragment(boolean addFragment) {
            this.addFragment = addFragment;
            return this;
        }

        public final Builder setIsForceSet(boolean isForceSet) {
            this.isForceSet = isForceSet;
            return this;
        }

        public final Builder setPopCurrentStack(boolean popCurrentStack) {
            this.popCurrentStack = popCurrentStack;
            return this;
        }

        public final Builder setReplaceFragment(boolean replaceFragment) {
            this.replaceFragment = replaceFragment;
            return this;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
