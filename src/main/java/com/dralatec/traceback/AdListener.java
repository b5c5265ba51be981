/*
 * Pair of callbacks that name the provider and Advertising.AdType of an ad that appears or closes.
 */
package com.dralatec.traceback;

public interface AdListener {
    void adDisplayed(String provider, Advertising.AdType type);

    void adClosed(String provider, Advertising.AdType type);
}
