/*
 * Declares five methods: four keyed by string, with put and update also taking a value, plus
 * setEnabled.
 */
package com.ixraren.jixue.listener;

public abstract interface DataSink {

    public abstract void put(String key, String value);

    public abstract void remove(String key);

    public abstract void update(String key, String value);

    public abstract void delete(String key);

    public abstract void setEnabled(boolean enabled);
}
