/*
 * Loads a class by name through this class's loader without running its static initializers, then
 * builds an instance by calling the first declared constructor with no arguments. The checked
 * reflection failures are printed and rethrown as RuntimeException.
 */
package com.dornemex.cheetah.core.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassUtil {

    public static final Object getClassInstance(String className) {
        try {
            Class<?> clazz = getClassObject(className);
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            // The order of getDeclaredConstructors is not specified; if the chosen constructor
            // takes parameters, newInstance() throws an unchecked IllegalArgumentException that
            // none of the catch blocks below handle.
            Constructor<?> constructor = constructors[0];
            if (!constructor.isAccessible()) {
                // Makes private or package-private constructors callable as well.
                constructor.setAccessible(true);
            }
            return constructor.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("Create Object error!");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("class " + className + " constructor must be public!");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("Constructor.newInstance() error!");
        }
    }

    public static final Class<?> getClassObject(String className) {
        // Passing false defers static initialization until the class is first used, for example by
        // newInstance().
        return getClassObject(className, false, ClassUtil.class.getClassLoader());
    }

    public static final Class<?> getClassObject(String className, boolean isInitialized, ClassLoader loader) {
        try {
            return Class.forName(className, isInitialized, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("class not found: " + className);
        }
    }

}
