/*
 * Finds a method by name on the target's class or its superclasses, private ones included, invokes
 * it and returns what it returns. One form matches the arguments' runtime types against each
 * declared method; the other asks for the exact parameter types. A Class target means a static
 * call on that class, so methods of Class itself can't be reached this way. A null result covers a
 * void method, a method returning null and a failed call alike.
 */
package com.samsung.android.reflectwrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method, hidden ones included, by its name. The target is an object, or a Class for a
 * static method. callMethod answers null for any failure; callMethodThrowsException lets a missing
 * method show as NoSuchMethodException and answers null for other failures.
 */
public class ReflectUtil {

    /**
     * Static helpers only; no instances.
     */
    private ReflectUtil() {
    }

    public static Object callMethod(Object target, String name, Object... args) {
        try {
            return callMethodThrowsException(target, name, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object callMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            return callMethodThrowsException(target, name, types, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object callMethodThrowsException(Object target, String name, Object... args) throws NoSuchMethodException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // Walks from the class up through its superclasses, so a subclass method wins over one of
        // the same name higher up; interface default methods are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Takes the first match in getDeclaredMethods order, which is unspecified, so when
                // two overloads both accept the arguments either may run.
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    return invoke(method, target, args);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    public static Object callMethodThrowsException(Object target, String name, Class<?>[] types, Object[] args) throws NoSuchMethodException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly, so int.class and Integer.class differ here.
                // A failure inside invoke returns null and stops the walk.
                return invoke(c.getDeclaredMethod(name, types), target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            // Opens private and hidden methods for the call.
            method.setAccessible(true);
            return method.invoke(target instanceof Class ? null : target, args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> p = box(parameterTypes[i]);
            // A null argument fits any reference parameter but no primitive one. A non-null
            // argument is checked against the boxed type without widening, so an Integer matches
            // int but not long.
            if (args[i] != null ? !p.isInstance(args[i]) : parameterTypes[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        // The only primitive left is double; void never appears as a parameter type.
        return Double.class;
    }
}
