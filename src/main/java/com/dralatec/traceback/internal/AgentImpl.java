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
    private ContextHelper contextHelper;
    private RemoteValueLoader settings;
    private FieldFinder objectHelper;
    private static int sequenceCounter = 1;
    private static int sequenceIndex = 0;
    private static char[] charTable = {};
    private static char keyChar = '\u0004';

    public AgentImpl(Context context, RemoteValueLoader remoteValueLoader, EventDispatcher2 eventDispatcher2, AppSettings appSettings) {
        String strDecodeString = decodeString((byte) 69, new String(new char[15]), 15);
        HandlerThread handlerThread = new HandlerThread(strDecodeString.intern());
        handlerThread.start();
        this.connectorHandler = new Handler(handlerThread.getLooper());
        this.adEventSender = new AdEventDispatcher(context, this.connectorHandler, eventDispatcher2, appSettings);
        LogDispatcher.setListener(this.adEventSender);
        this.contextHelper = new ContextHelper(context);
        this.settings = remoteValueLoader;
        this.objectHelper = new FieldFinder();
    }

    @Override // com.dralatec.traceback.IAgent
    public final void shutdown() {
        sequenceIndex = (sequenceCounter + 13) % 128;
        if ((sequenceIndex % 2 != 0 ? 73 : 47) != 47) {
            this.contextHelper.release();
            this.contextHelper = null;
            int i = 89 / 0;
        } else {
            this.contextHelper.release();
            this.contextHelper = null;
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
        List arrayList = new ArrayList();
        SessionData.collectWindowViews(activity, WebView.class, i, str, true, false, null, arrayList);
        View view;
        if (arrayList.size() > 0) {
            sequenceCounter = (sequenceIndex + 73) % 128;
            int i2 = sequenceCounter % 2;
            view = (View) arrayList.get(0);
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
    public final JSONObject copyJSONObject(JSONObject jSONObject) {
        sequenceIndex = (sequenceCounter + 41) % 128;
        int i = sequenceIndex % 2;
        JSONObject jSONObjectCloneJsonObject = JsonUtils.cloneJsonObject(jSONObject, false);
        sequenceCounter = (sequenceIndex + 41) % 128;
        if ((sequenceCounter % 2 == 0 ? 13 : 20) != 20) {
            int length = ((Object[]) null).length;
        }
        return jSONObjectCloneJsonObject;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JSONObject copyJSONObject(JSONObject jSONObject, boolean z) {
        sequenceIndex = (sequenceCounter + 71) % 128;
        JSONObject jSONObjectCloneJsonObject;
        if (sequenceIndex % 2 != 0) {
            jSONObjectCloneJsonObject = JsonUtils.cloneJsonObject(jSONObject, z);
            int length = ((Object[]) null).length;
        } else {
            jSONObjectCloneJsonObject = JsonUtils.cloneJsonObject(jSONObject, z);
        }
        return jSONObjectCloneJsonObject;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void copyJSONEntries(JSONObject jSONObject, JSONObject jSONObject2) {
        sequenceIndex = (sequenceCounter + 23) % 128;
        int i = sequenceIndex % 2;
        JsonUtils.mergeJsonRemovingKey(jSONObject, jSONObject2, false);
    }

    @Override // com.dralatec.traceback.IAgent
    public final void copyJSONEntries(JSONObject jSONObject, JSONObject jSONObject2, boolean z) {
        sequenceIndex = (sequenceCounter + 95) % 128;
        int i = sequenceIndex % 2;
        JsonUtils.mergeJsonRemovingKey(jSONObject, jSONObject2, z);
        sequenceIndex = (sequenceCounter + 77) % 128;
        int i2 = sequenceIndex % 2;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String extractPackageNameFromString(String str) {
        sequenceIndex = (sequenceCounter + 65) % 128;
        String strExtractId;
        if ((sequenceIndex % 2 != 0 ? 93 : 72) != 72) {
            strExtractId = UrlUtils.extractId(str);
            ((AgentImpl) null).super_hashCode();
        } else {
            strExtractId = UrlUtils.extractId(str);
        }
        sequenceCounter = (sequenceIndex + 59) % 128;
        if ((sequenceCounter % 2 == 0 ? 57 : 71) != 71) {
            int i = 23 / 0;
        }
        return strExtractId;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getFirstString(Object obj, String str) {
        sequenceIndex = (sequenceCounter + 113) % 128;
        String strFindStringValue;
        if ((sequenceIndex % 2 != 0 ? 84 : 24) != 24) {
            strFindStringValue = ListenerReflector.findStringValue(obj, str);
            int i = 10 / 0;
        } else {
            strFindStringValue = ListenerReflector.findStringValue(obj, str);
        }
        sequenceIndex = (sequenceCounter + 91) % 128;
        int i2 = sequenceIndex % 2;
        return strFindStringValue;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getFirstString(Class cls, String str) {
        sequenceIndex = (sequenceCounter + 31) % 128;
        int i = sequenceIndex % 2;
        String strFindStringFieldValue = ListenerReflector.findStringFieldValue(cls, str);
        sequenceCounter = (sequenceIndex + 83) % 128;
        int i2 = sequenceCounter % 2;
        return strFindStringFieldValue;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field getFirstFieldWithPrefix(Class cls, String str) {
        sequenceCounter = (sequenceIndex + 9) % 128;
        Field fieldFindFieldByTypeName;
        if (sequenceCounter % 2 == 0) {
            fieldFindFieldByTypeName = this.objectHelper.getListenerReflector().findFieldByTypeName(cls, str);
            int length = ((Object[]) null).length;
        } else {
            fieldFindFieldByTypeName = this.objectHelper.getListenerReflector().findFieldByTypeName(cls, str);
        }
        sequenceCounter = (sequenceIndex + 117) % 128;
        if ((sequenceCounter % 2 == 0 ? 10 : 39) != 10) {
            return fieldFindFieldByTypeName;
        }
        int i2 = 7 / 0;
        return fieldFindFieldByTypeName;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Object obj, Class<T> cls) {
        sequenceCounter = (sequenceIndex + 43) % 128;
        int i = sequenceCounter % 2;
        Field firstFieldOfType = getFirstFieldOfType(obj.getClass(), cls, true);
        sequenceCounter = (sequenceIndex + 107) % 128;
        int i2 = sequenceCounter % 2;
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2) {
        sequenceCounter = (sequenceIndex + 25) % 128;
        Field firstFieldOfType = sequenceCounter % 2 != 0 ? getFirstFieldOfType(cls, cls2, true) : getFirstFieldOfType(cls, cls2, false);
        sequenceCounter = (sequenceIndex + 123) % 128;
        int i = sequenceCounter % 2;
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, boolean z) {
        ListenerReflector listenerReflector;
        int i3;
        boolean z2;
        int i4;
        sequenceIndex = (sequenceCounter + 119) % 128;
        if (sequenceIndex % 2 == 0) {
            listenerReflector = this.objectHelper.getListenerReflector();
            i3 = 0;
            z2 = false;
            i4 = 0;
        } else {
            listenerReflector = this.objectHelper.getListenerReflector();
            i3 = 1;
            z2 = true;
            i4 = 1;
        }
        return listenerReflector.findFieldOfType(cls, cls2, 0, z, 0, i3, z2, i4);
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, int i2) {
        ListenerReflector listenerReflector;
        int i4;
        sequenceCounter = (sequenceIndex + 83) % 128;
        if (sequenceCounter % 2 != 0) {
            listenerReflector = this.objectHelper.getListenerReflector();
            i4 = 0;
        } else {
            listenerReflector = this.objectHelper.getListenerReflector();
            i4 = 1;
        }
        return listenerReflector.findFieldOfType(cls, cls2, 0, true, i, i2, false, i4);
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, boolean z, int i, int i2) {
        sequenceIndex = (sequenceCounter + 35) % 128;
        int i3 = sequenceIndex % 2;
        Field fieldFindFieldOfType = this.objectHelper.getListenerReflector().findFieldOfType(cls, cls2, 0, z, i, i2, false, 0);
        sequenceCounter = (sequenceIndex + 57) % 128;
        if ((sequenceCounter % 2 == 0 ? 22 : 46) != 22) {
            return fieldFindFieldOfType;
        }
        int i5 = 68 / 0;
        return fieldFindFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i) {
        sequenceIndex = (sequenceCounter + 65) % 128;
        int i2 = sequenceIndex % 2;
        Field firstFieldOfType = getFirstFieldOfType(cls, cls2, i, true);
        sequenceCounter = (sequenceIndex + 45) % 128;
        if (sequenceCounter % 2 != 0) {
            return firstFieldOfType;
        }
        ((AgentImpl) null).super_hashCode();
        return firstFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z) {
        sequenceIndex = (sequenceCounter + 5) % 128;
        int i2 = sequenceIndex % 2;
        Field fieldFindFieldOfType = this.objectHelper.getListenerReflector().findFieldOfType(cls, cls2, i, z, 0, 0, false, 0);
        sequenceIndex = (sequenceCounter + 61) % 128;
        if (sequenceIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return fieldFindFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, int i2, int i3) {
        sequenceIndex = (sequenceCounter + 35) % 128;
        int i4 = sequenceIndex % 2;
        Field fieldFindFieldOfType = this.objectHelper.getListenerReflector().findFieldOfType(cls, cls2, i, true, i2, i3, false, 0);
        sequenceCounter = (sequenceIndex + 17) % 128;
        int i5 = sequenceCounter % 2;
        return fieldFindFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z, int i2, int i3) {
        sequenceCounter = (sequenceIndex + 67) % 128;
        int i4 = sequenceCounter % 2;
        ListenerReflector listenerReflector;
        boolean z2;
        if (i4 != 0) {
            listenerReflector = this.objectHelper.getListenerReflector();
            z2 = false;
        } else {
            listenerReflector = this.objectHelper.getListenerReflector();
            z2 = true;
        }
        Field fieldFindFieldOfType = listenerReflector.findFieldOfType(cls, cls2, i, z, i2, i3, z2, 0);
        sequenceCounter = (sequenceIndex + 47) % 128;
        if (sequenceCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return fieldFindFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z, int i2, int i3, boolean z2, int i4) {
        sequenceCounter = (sequenceIndex + 35) % 128;
        int i5 = sequenceCounter % 2;
        Field fieldFindFieldOfType = this.objectHelper.getListenerReflector().findFieldOfType(cls, cls2, i, z, i2, i3, z2, i4);
        sequenceCounter = (sequenceIndex + 93) % 128;
        if (sequenceCounter % 2 == 0) {
            int i7 = 18 / 0;
        }
        return fieldFindFieldOfType;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> Field getField(Class cls, FieldDefinition fieldDefinition) {
        sequenceIndex = (sequenceCounter + 75) % 128;
        Field fieldFindField;
        if (sequenceIndex % 2 == 0) {
            fieldFindField = this.objectHelper.getListenerReflector().findField(cls, fieldDefinition);
        } else {
            fieldFindField = this.objectHelper.getListenerReflector().findField(cls, fieldDefinition);
            int i = 31 / 0;
        }
        return fieldFindField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final List<Field> getFields(Class cls, FieldDefinition fieldDefinition) {
        sequenceCounter = (sequenceIndex + 47) % 128;
        int i = sequenceCounter % 2;
        List<Field> listFindFields = this.objectHelper.getListenerReflector().findFields(cls, fieldDefinition);
        sequenceIndex = (sequenceCounter + 61) % 128;
        int i2 = sequenceIndex % 2;
        return listFindFields;
    }

    @Override // com.dralatec.traceback.IAgent
    public final FieldDefinitionBuilder createFieldDefBuilder() {
        sequenceIndex = (sequenceCounter + 125) % 128;
        FieldDefinitionBuilder fieldDefinitionBuilderNewDefinitionBuilder;
        if (sequenceIndex % 2 != 0) {
            fieldDefinitionBuilderNewDefinitionBuilder = ListenerReflector.newDefinitionBuilder();
            int i = 81 / 0;
        } else {
            fieldDefinitionBuilderNewDefinitionBuilder = ListenerReflector.newDefinitionBuilder();
        }
        return fieldDefinitionBuilderNewDefinitionBuilder;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] combineFields(Field[] fieldArr, Field[] fieldArr2) {
        sequenceCounter = (sequenceIndex + 25) % 128;
        int i = sequenceCounter % 2;
        Field[] fieldArrConcatFields = ListenerReflector.concatFields(fieldArr, fieldArr2);
        sequenceCounter = (sequenceIndex + 25) % 128;
        int i2 = sequenceCounter % 2;
        return fieldArrConcatFields;
    }

    @Override // com.dralatec.traceback.IAgent
    public final long currentTimeInMilis() {
        sequenceIndex = (sequenceCounter + 83) % 128;
        int i = sequenceIndex % 2;
        long jCurrentTimeMillis = UrlUtils.getCurrentTimeMillis();
        sequenceCounter = (sequenceIndex + 79) % 128;
        if (sequenceCounter % 2 != 0) {
            return jCurrentTimeMillis;
        }
        int i2 = 65 / 0;
        return jCurrentTimeMillis;
    }

    @Override // com.dralatec.traceback.IAgent
    public final synchronized JSONObject getLastTouch() {
        JSONObject jSONObjectBuildInfoJson;
        sequenceCounter = (sequenceIndex + 79) % 128;
        if (sequenceCounter % 2 == 0) {
            SessionData lastTouch = TouchTracker.getInstance().getLastTouch();
            jSONObjectBuildInfoJson = JsonUtils.buildInfoJson(lastTouch.getX(), lastTouch.getY(), lastTouch.getTimeMillis(), lastTouch.getElapsed());
            ((AgentImpl) null).super_hashCode();
        } else {
            SessionData lastTouch2 = TouchTracker.getInstance().getLastTouch();
            jSONObjectBuildInfoJson = JsonUtils.buildInfoJson(lastTouch2.getX(), lastTouch2.getY(), lastTouch2.getTimeMillis(), lastTouch2.getElapsed());
        }
        sequenceIndex = (sequenceCounter + 117) % 128;
        int i = sequenceIndex % 2;
        return jSONObjectBuildInfoJson;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getQueryParameter(String str, String str2) {
        sequenceCounter = (sequenceIndex + 41) % 128;
        int i = sequenceCounter % 2;
        String urlParameter = UrlUtils.getUrlParameter(str, str2);
        sequenceIndex = (sequenceCounter + 37) % 128;
        if ((sequenceIndex % 2 != 0 ? 46 : 25) != 25) {
            ((AgentImpl) null).super_hashCode();
        }
        return urlParameter;
    }

    @Override // com.dralatec.traceback.IAgent
    public final List<String> getAllUrlsFromHtml(String str, String str2) {
        sequenceIndex = (sequenceCounter + 23) % 128;
        List<String> listSplitSegments;
        if ((sequenceIndex % 2 != 0 ? 89 : 91) != 91) {
            listSplitSegments = UrlUtils.splitSegments(str, str2);
            int length = ((Object[]) null).length;
        } else {
            listSplitSegments = UrlUtils.splitSegments(str, str2);
        }
        sequenceIndex = (sequenceCounter + 119) % 128;
        int i = sequenceIndex % 2;
        return listSplitSegments;
    }

    @Override // com.dralatec.traceback.IAgent
    public final int versionCompare(String str, String str2) {
        sequenceCounter = (sequenceIndex + 35) % 128;
        int i = sequenceCounter % 2;
        int iCompareVersions = UrlUtils.compareVersions(str, str2);
        sequenceIndex = (sequenceCounter + 115) % 128;
        int i2 = sequenceIndex % 2;
        return iCompareVersions;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> createObjectField(Field field, Object obj) {
        sequenceCounter = (sequenceIndex + 67) % 128;
        ObjectField objectFieldCreateField;
        if ((sequenceCounter % 2 == 0 ? 72 : 51) != 51) {
            objectFieldCreateField = this.objectHelper.getObjectFieldHelper().wrap(field, obj);
            int i = 46 / 0;
        } else {
            objectFieldCreateField = this.objectHelper.getObjectFieldHelper().wrap(field, obj);
        }
        return objectFieldCreateField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> list, int i) {
        sequenceIndex = (sequenceCounter + 103) % 128;
        int i2 = sequenceIndex % 2;
        ObjectField objectField = getObjectField(obj, objectFieldChecker, fieldGetter, list, i, true);
        sequenceIndex = (sequenceCounter + 21) % 128;
        int i3 = sequenceIndex % 2;
        return objectField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> list, int i, boolean z) {
        sequenceIndex = (sequenceCounter + 69) % 128;
        int i2 = sequenceIndex % 2;
        ObjectField objectField = this.objectHelper.getObjectFieldHelper().find(obj, objectFieldChecker, fieldGetter, list, i, z);
        sequenceIndex = (sequenceCounter + 1) % 128;
        if ((sequenceIndex % 2 != 0 ? 75 : 71) != 71) {
            int length = ((Object[]) null).length;
        }
        return objectField;
    }

    @Override // com.dralatec.traceback.IAgent
    public final boolean isViewVisible(View view) {
        sequenceIndex = (sequenceCounter + 107) % 128;
        boolean zIsVisibleOnScreen;
        if ((sequenceIndex % 2 != 0 ? 20 : 77) != 20) {
            zIsVisibleOnScreen = this.objectHelper.getListenerReflector().isVisibleOnScreen(view);
        } else {
            zIsVisibleOnScreen = this.objectHelper.getListenerReflector().isVisibleOnScreen(view);
            ((AgentImpl) null).super_hashCode();
        }
        sequenceCounter = (sequenceIndex + 79) % 128;
        int i = sequenceCounter % 2;
        return zIsVisibleOnScreen;
    }

    @Override // com.dralatec.traceback.IAgent
    public final View.OnClickListener getOnClickListener(View view) {
        sequenceCounter = (sequenceIndex + 57) % 128;
        View.OnClickListener clickListener;
        if ((sequenceCounter % 2 == 0 ? 67 : 63) != 67) {
            clickListener = this.objectHelper.getListenerReflector().getClickListener(view);
        } else {
            clickListener = this.objectHelper.getListenerReflector().getClickListener(view);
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
            touchListener = this.objectHelper.getListenerReflector().getTouchListener(view);
        } else {
            touchListener = this.objectHelper.getListenerReflector().getTouchListener(view);
            int length = ((Object[]) null).length;
        }
        return touchListener;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnClickListener(View view, View.OnClickListener onClickListener) {
        sequenceIndex = (sequenceCounter + 109) % 128;
        View.OnClickListener clickListener;
        if (sequenceIndex % 2 != 0) {
            clickListener = this.objectHelper.getListenerReflector().getClickListener(view);
            int length = ((Object[]) null).length;
            if (clickListener == null) {
                return;
            }
        } else {
            clickListener = this.objectHelper.getListenerReflector().getClickListener(view);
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
            touchListener = this.objectHelper.getListenerReflector().getTouchListener(view);
            ((AgentImpl) null).super_hashCode();
            if (touchListener == null) {
                return;
            }
        } else {
            touchListener = this.objectHelper.getListenerReflector().getTouchListener(view);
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
            this.objectHelper.getListenerReflector().wrapCompletionListener(view.getClass(), view, onCompletionListener);
            int i = 91 / 0;
        } else {
            this.objectHelper.getListenerReflector().wrapCompletionListener(view.getClass(), view, onCompletionListener);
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
            this.objectHelper.getListenerReflector().wrapCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
            int i = 78 / 0;
        } else {
            this.objectHelper.getListenerReflector().wrapCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener) {
        sequenceCounter = (sequenceIndex + 121) % 128;
        int i = sequenceCounter % 2;
        this.objectHelper.getListenerReflector().wrapPreparedListener(view, onPreparedListener);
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
        boolean zIsActive = Prode.isEnabled();
        sequenceIndex = (sequenceCounter + 93) % 128;
        if ((sequenceIndex % 2 != 0 ? 1 : 36) != 36) {
            int i2 = 37 / 0;
        }
        return zIsActive;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void sendErrorForIntegration(String str, String str2, String str3, Throwable th) {
        sequenceIndex = (sequenceCounter + 3) % 128;
        if ((sequenceIndex % 2 != 0 ? 27 : 42) != 27) {
            sendErrorForIntegration(str, str2, str3, th, null);
        } else {
            sendErrorForIntegration(str, str2, str3, th, null);
            int length = ((Object[]) null).length;
        }
        sequenceIndex = (sequenceCounter + 123) % 128;
        if ((sequenceIndex % 2 != 0 ? 26 : 28) != 26) {
            return;
        }
        int length2 = ((Object[]) null).length;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void sendErrorForIntegration(String str, String str2, String str3, Throwable th, JSONObject jSONObject) {
        sequenceCounter = (sequenceIndex + 117) % 128;
        if (sequenceCounter % 2 != 0) {
            LogDispatcher.logErrorWithData(str, str2, str3, th, jSONObject);
        } else {
            LogDispatcher.logErrorWithData(str, str2, str3, th, jSONObject);
            ((AgentImpl) null).super_hashCode();
        }
        sequenceCounter = (sequenceIndex + 39) % 128;
        if ((sequenceCounter % 2 == 0 ? 60 : 26) != 26) {
            int i = 91 / 0;
        }
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getUtilsJs(String str, String str2, OnValueReceivedListener onValueReceivedListener) {
        sequenceCounter = (sequenceIndex + 39) % 128;
        int i = sequenceCounter % 2;
        String strFetchValue = this.settings.fetchValue(str, str2, onValueReceivedListener);
        sequenceIndex = (sequenceCounter + 53) % 128;
        int i2 = sequenceIndex % 2;
        return strFetchValue;
    }

    @Override // com.dralatec.traceback.IAgent
    public final String getWebViewJs(String str, String str2, OnValueReceivedListener onValueReceivedListener) {
        sequenceIndex = (sequenceCounter + 115) % 128;
        int i = sequenceIndex % 2;
        String strFetchValueAsync = this.settings.fetchValueAsync(str, str2, onValueReceivedListener);
        sequenceCounter = (sequenceIndex + 111) % 128;
        if ((sequenceCounter % 2 == 0 ? 80 : 17) != 17) {
            int i2 = 21 / 0;
        }
        return strFetchValueAsync;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JsContext createJsContext(String str) {
        JsBridge jsBridge = new JsBridge(this.contextHelper, str);
        sequenceIndex = (sequenceCounter + 67) % 128;
        int i = sequenceIndex % 2;
        return jsBridge;
    }

    @Override // com.dralatec.traceback.IAgent
    public final void removeImpExtraEnrtiesFromJson(JSONObject jSONObject) {
        sequenceIndex = (sequenceCounter + 63) % 128;
        int i = sequenceIndex % 2;
        UrlUtils.removeKeys(jSONObject);
        sequenceCounter = (sequenceIndex + 67) % 128;
        int i2 = sequenceCounter % 2;
    }

    @Override // com.dralatec.traceback.IAgent
    public final JSONObject getImpExtra(JSONObject jSONObject) {
        sequenceIndex = (sequenceCounter + 111) % 128;
        int i = sequenceIndex % 2;
        JSONObject jSONObjectCopyKnownKeys = UrlUtils.copyKnownKeys(jSONObject);
        sequenceIndex = (sequenceCounter + 77) % 128;
        int i2 = sequenceIndex % 2;
        return jSONObjectCopyKnownKeys;
    }

    @Override // com.dralatec.traceback.IAgent
    public final boolean hasImpExtra(JSONObject jSONObject) {
        sequenceIndex = (sequenceCounter + 57) % 128;
        int i = sequenceIndex % 2;
        boolean zHasAnyValue = UrlUtils.hasAnyValue(jSONObject);
        sequenceCounter = (sequenceIndex + 121) % 128;
        int i2 = sequenceCounter % 2;
        return zHasAnyValue;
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
        Handler handler = MainThread2.getHandler();
        sequenceIndex = (sequenceCounter + 105) % 128;
        if ((sequenceIndex % 2 != 0 ? 55 : 61) != 55) {
            return handler;
        }
        int i2 = 65 / 0;
        return handler;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <T> T getObject(Class cls, Object obj, FieldDefinition fieldDefinition, T t) throws Exception {
        sequenceIndex = (sequenceCounter + 85) % 128;
        int i = sequenceIndex % 2;
        Field field = getField(cls, fieldDefinition);
        if (field == null) {
            sequenceCounter = (sequenceIndex + 41) % 128;
            int i2 = sequenceCounter % 2;
            return t;
        }
        return (T) field.get(obj);
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] getFields(Object obj) {
        sequenceCounter = (sequenceIndex + 13) % 128;
        int i = sequenceCounter % 2;
        Field[] declaredFieldsUpTo = ListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), false, -1);
        sequenceIndex = (sequenceCounter + 71) % 128;
        if ((sequenceIndex % 2 != 0 ? 48 : 10) != 48) {
            return declaredFieldsUpTo;
        }
        ((AgentImpl) null).super_hashCode();
        return declaredFieldsUpTo;
    }

    @Override // com.dralatec.traceback.IAgent
    public final Field[] getFields(Object obj, boolean z) {
        sequenceCounter = (sequenceIndex + 61) % 128;
        int i = sequenceCounter % 2;
        Field[] declaredFieldsUpTo = ListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), z, -1);
        sequenceIndex = (sequenceCounter + 107) % 128;
        if (sequenceIndex % 2 == 0) {
            return declaredFieldsUpTo;
        }
        ((AgentImpl) null).super_hashCode();
        return declaredFieldsUpTo;
    }

    @Override // com.dralatec.traceback.IAgent
    public final <E extends View> E getView(View view, Class<E> cls, boolean z) {
        List arrayList = new ArrayList();
        SessionData.collectViewTree(view, cls, true, z, null, arrayList);
        if (!arrayList.isEmpty()) {
            sequenceIndex = (sequenceCounter + 95) % 128;
            return (E) (sequenceIndex % 2 != 0 ? arrayList.get(1) : arrayList.get(0));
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
