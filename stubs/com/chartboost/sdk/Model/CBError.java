// Stand-in for the Chartboost SDK's error model (com.chartboost.sdk.Model.CBError): the two error enums the delegate takes.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND
    }

    public enum CBClickError {
        URI_INVALID, URI_UNRECOGNIZED, INTERNAL
    }
}
