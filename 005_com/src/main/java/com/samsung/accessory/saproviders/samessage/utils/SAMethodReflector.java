/*
 * Wraps Java reflection so callers can look up classes, public methods, public fields and public
 * constructors by name and then read or call them without handling checked exceptions. Name-based
 * lookups go through getClass, and every field reader goes through getField. A failed step logs or
 * prints its exception and returns null, or 0/false for the primitive readers, so callers must
 * check results instead of catching. The usual order is getMethod then invoke, and invoke accepts
 * the null Method that a failed lookup returns.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SAMethodReflector {

	private static final String TAG = "GM/MethodReflector";
	
	/**
	 * Resolves a fully qualified class name with Class.forName. A missing class prints a stack
	 * trace and yields null, which every name-based method below checks before going further.
	 */
	public static Class<?> getClass(String key) {
		Class<?> keyClass = null;

		try {
			keyClass = Class.forName(key);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		return keyClass; 
	}
	
	/**
	 * Class.getMethod finds only public methods, including inherited ones. The params must match
	 * the declared parameter types exactly, primitives as int.class and so on. Both an unknown
	 * class and an unknown method give null.
	 */
	public static  Method getMethod(String className, String methodName, Class<?>... params) {
		Class<?> keyClass = getClass(className);
		Method method = null;
		if (keyClass == null)
			return method;

		try {
			method = keyClass.getMethod(methodName, params);
		} catch (NoSuchMethodException e) {
			Log.d(TAG, methodName + " NoSuchMethodException");
		}
		return method; 
	}
	
	
	/**
	 * Same lookup as the name-based overload, but for an already loaded class, so no Class.forName
	 * happens.
	 */
	public static  <T> Method getMethod(Class<T> className, String methodName, Class<?>... params) {
		Method method = null;

		try {
			method = className.getMethod(methodName, params);
		} catch (NoSuchMethodException e) {
			Log.d(TAG, methodName + " NoSuchMethodException");
		}
		return method; 
	}
	
	
	/**
	 * Pass null as obj for a static method. A null method returns null at once, so getMethod and
	 * invoke can be chained without a check in between.
	 */
	public static  Object invoke(Object obj, Method method, Object... params) {
		Object result = null;

		if (method == null) { 
			Log.d(TAG, "method is null"); 
			return result; 
		}

		// Only InvocationTargetException and IllegalAccessException are caught here. An
		// IllegalArgumentException from wrong argument types or counts still reaches the caller. A
		// void method also returns null, so null alone does not signal failure.
		try {
			result = method.invoke(obj, params);
			Log.d(TAG, method.getName() + " is called");
		} catch (InvocationTargetException e) {
			Log.d(TAG, method.getName() + " InvocationTargetException");
		} catch (IllegalAccessException e) {
			Log.d(TAG, method.getName() + " IllegalAccessException");
		}
		return result; 
	}
	
	/**
	 * Returns the int boxed as an Object. A missing class, a missing field or a failed read all
	 * give 0, which cannot be told apart from a field that really holds 0. Pass null as
	 * callerIntance for a static field.
	 */
	public static Object getInt(String key, Object callerIntance, String valuename) {
		int result = 0;
		Class<?> keyClass = getClass(key);
		if(keyClass == null)
			return result;		
		Field field = getField(keyClass, valuename);
		if(field == null) 
			return result;		
		try {
			result = field.getInt(callerIntance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * Follows the same path as getInt, and every failure returns false.
	 */
	public static boolean getBoolean(String key, Object callerIntance, String valuename) {		
		boolean result = false;
		Class<?> keyClass = getClass(key);
		if(keyClass == null)
			return result;		
		Field field = getField(keyClass, valuename);
		if(field == null) 
			return result;		
		try {
			result = field.getBoolean(callerIntance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}	
		return result;
	}       

	/**
	 * Every failure returns 0L. Field.getLong also widens int, short, byte and char fields.
	 */
	public static long getLong(String key, Object callerIntance, String valuename) {
		long result = 0;
		Class<?> keyClass = getClass(key);
		if(keyClass == null)
			return result;		
		Field field = getField(keyClass, valuename);
		if(field == null) 
			return result;		
		try {
			result = field.getLong(callerIntance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}	
		return result;
	}
	
	public static double getDouble(String key, Object callerIntance, String valuename) {
		double result = 0;
		Class<?> keyClass = getClass(key);
		if(keyClass == null)
			return result;		
		Field field = getField(keyClass, valuename);
		if(field == null) 
			return result;		
		try {
			result = field.getDouble(callerIntance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static  float getFloat(String key, Object callerIntance, String valuename) {
		float result = 0;
		Class<?> keyClass = getClass(key);
		if(keyClass == null)
			return result;		
		Field field = getField(keyClass, valuename);
		if(field == null) 
			return result;		
		try {
			result = field.getFloat(callerIntance);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	/**
	 * Returns the field value, with primitives boxed, or null if the class, the field or the read
	 * fails. A field that holds null gives the same result.
	 */
	public static Object getFieldValue(String key, Object callerIntance, String valuename) {
		Object result = null;
		Class<?> keyClass = getClass(key);		
		if(keyClass != null){
			Field field = getField(keyClass, valuename);
			if(field != null) {
				try {
					result = field.get(callerIntance);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Same as the name-based overload, but a null keyClass is checked here and gives null.
	 */
	public static <T> Object getFieldValue(Class<T> keyClass, Object callerIntance, String fieldname) {		
		Object result = null;
		if(keyClass != null){ 
			Field field = getField(keyClass, fieldname);
			if(field != null) {
				try {
					result = field.get(callerIntance);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
		
	/**
	 * Class.getField sees only public fields, including inherited ones, so a private field gives
	 * null after a printed stack trace. A null keyClass is not checked here and throws.
	 */
	public static <T> Field getField(Class<T> keyClass, String fieldname) {
		Field field = null;
		
		try {
			field = keyClass.getField(fieldname);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return field;
	}
	
	/**
	 * Finds a public constructor whose parameter types match params exactly. A null class or no
	 * match gives null.
	 */
	public static Constructor getConstructor(Class<?> className, Class<?>... params) {
		Constructor resultConstructor = null;
		
		if(className != null) {
			try {
				resultConstructor = className.getConstructor(params);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return resultConstructor;
	}

}
