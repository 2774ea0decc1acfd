/*
 * Gives scheme data transfers a default: always reports available and keeps the Context from
 * setContext for subclasses, which supply transferData.
 */
package com.belvaza.scheme;

import android.content.Context;

public abstract class AbsSchemeDataTransfer implements
        InterfaceSchemeDataTransfer
{
    protected Context context;

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public void setContext(Context context)
    {
        this.context = context;
    }

}
