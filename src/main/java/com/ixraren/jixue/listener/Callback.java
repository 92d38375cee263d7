/*
 * Declares one no-argument method, onFinish, for implementers to supply.
 */
package com.ixraren.jixue.listener;

public abstract interface Callback
{
  public abstract void onFinish();
}
