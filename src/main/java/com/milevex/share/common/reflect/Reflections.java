/*
 * Wraps reflective lookup and invocation so that callers get null, with a logged stack trace, when
 * a member is missing or unreachable.
 */
package com.milevex.share.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Reflections {
  public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
    Method method = null;
    try {
      // getDeclaredMethod sees only methods declared on this exact class, not inherited ones, and
      // nothing here makes private ones accessible.
      method = clazz.getDeclaredMethod(name, parameterTypes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return method;
  }

  public static <T> T invokeMethod(Method method, Object receiver, Object... args) {
    T result = null;
    try {
      result = (T) method.invoke(receiver, args);
    } catch (InvocationTargetException e) {
      // Errors thrown by the invoked method itself are rethrown unchecked with the original cause;
      // other failures, including a null method from getMethod, are logged and yield null.
      throw new RuntimeException(e.getTargetException());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static <T> T callMethod(Class<?> clazz, String name, Object receiver, Object... args) {
    Method method = getMethod(clazz, name);
    return invokeMethod(method, receiver, args);
  }

  public static <T> T getStaticField(Class<?> clazz, String fieldName) {
    T obj = null;
    try {
      Field field = clazz.getField(fieldName);
      obj = (T) field.get(null);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();

    } catch (IllegalAccessException e) {
      e.printStackTrace();

    }
    return obj;
  }
}
