package com.dralatec.traceback.internal;

interface ResponseCallback {
    void onResponse(EventMessage response);
    void onFailure(EventMessage response, String error);
}
