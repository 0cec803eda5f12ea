package com.samsung.svoicedatas;

/**
 * Tree object.
 * in order to model properly, this class has abstract methods. so extend carefully!
 *
 */
public abstract class TreeObject {
    abstract String getChildPropName();
    abstract boolean addChildObject(TreeObject child);
    abstract int getChildCount();
    /**
     * Implementations may throw; callers such as StateMachine.onReceive catch Exception.
     */
    abstract TreeObject getChildAt(int idx) throws Exception;
}
