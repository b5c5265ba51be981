/*
 * Adds nothing to IAdListener; it is the listener type that window-view ad handlers take.
 */
package com.dralatec.traceback;

public interface IWindowViewAdListener<K, T> extends IAdListener<K, T> {}
