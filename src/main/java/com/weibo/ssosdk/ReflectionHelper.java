package com.weibo.ssosdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionHelper {
    /**
     * Invokes the public method with the given name on obj, matching the
     * parameter types by the runtime classes of the arguments.
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class<?> targetCls = obj.getClass();

        // Types come from the arguments' runtime classes, so a null argument throws. Boxed
        // arguments never match primitive parameters: an Integer will not find a method taking
        // int.
        Class<?>[] parameterTypes = new Class<?>[parameters.length];
        for (int i = 0, size = parameters.length; i < size; i++) {
            parameterTypes[i] = parameters[i].getClass();
        }
        Method method = targetCls.getMethod(methodName, parameterTypes);
        return method.invoke(obj, parameters);
    }

}
