/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.ixraren.jixue.listener;

public abstract interface Marker {
}
