/*
 * Adds no methods to IAdListener; it is the listener type that ActivityAdHandler notifies.
 */
package com.dralatec.traceback;

public interface IActivityAdListener<K, T> extends IAdListener<K, T> {}
