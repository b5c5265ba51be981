package com.dralatec.traceback.internal;

interface Callback2 {
    void onResponse(EventMessage response);
    void onFailure(EventMessage response, String error);
}
