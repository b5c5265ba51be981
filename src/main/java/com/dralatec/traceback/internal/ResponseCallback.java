/*
 * Receives the result of a server exchange: the response on success, or the response and an error
 * message on failure.
 */
package com.dralatec.traceback.internal;

interface ResponseCallback {
    void onResponse(ServerResponse response);
    void onFailure(ServerResponse response, String error);
}
