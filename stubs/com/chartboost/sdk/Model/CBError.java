// Stand-in for the Chartboost SDK's error model (com.chartboost.sdk.Model.CBError): the two error enums the delegate takes.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /**
         * The real enum has many more values than NO_AD_FOUND.
         */
        NO_AD_FOUND
    }

    public enum CBClickError {
    }
}
