/*
 * Adds nothing to IAdListener; it is the listener type that view ad handlers take.
 */
package com.dralatec.traceback;

public interface IViewAdListener<K, T> extends IAdListener<K, T> {}
