package com.dralatec.traceback.internal;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AgentImpl implements IAgent {
    private Handler connectorHandler;
    private AdEventDispatcher adEventSender;
    private JsEngine jsEngine;
    private RemoteValueLoader valueLoader;
    private FieldFinder fieldFinder;
    private static int sequenceCounter = 1;
    private static int sequenceIndex = 0;
    private static char[] charTable = {};
    private static char keyChar = '\u0004';

    public AgentImpl(Context context, RemoteValueLoader valueLoader, EventUploader dispatcher, AppSettings appSettings) {
        HandlerThread handlerThread = new HandlerThread(decodeString((byte) 69, new String(new char[15]), 15).intern());
        handlerThread.start();
        this.connectorHandler = new Handler(handlerThread.getLooper());
        this.adEventSender = new AdEventDispatcher(context, this.connectorHandler, dispatcher, appSettings);
        LogDispatcher.setListener(this.adEventSender);
        this.jsEngine = new JsEngine(context);
        this.valueLoader = valueLoader;
        this.fieldFinder = new FieldFinder();
    }

    @Override // com.dralatec.traceback.IAgent
    public final void shutdown() {
        sequenceIndex = (sequenceCounter + 13) % 128;
        if ((sequenceIndex % 2 != 0 ? 73 : 47) != 47) {
            this.jsEngine.release();
            this.jsEngine = null;
            int i = 89 / 0;
        } else {
            this.jsEngine.release();
            this.jsEngine = null;
        }
        sequenceIndex = (sequenceCounter + 37) % 128;
        if (sequenceIndex % 2 != 0) {
            ((AgentImpl) null).super_hashCode();
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final AdEventDispatcher getAdEventSender() {
        sequenceIndex = (sequenceCounter + 3) % 128;
        int i = sequenceIndex % 2;
        AdEventDispatcher adEventDispatcher = this.adEventSender;
        sequenceIndex = (sequenceCounter + 83) % 128;
        if ((sequenceIndex % 2 != 0 ? 19 : 77) != 77) {
            ((AgentImpl) null).super_hashCode();
        }
        return adEventDispatcher;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void setupFrameListener(FrameListener frameListener) {
        sequenceIndex = (sequenceCounter + 31) % 128;
        int i = sequenceIndex % 2;
        FrameDispatcher.getInstance().addListener(frameListener);
        sequenceCounter = (sequenceIndex + 31) % 128;
        if (sequenceCounter % 2 != 0) {
            return;
        }
        int i2 = 22 / 0;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void removeFrameListener(FrameListener frameListener) {
        sequenceCounter = (sequenceIndex + 7) % 128;
        if ((sequenceCounter % 2 == 0 ? 31 : 25) != 25) {
            FrameDispatcher.getInstance().removeListener(frameListener);
            int length = ((Object[]) null).length;
        } else {
            FrameDispatcher.getInstance().removeListener(frameListener);
        }
    }

    @Override // com.dralatec.traceback.IAgent
    @Deprecated
    public final Activity getCurrentActivity() {
        sequenceIndex = (sequenceCounter + 113) % 128;
        int i = sequenceIndex % 2;
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        sequenceCounter = (sequenceIndex + 115) % 128;
        if ((sequenceCounter % 2 == 0 ? 93 : 26) != 93) {
            return currentActivity;
        }
        int length = ((Object[]) null).length;
        return currentActivity;
    }

    @Override // com.dralatec.traceback.IAgent
    public final WebView getAdWebViewFromActivity(Activity activity, int i, String str) {
        List webViews = new ArrayList();
        TouchPoint.collectWindowViews(activity, WebView.class, i, str, true, false, null, webViews);
        View view;
        if (webViews.size() > 0) {
            sequenceCounter = (sequenceIndex + 73) % 128;
            int i2 = sequenceCounter % 2;
            view = (View) webViews.get(0);
        } else {
            sequenceIndex = (sequenceCounter + 39) % 128;
            int i2 = sequenceIndex % 2;
            view = null;
        }
        WebView webView = (WebView) view;
        sequenceCounter = (sequenceIndex + 63) % 128;
        if (sequenceCounter % 2 != 0) {
            return webView;
        }
        int length = ((Object[]) null).length;
        return webView;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JSONObject copyJSONObject(JSONObject json) {
        sequenceIndex = (sequenceCounter + 41) % 128;
        int i = sequenceIndex % 2;
        JSONObject copy = JsonUtils.cloneJsonObject(json, false);
        sequenceCounter = (sequenceIndex + 41) % 128;
        if ((sequenceCounter % 2 == 0 ? 13 : 20) != 20) {
            int length = ((Object[]) null).length;
        }
        return copy;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JSONObject copyJSONObject(JSONObject json, boolean removeExcludedKey) {
        sequenceIndex = (sequenceCounter + 71) % 128;
        JSONObject copy;
        if (sequenceIndex % 2 != 0) {
            copy = JsonUtils.cloneJsonObject(json, removeExcludedKey);
            int length = ((Object[]) null).length;
        } else {
            copy = JsonUtils.cloneJsonObject(json, removeExcludedKey);
        }
        return copy;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void copyJSONEntries(JSONObject destination, JSONObject source) {
        sequenceIndex = (sequenceCounter + 23) % 128;
        int i = sequenceIndex % 2;
        JsonUtils.mergeJsonRemovingKey(destination, source, false);
    }

    @Override // com.dralatec.traceback.IAgent
    public final void copyJSONEntries(JSONObject destination, JSONObject source, boolean removeExcludedKey) {
        sequenceIndex = (sequenceCounter + 95) % 128;
        int i = sequenceIndex % 2;
        JsonUtils.mergeJsonRemovingKey(destination, source, removeExcludedKey);
        sequenceIndex = (sequenceCounter + 77) % 128;
        int i2 = sequenceIndex % 2;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String extractPackageNameFromString(String url) {
        sequenceIndex = (sequenceCounter + 65) % 128;
        String packageName;
        if ((sequenceIndex % 2 != 0 ? 93 : 72) != 72) {
            packageName = UrlUtils.extractId(url);
            ((AgentImpl) null).super_hashCode();
        } else {
            packageName = UrlUtils.extractId(url);
        }
        sequenceCounter = (sequenceIndex + 59) % 128;
        if ((sequenceCounter % 2 == 0 ? 57 : 71) != 71) {
            int i = 23 / 0;
        }
        return packageName;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getFirstString(Object object, String regex) {
        sequenceIndex = (sequenceCounter + 113) % 128;
        String value;
        if ((sequenceIndex % 2 != 0 ? 84 : 24) != 24) {
            value = ListenerReflector.findStringValue(object, regex);
            int i = 10 / 0;
        } else {
            value = ListenerReflector.findStringValue(object, regex);
        }
        sequenceIndex = (sequenceCounter + 91) % 128;
        int i2 = sequenceIndex % 2;
        return value;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getFirstString(Class cls, String regex) {
        sequenceIndex = (sequenceCounter + 31) % 128;
        int i = sequenceIndex % 2;
        String value = ListenerReflector.findStringFieldValue(cls, regex);
        sequenceCounter = (sequenceIndex + 83) % 128;
        int i2 = sequenceCounter % 2;
        return value;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field getFirstFieldWithPrefix(Class cls, String typeNamePrefix) {
        sequenceCounter = (sequenceIndex + 9) % 128;
        Field field;
        if (sequenceCounter % 2 == 0) {
            field = this.fieldFinder.getListenerReflector().findFieldByTypeName(cls, typeNamePrefix);
            int length = ((Object[]) null).length;
        } else {
            field = this.fieldFinder.getListenerReflector().findFieldByTypeName(cls, typeNamePrefix);
        }
        sequenceCounter = (sequenceIndex + 117) % 128;
        if ((sequenceCounter % 2 == 0 ? 10 : 39) != 10) {
            return field;
        }
        int i2 = 7 / 0;
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Object object, Class<T> type) {
        sequenceCounter = (sequenceIndex + 43) % 128;
        int i = sequenceCounter % 2;
        Field firstFieldOfType = getFirstFieldOfType(object.getClass(), type, true);
        sequenceCounter = (sequenceIndex + 107) % 128;
        int i2 = sequenceCounter % 2;
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type) {
        sequenceCounter = (sequenceIndex + 25) % 128;
        Field firstFieldOfType = sequenceCounter % 2 != 0 ? getFirstFieldOfType(cls, type, true) : getFirstFieldOfType(cls, type, false);
        sequenceCounter = (sequenceIndex + 123) % 128;
        int i = sequenceCounter % 2;
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, boolean searchForExactType) {
        ListenerReflector listenerReflector;
        int modifiersToExclude;
        boolean searchInSuperclass;
        int superLevelLimit;
        sequenceIndex = (sequenceCounter + 119) % 128;
        if (sequenceIndex % 2 == 0) {
            listenerReflector = this.fieldFinder.getListenerReflector();
            modifiersToExclude = 0;
            searchInSuperclass = false;
            superLevelLimit = 0;
        } else {
            listenerReflector = this.fieldFinder.getListenerReflector();
            modifiersToExclude = 1;
            searchInSuperclass = true;
            superLevelLimit = 1;
        }
        return listenerReflector.findFieldOfType(cls, type, 0, searchForExactType, 0, modifiersToExclude, searchInSuperclass, superLevelLimit);
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int modifiersToInclude, int modifiersToExclude) {
        ListenerReflector listenerReflector;
        int superLevelLimit;
        sequenceCounter = (sequenceIndex + 83) % 128;
        if (sequenceCounter % 2 != 0) {
            listenerReflector = this.fieldFinder.getListenerReflector();
            superLevelLimit = 0;
        } else {
            listenerReflector = this.fieldFinder.getListenerReflector();
            superLevelLimit = 1;
        }
        return listenerReflector.findFieldOfType(cls, type, 0, true, modifiersToInclude, modifiersToExclude, false, superLevelLimit);
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude) {
        sequenceIndex = (sequenceCounter + 35) % 128;
        int i3 = sequenceIndex % 2;
        Field field = this.fieldFinder.getListenerReflector().findFieldOfType(cls, type, 0, searchForExactType, modifiersToInclude, modifiersToExclude, false, 0);
        sequenceCounter = (sequenceIndex + 57) % 128;
        if ((sequenceCounter % 2 == 0 ? 22 : 46) != 22) {
            return field;
        }
        int i5 = 68 / 0;
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields) {
        sequenceIndex = (sequenceCounter + 65) % 128;
        int i2 = sequenceIndex % 2;
        Field firstFieldOfType = getFirstFieldOfType(cls, type, skipFields, true);
        sequenceCounter = (sequenceIndex + 45) % 128;
        if (sequenceCounter % 2 != 0) {
            return firstFieldOfType;
        }
        ((AgentImpl) null).super_hashCode();
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType) {
        sequenceIndex = (sequenceCounter + 5) % 128;
        int i2 = sequenceIndex % 2;
        Field field = this.fieldFinder.getListenerReflector().findFieldOfType(cls, type, skipFields, searchForExactType, 0, 0, false, 0);
        sequenceIndex = (sequenceCounter + 61) % 128;
        if (sequenceIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, int modifiersToInclude, int modifiersToExclude) {
        sequenceIndex = (sequenceCounter + 35) % 128;
        int i4 = sequenceIndex % 2;
        Field field = this.fieldFinder.getListenerReflector().findFieldOfType(cls, type, skipFields, true, modifiersToInclude, modifiersToExclude, false, 0);
        sequenceCounter = (sequenceIndex + 17) % 128;
        int i5 = sequenceCounter % 2;
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude) {
        sequenceCounter = (sequenceIndex + 67) % 128;
        int i4 = sequenceCounter % 2;
        ListenerReflector listenerReflector;
        boolean searchInSuperclass;
        if (i4 != 0) {
            listenerReflector = this.fieldFinder.getListenerReflector();
            searchInSuperclass = false;
        } else {
            listenerReflector = this.fieldFinder.getListenerReflector();
            searchInSuperclass = true;
        }
        Field field = listenerReflector.findFieldOfType(cls, type, skipFields, searchForExactType, modifiersToInclude, modifiersToExclude, searchInSuperclass, 0);
        sequenceCounter = (sequenceIndex + 47) % 128;
        if (sequenceCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude, boolean searchInSuperclass, int superLevelLimit) {
        sequenceCounter = (sequenceIndex + 35) % 128;
        int i5 = sequenceCounter % 2;
        Field field = this.fieldFinder.getListenerReflector().findFieldOfType(cls, type, skipFields, searchForExactType, modifiersToInclude, modifiersToExclude, searchInSuperclass, superLevelLimit);
        sequenceCounter = (sequenceIndex + 93) % 128;
        if (sequenceCounter % 2 == 0) {
            int i7 = 18 / 0;
        }
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getField(Class cls, FieldDefinition fieldDefinition) {
        sequenceIndex = (sequenceCounter + 75) % 128;
        Field field;
        if (sequenceIndex % 2 == 0) {
            field = this.fieldFinder.getListenerReflector().findField(cls, fieldDefinition);
        } else {
            field = this.fieldFinder.getListenerReflector().findField(cls, fieldDefinition);
            int i = 31 / 0;
        }
        return field;
    }

    @Override // com.dralatec.traceback.IAgent
    public final List<Field> getFields(Class cls, FieldDefinition fieldDefinition) {
        sequenceCounter = (sequenceIndex + 47) % 128;
        int i = sequenceCounter % 2;
        List<Field> fields = this.fieldFinder.getListenerReflector().findFields(cls, fieldDefinition);
        sequenceIndex = (sequenceCounter + 61) % 128;
        int i2 = sequenceIndex % 2;
        return fields;
    }

    @Override // com.dralatec.traceback.IAgent
    public final FieldDefinitionBuilder createFieldDefBuilder() {
        sequenceIndex = (sequenceCounter + 125) % 128;
        FieldDefinitionBuilder builder;
        if (sequenceIndex % 2 != 0) {
            builder = ListenerReflector.newDefinitionBuilder();
            int i = 81 / 0;
        } else {
            builder = ListenerReflector.newDefinitionBuilder();
        }
        return builder;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] combineFields(Field[] fields, Field[] moreFields) {
        sequenceCounter = (sequenceIndex + 25) % 128;
        int i = sequenceCounter % 2;
        Field[] combined = ListenerReflector.concatFields(fields, moreFields);
        sequenceCounter = (sequenceIndex + 25) % 128;
        int i2 = sequenceCounter % 2;
        return combined;
    }

    @Override // com.dralatec.traceback.IAgent
    public final long currentTimeInMilis() {
        sequenceIndex = (sequenceCounter + 83) % 128;
        int i = sequenceIndex % 2;
        long currentTime = UrlUtils.getCurrentTimeMillis();
        sequenceCounter = (sequenceIndex + 79) % 128;
        if (sequenceCounter % 2 != 0) {
            return currentTime;
        }
        int i2 = 65 / 0;
        return currentTime;
    }

    @Override // com.dralatec.traceback.IAgent
    public final synchronized JSONObject getLastTouch() {
        JSONObject touch;
        sequenceCounter = (sequenceIndex + 79) % 128;
        if (sequenceCounter % 2 == 0) {
            TouchPoint lastTouch = TouchTracker.getInstance().getLastTouch();
            touch = JsonUtils.buildInfoJson(lastTouch.getX(), lastTouch.getY(), lastTouch.getTimeMillis(), lastTouch.getElapsed());
            ((AgentImpl) null).super_hashCode();
        } else {
            TouchPoint lastTouch = TouchTracker.getInstance().getLastTouch();
            touch = JsonUtils.buildInfoJson(lastTouch.getX(), lastTouch.getY(), lastTouch.getTimeMillis(), lastTouch.getElapsed());
        }
        sequenceIndex = (sequenceCounter + 117) % 128;
        int i = sequenceIndex % 2;
        return touch;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getQueryParameter(String url, String paramName) {
        sequenceCounter = (sequenceIndex + 41) % 128;
        int i = sequenceCounter % 2;
        String value = UrlUtils.getUrlParameter(url, paramName);
        sequenceIndex = (sequenceCounter + 37) % 128;
        if ((sequenceIndex % 2 != 0 ? 46 : 25) != 25) {
            ((AgentImpl) null).super_hashCode();
        }
        return value;
    }

    @Override // com.dralatec.traceback.IAgent
    public final List<String> getAllUrlsFromHtml(String html, String urlPrefix) {
        sequenceIndex = (sequenceCounter + 23) % 128;
        List<String> urls;
        if ((sequenceIndex % 2 != 0 ? 89 : 91) != 91) {
            urls = UrlUtils.splitSegments(html, urlPrefix);
            int length = ((Object[]) null).length;
        } else {
            urls = UrlUtils.splitSegments(html, urlPrefix);
        }
        sequenceIndex = (sequenceCounter + 119) % 128;
        int i = sequenceIndex % 2;
        return urls;
    }

    @Override // com.dralatec.traceback.IAgent
    public final int versionCompare(String version, String otherVersion) {
        sequenceCounter = (sequenceIndex + 35) % 128;
        int i = sequenceCounter % 2;
        int comparison = UrlUtils.compareVersions(version, otherVersion);
        sequenceIndex = (sequenceCounter + 115) % 128;
        int i2 = sequenceIndex % 2;
        return comparison;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> createObjectField(Field field, Object owner) {
        sequenceCounter = (sequenceIndex + 67) % 128;
        ObjectField objectField;
        if ((sequenceCounter % 2 == 0 ? 72 : 51) != 51) {
            objectField = this.fieldFinder.getObjectFieldFinder().wrap(field, owner);
            int i = 46 / 0;
        } else {
            objectField = this.fieldFinder.getObjectFieldFinder().wrap(field, owner);
        }
        return objectField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> getObjectField(Object caller, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> scope, int depth) {
        sequenceIndex = (sequenceCounter + 103) % 128;
        int i2 = sequenceIndex % 2;
        ObjectField objectField = getObjectField(caller, objectFieldChecker, fieldGetter, scope, depth, true);
        sequenceIndex = (sequenceCounter + 21) % 128;
        int i3 = sequenceIndex % 2;
        return objectField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> getObjectField(Object caller, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> scope, int depth, boolean includeWeaks) {
        sequenceIndex = (sequenceCounter + 69) % 128;
        int i2 = sequenceIndex % 2;
        ObjectField objectField = this.fieldFinder.getObjectFieldFinder().find(caller, objectFieldChecker, fieldGetter, scope, depth, includeWeaks);
        sequenceIndex = (sequenceCounter + 1) % 128;
        if ((sequenceIndex % 2 != 0 ? 75 : 71) != 71) {
            int length = ((Object[]) null).length;
        }
        return objectField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final boolean isViewVisible(View view) {
        sequenceIndex = (sequenceCounter + 107) % 128;
        boolean visible;
        if ((sequenceIndex % 2 != 0 ? 20 : 77) != 20) {
            visible = this.fieldFinder.getListenerReflector().isVisibleOnScreen(view);
        } else {
            visible = this.fieldFinder.getListenerReflector().isVisibleOnScreen(view);
            ((AgentImpl) null).super_hashCode();
        }
        sequenceCounter = (sequenceIndex + 79) % 128;
        int i = sequenceCounter % 2;
        return visible;
    }

    @Override // com.dralatec.traceback.IAgent
    public final View.OnClickListener getOnClickListener(View view) {
        sequenceCounter = (sequenceIndex + 57) % 128;
        View.OnClickListener clickListener;
        if ((sequenceCounter % 2 == 0 ? 67 : 63) != 67) {
            clickListener = this.fieldFinder.getListenerReflector().getClickListener(view);
        } else {
            clickListener = this.fieldFinder.getListenerReflector().getClickListener(view);
            int i = 88 / 0;
        }
        sequenceIndex = (sequenceCounter + 35) % 128;
        if (sequenceIndex % 2 != 0) {
            int i2 = 64 / 0;
        }
        return clickListener;
    }

    @Override // com.dralatec.traceback.IAgent
    public final View.OnTouchListener getOnTouchListener(View view) {
        sequenceCounter = (sequenceIndex + 121) % 128;
        View.OnTouchListener touchListener;
        if ((sequenceCounter % 2 == 0 ? 88 : 24) != 88) {
            touchListener = this.fieldFinder.getListenerReflector().getTouchListener(view);
        } else {
            touchListener = this.fieldFinder.getListenerReflector().getTouchListener(view);
            int length = ((Object[]) null).length;
        }
        return touchListener;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnClickListener(View view, View.OnClickListener onClickListener) {
        sequenceIndex = (sequenceCounter + 109) % 128;
        View.OnClickListener clickListener;
        if (sequenceIndex % 2 != 0) {
            clickListener = this.fieldFinder.getListenerReflector().getClickListener(view);
            int length = ((Object[]) null).length;
            if (clickListener == null) {
                return;
            }
        } else {
            clickListener = this.fieldFinder.getListenerReflector().getClickListener(view);
            if (clickListener == null) {
                return;
            }
        }
        sequenceIndex = (sequenceCounter + 9) % 128;
        int i = sequenceIndex % 2;
        // Wrap the existing listener only once
        if (!(clickListener instanceof DualClickListener)) {
            view.setOnClickListener(new DualClickListener(clickListener, onClickListener));
            sequenceCounter = (sequenceIndex + 107) % 128;
            int i2 = sequenceCounter % 2;
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener) {
        sequenceCounter = (sequenceIndex + 31) % 128;
        View.OnTouchListener touchListener;
        if ((sequenceCounter % 2 == 0 ? 89 : 16) != 16) {
            touchListener = this.fieldFinder.getListenerReflector().getTouchListener(view);
            ((AgentImpl) null).super_hashCode();
            if (touchListener == null) {
                return;
            }
        } else {
            touchListener = this.fieldFinder.getListenerReflector().getTouchListener(view);
            if (touchListener == null) {
                return;
            }
        }
        sequenceIndex = (sequenceCounter + 79) % 128;
        int i = sequenceIndex % 2;
        // Wrap the existing listener only once
        if (!(touchListener instanceof DualTouchListener)) {
            view.setOnTouchListener(new DualTouchListener(touchListener, onTouchListener));
            sequenceIndex = (sequenceCounter + 5) % 128;
            int i2 = sequenceIndex % 2;
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener) {
        sequenceIndex = (sequenceCounter + 15) % 128;
        if ((sequenceIndex % 2 != 0 ? 78 : 18) != 18) {
            this.fieldFinder.getListenerReflector().wrapCompletionListener(view.getClass(), view, onCompletionListener);
            int i = 91 / 0;
        } else {
            this.fieldFinder.getListenerReflector().wrapCompletionListener(view.getClass(), view, onCompletionListener);
        }
        sequenceIndex = (sequenceCounter + 55) % 128;
        if ((sequenceIndex % 2 != 0 ? 9 : 42) != 9) {
            return;
        }
        int i2 = 53 / 0;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener) {
        sequenceIndex = (sequenceCounter + 115) % 128;
        if (sequenceIndex % 2 != 0) {
            this.fieldFinder.getListenerReflector().wrapCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
            int i = 78 / 0;
        } else {
            this.fieldFinder.getListenerReflector().wrapCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener) {
        sequenceCounter = (sequenceIndex + 121) % 128;
        int i = sequenceCounter % 2;
        this.fieldFinder.getListenerReflector().wrapPreparedListener(view, onPreparedListener);
        sequenceIndex = (sequenceCounter + 97) % 128;
        if ((sequenceIndex % 2 != 0 ? 33 : 23) != 33) {
            return;
        }
        int i2 = 6 / 0;
    }

    @Override // com.dralatec.traceback.IAgent
    public final boolean isProde() {
        sequenceCounter = (sequenceIndex + 11) % 128;
        int i = sequenceCounter % 2;
        boolean enabled = Prode.isEnabled();
        sequenceIndex = (sequenceCounter + 93) % 128;
        if ((sequenceIndex % 2 != 0 ? 1 : 36) != 36) {
            int i2 = 37 / 0;
        }
        return enabled;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void sendErrorForIntegration(String tag, String errorMessage, String location, Throwable throwable) {
        sequenceIndex = (sequenceCounter + 3) % 128;
        if ((sequenceIndex % 2 != 0 ? 27 : 42) != 27) {
            sendErrorForIntegration(tag, errorMessage, location, throwable, null);
        } else {
            sendErrorForIntegration(tag, errorMessage, location, throwable, null);
            int length = ((Object[]) null).length;
        }
        sequenceIndex = (sequenceCounter + 123) % 128;
        if ((sequenceIndex % 2 != 0 ? 26 : 28) != 26) {
            return;
        }
        int length2 = ((Object[]) null).length;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void sendErrorForIntegration(String tag, String errorMessage, String location, Throwable throwable, JSONObject data) {
        sequenceCounter = (sequenceIndex + 117) % 128;
        if (sequenceCounter % 2 != 0) {
            LogDispatcher.logErrorWithData(tag, errorMessage, location, throwable, data);
        } else {
            LogDispatcher.logErrorWithData(tag, errorMessage, location, throwable, data);
            ((AgentImpl) null).super_hashCode();
        }
        sequenceCounter = (sequenceIndex + 39) % 128;
        if ((sequenceCounter % 2 == 0 ? 60 : 26) != 26) {
            int i = 91 / 0;
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getUtilsJs(String blocksFileName, String connectorName, OnValueReceivedListener onValueReceivedListener) {
        sequenceCounter = (sequenceIndex + 39) % 128;
        int i = sequenceCounter % 2;
        String script = this.valueLoader.fetchValue(blocksFileName, connectorName, onValueReceivedListener);
        sequenceIndex = (sequenceCounter + 53) % 128;
        int i2 = sequenceIndex % 2;
        return script;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getWebViewJs(String blocksFileName, String connectorName, OnValueReceivedListener onValueReceivedListener) {
        sequenceIndex = (sequenceCounter + 115) % 128;
        int i = sequenceIndex % 2;
        String script = this.valueLoader.fetchValueAsync(blocksFileName, connectorName, onValueReceivedListener);
        sequenceCounter = (sequenceIndex + 111) % 128;
        if ((sequenceCounter % 2 == 0 ? 80 : 17) != 17) {
            int i2 = 21 / 0;
        }
        return script;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JsContext createJsContext(String jsCode) {
        JsBridge jsBridge = new JsBridge(this.jsEngine, jsCode);
        sequenceIndex = (sequenceCounter + 67) % 128;
        int i = sequenceIndex % 2;
        return jsBridge;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void removeImpExtraEnrtiesFromJson(JSONObject json) {
        sequenceIndex = (sequenceCounter + 63) % 128;
        int i = sequenceIndex % 2;
        UrlUtils.removeKeys(json);
        sequenceCounter = (sequenceIndex + 67) % 128;
        int i2 = sequenceCounter % 2;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JSONObject getImpExtra(JSONObject json) {
        sequenceIndex = (sequenceCounter + 111) % 128;
        int i = sequenceIndex % 2;
        JSONObject impExtra = UrlUtils.copyKnownKeys(json);
        sequenceIndex = (sequenceCounter + 77) % 128;
        int i2 = sequenceIndex % 2;
        return impExtra;
    }

    @Override // com.dralatec.traceback.IAgent
    public final boolean hasImpExtra(JSONObject json) {
        sequenceIndex = (sequenceCounter + 57) % 128;
        int i = sequenceIndex % 2;
        boolean found = UrlUtils.hasAnyValue(json);
        sequenceCounter = (sequenceIndex + 121) % 128;
        int i2 = sequenceCounter % 2;
        return found;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Handler getConnectorHandler() {
        sequenceIndex = (sequenceCounter + 121) % 128;
        int i = sequenceIndex % 2;
        Handler handler = this.connectorHandler;
        sequenceIndex = (sequenceCounter + 55) % 128;
        int i2 = sequenceIndex % 2;
        return handler;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Handler getMainHandler() {
        sequenceIndex = (sequenceCounter + 113) % 128;
        int i = sequenceIndex % 2;
        Handler handler = MainThreadRunner.getHandler();
        sequenceIndex = (sequenceCounter + 105) % 128;
        if ((sequenceIndex % 2 != 0 ? 55 : 61) != 55) {
            return handler;
        }
        int i2 = 65 / 0;
        return handler;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> T getObject(Class cls, Object object, FieldDefinition fieldDefinition, T defaultValue) throws Exception {
        sequenceIndex = (sequenceCounter + 85) % 128;
        int i = sequenceIndex % 2;
        Field field = getField(cls, fieldDefinition);
        if (field == null) {
            sequenceCounter = (sequenceIndex + 41) % 128;
            int i2 = sequenceCounter % 2;
            return defaultValue;
        }
        return (T) field.get(object);
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] getFields(Object object) {
        sequenceCounter = (sequenceIndex + 13) % 128;
        int i = sequenceCounter % 2;
        Field[] fields = ListenerReflector.getDeclaredFieldsUpTo(object.getClass(), false, -1);
        sequenceIndex = (sequenceCounter + 71) % 128;
        if ((sequenceIndex % 2 != 0 ? 48 : 10) != 48) {
            return fields;
        }
        ((AgentImpl) null).super_hashCode();
        return fields;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] getFields(Object object, boolean includeSuperclasses) {
        sequenceCounter = (sequenceIndex + 61) % 128;
        int i = sequenceCounter % 2;
        Field[] fields = ListenerReflector.getDeclaredFieldsUpTo(object.getClass(), includeSuperclasses, -1);
        sequenceIndex = (sequenceCounter + 107) % 128;
        if (sequenceIndex % 2 == 0) {
            return fields;
        }
        ((AgentImpl) null).super_hashCode();
        return fields;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <E extends View> E getView(View view, Class<E> type, boolean z) {
        List views = new ArrayList();
        TouchPoint.collectViewTree(view, type, true, z, null, views);
        if (!views.isEmpty()) {
            sequenceIndex = (sequenceCounter + 95) % 128;
            return (E) (sequenceIndex % 2 != 0 ? views.get(1) : views.get(0));
        }
        sequenceCounter = (sequenceIndex + 57) % 128;
        if ((sequenceCounter % 2 == 0 ? 44 : 74) != 44) {
            return null;
        }
        int length = ((Object[]) null).length;
        return null;
    }

    // Decodes a string whose characters are substituted pairwise against charTable.
    private static String decodeString(byte b, String str, int i) {
        char[] charArray = str != null ? str.toCharArray() : null;
        char[] cArr = charTable;
        char c = keyChar;
        char[] cArr2 = new char[i];
        if (i % 2 != 0) {
            i--;
            cArr2[i] = (char) (charArray[i] - b);
        }
        if (i > 1) {
            sequenceCounter = (sequenceIndex + 95) % 128;
            int i2 = sequenceCounter % 2 != 0 ? 0 : 1;
            while (i2 < i) {
                sequenceCounter = (sequenceIndex + 53) % 128;
                char c2;
                char c3;
                if (sequenceCounter % 2 != 0) {
                    c2 = charArray[i2];
                    c3 = charArray[i2 + 1];
                } else {
                    c2 = charArray[i2];
                    c3 = charArray[i2 % 1];
                }
                if (c2 == c3) {
                    sequenceIndex = (sequenceCounter + 1) % 128;
                    int i5 = sequenceIndex % 2;
                    cArr2[i2] = (char) (c2 - b);
                    cArr2[i2 + 1] = (char) (c3 - b);
                    sequenceIndex = (sequenceCounter + 51) % 128;
                    int i7 = sequenceIndex % 2;
                } else {
                    int iDivide = IntMath.divide(c2, c);
                    int iRemainder = IntMath.remainder(c2, c);
                    int iDivide2 = IntMath.divide(c3, c);
                    int iRemainder2 = IntMath.remainder(c3, c);
                    if (iRemainder != iRemainder2) {
                        if (iDivide == iDivide2) {
                            sequenceCounter = (sequenceIndex + 51) % 128;
                            int i6 = sequenceCounter % 2;
                            int iMultiplyAdd = IntMath.previousIndex(iRemainder, c);
                            int iMultiplyAdd2 = IntMath.previousIndex(iRemainder2, c);
                            cArr2[i2] = cArr[IntMath.multiplyAdd(iDivide, iMultiplyAdd, c)];
                            cArr2[i2 + 1] = cArr[IntMath.multiplyAdd(iDivide2, iMultiplyAdd2, c)];
                        } else {
                            cArr2[i2] = cArr[IntMath.multiplyAdd(iDivide, iRemainder2, c)];
                            cArr2[i2 + 1] = cArr[IntMath.multiplyAdd(iDivide2, iRemainder, c)];
                        }
                    } else {
                        cArr2[i2] = cArr[IntMath.multiplyAdd(IntMath.previousIndex(iDivide, c), iRemainder, c)];
                        cArr2[i2 + 1] = cArr[IntMath.multiplyAdd(IntMath.previousIndex(iDivide2, c), iRemainder2, c)];
                    }
                }
                i2 += 2;
            }
        }
        String str2 = new String(cArr2);
        sequenceCounter = (sequenceIndex + 13) % 128;
        int i8 = sequenceCounter % 2;
        return str2;
    }

    private int super_hashCode() {
        return super.hashCode();
    }
}
