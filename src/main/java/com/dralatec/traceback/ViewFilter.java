package com.dralatec.traceback;

import android.view.View;

/** Decides whether a found ad view is handled; null means no filter. */
public interface ViewFilter { boolean accept(View view); }
