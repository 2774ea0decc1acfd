/*
 * Process-wide static holder for one BeanFactory; it returns null until setInstance is called, and
 * a later call replaces the stored factory.
 */
package com.beldatix.mobile.core.context;

public final class BeanFactoryHelper {
    private static BeanFactory instance;

    public static BeanFactory getInstance() {
        return instance;
    }

    public static void setInstance(BeanFactory instance) {
        BeanFactoryHelper.instance = instance;
    }
    
}
