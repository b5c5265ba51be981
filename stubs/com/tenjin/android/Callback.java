// Stand-in for the Tenjin SDK's callback type (com.tenjin.android.Callback), used only as a type token.
package com.tenjin.android;

public interface Callback {
}
