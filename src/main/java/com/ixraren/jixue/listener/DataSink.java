package com.ixraren.jixue.listener;

/**
 * Every key and value passes as a string. Implementations decide what each operation means.
 */
public abstract interface DataSink {

    public abstract void put(String paramString1, String paramString2);

    public abstract void remove(String paramString);

    public abstract void update(String paramString1, String paramString2);

    public abstract void delete(String paramString);

    public abstract void setEnabled(boolean paramBoolean);
}
