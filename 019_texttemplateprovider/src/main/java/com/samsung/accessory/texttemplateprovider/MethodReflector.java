package com.samsung.accessory.texttemplateprovider;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Method reflector.
 */
public class MethodReflector {

    private static final String TAG = "Mms/MethodReflector";

    /**
     * Returns the class associated with the given name, or null if it is not found.
     * 
     * @param className
     * @return
     */
    public static Class<?> getClass(String className) {
        Class<?> keyClass = null;
        try {
            keyClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return keyClass;
    }

    /**
     * Returns a method that is reflected with the method name and the parameter type.
     * 
     * @param className : class name
     * @param methodName : method name which is need to get
     * @param type : parameter type which is need to get
     * @return
     */
    public static Method getMethod(String className, String methodName, Class<?>... type) {
        Class<?> keyClass = getClass(className);
        Method method = null;
        if (keyClass == null) {
            return method;
        }

        try {
            method = keyClass.getMethod(methodName, type);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }
        return method;
    }

    /**
     * Returns a method that is reflected with the method name and the parameter type.
     * 
     * @param <T>
     * @param className : class name
     * @param methodName : method name which is need to get
     * @param type : parameter type which is need to get
     * @return : if null, it was failed.
     */
    public static <T> Method getMethod(Class<T> className, String methodName, Class<?>... type) {
        Method method = null;

        try {
            // Finds public methods only, including inherited ones.
            method = className.getMethod(methodName, type);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }
        return method;
    }

    /**
     * Invokes the underlying method represented by this Method object, on the specified object with the specified parameters.
     * 
     * @param callerIntance
     * @param method
     * @param args
     * @return
     */
    public static Object invoke(Object callerIntance, Method method, Object... args) {
        Object obj = null;
        if (method == null) {
            Log.d(TAG, "method is null");
            return null;
        }
        try {
            // Pass null as callerIntance for static methods. An exception thrown by the target is
            // logged and swallowed, and the result is then null, the same as a void method.
            // IllegalArgumentException for wrong arguments is not caught.
            obj = method.invoke(callerIntance, args);
            Log.d(TAG, method.getName() + " is called");
        } catch (InvocationTargetException e) {
            Log.d(TAG, method.getName() + " InvocationTargetException");
        } catch (IllegalAccessException e) {
            Log.d(TAG, method.getName() + " IllegalAccessException");
        }
        return obj;
    }

    /**
     * Return the value of int field.
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return: Value of the field
     */
    public static Object getInt(String className, Object callerIntance, String fieldName) {
        // Returns a boxed Integer. On any failure the result is 0, not null.
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return 0;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return 0;
        }

        try {
            // getInt also accepts byte, short and char fields by widening them. Other field types
            // throw IllegalArgumentException, which ends in 0. callerIntance may be null for
            // static fields.
            return field.getInt(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Return the value of boolean field.
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static boolean getBoolean(String className, Object callerIntance, String fieldName) {
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return false;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return false;
        }

        try {
            return field.getBoolean(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Return the value of long field.
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static long getLong(String className, Object callerIntance, String fieldName) {
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return 0;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return 0;
        }

        try {
            // getLong widens int, short, byte and char fields as well.
            return field.getLong(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Return the value of double field.
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static double getDouble(String className, Object callerIntance, String fieldName) {
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return 0;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return 0;
        }

        try {
            return field.getDouble(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Return the value of float field.
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static float getFloat(String className, Object callerIntance, String fieldName) {
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return 0;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return 0;
        }

        try {
            return field.getFloat(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the value of the field represented by this Field, on the specified object. 
     * 
     * @param className
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static Object getFieldValue(String className, Object callerIntance, String fieldName) {
        Class<?> keyClass = getClass(className);
        if (keyClass == null) {
            return null;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return null;
        }

        try {
            // Primitive values come back boxed. A field holding null and a failed lookup both give
            // null.
            return field.get(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value of the field by Class.
     * 
     * @param keyClass
     * @param callerIntance
     * @param fieldName
     * @return : Value of the field
     */
    public static <T> Object getFieldValue(Class<T> keyClass, Object callerIntance, String fieldName) {
        // Takes the class directly, so no name lookup can fail here.
        if (keyClass == null) {
            return null;
        }

        Field field = getField(keyClass, fieldName);
        if (field == null) {
            return null;
        }

        try {
            return field.get(callerIntance);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the public field of the Class with the given name.
     * 
     * @param keyClass
     * @param fieldName
     * @return : Field instance
     */
    public static <T> Field getField(Class<T> keyClass, String fieldName) {
        Field field = null;
        try {
            // Public fields only, including inherited ones and interface constants. A missing
            // field prints a stack trace and yields null.
            field = keyClass.getField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return field;
    }

    /**
     * Returns Constructor's instance by the class name and parameter types.
     * 
     * @param className
     * @param parameterTypes
     * @return
     */
    public static Constructor<?> getConstructor(Class<?> className, Class<?>... parameterTypes) {
        Constructor<?> constructor = null;
        // A null class gives null instead of throwing. Only public constructors are found.
        if (className != null) {
            try {
                constructor = className.getConstructor(parameterTypes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return constructor;
    }
}
