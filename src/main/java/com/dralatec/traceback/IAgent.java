package com.dralatec.traceback;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.internal.AdEventDispatcher;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public interface IAgent {
    void shutdown();

    AdEventDispatcher getAdEventSender();

    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    @Deprecated
    Activity getCurrentActivity();

    WebView getAdWebViewFromActivity(Activity activity, int i, String str);

    JSONObject copyJSONObject(JSONObject jSONObject);

    JSONObject copyJSONObject(JSONObject jSONObject, boolean z);

    void copyJSONEntries(JSONObject jSONObject, JSONObject jSONObject2);

    void copyJSONEntries(JSONObject jSONObject, JSONObject jSONObject2, boolean z);

    String extractPackageNameFromString(String str);

    String getFirstString(Object obj, String str);

    String getFirstString(Class cls, String str);

    Field getFirstFieldWithPrefix(Class cls, String str);

    <T> Field getFirstFieldOfType(Object obj, Class<T> cls);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, boolean z);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, int i2);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, boolean z, int i, int i2);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, int i2, int i3);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z, int i2, int i3);

    <T> Field getFirstFieldOfType(Class cls, Class<T> cls2, int i, boolean z, int i2, int i3, boolean z2, int i4);

    <T> Field getField(Class cls, FieldDefinition fieldDefinition);

    List<Field> getFields(Class cls, FieldDefinition fieldDefinition);

    FieldDefinitionBuilder createFieldDefBuilder();

    Field[] combineFields(Field[] fieldArr, Field[] fieldArr2);

    long currentTimeInMilis();

    JSONObject getLastTouch();

    String getQueryParameter(String str, String str2);

    List<String> getAllUrlsFromHtml(String str, String str2);

    int versionCompare(String str, String str2);

    <T> ObjectField<T> createObjectField(Field field, Object obj);

    <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> list, int i);

    <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> list, int i, boolean z);

    boolean isViewVisible(View view);

    View.OnClickListener getOnClickListener(View view);

    View.OnTouchListener getOnTouchListener(View view);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener);

    boolean isProde();

    void sendErrorForIntegration(String str, String str2, String str3, Throwable th);

    void sendErrorForIntegration(String str, String str2, String str3, Throwable th, JSONObject jSONObject);

    String getUtilsJs(String str, String str2, OnValueReceivedListener onValueReceivedListener);

    String getWebViewJs(String str, String str2, OnValueReceivedListener onValueReceivedListener);

    JsContext createJsContext(String str);

    void removeImpExtraEnrtiesFromJson(JSONObject jSONObject);

    JSONObject getImpExtra(JSONObject jSONObject);

    boolean hasImpExtra(JSONObject jSONObject);

    Handler getConnectorHandler();

    Handler getMainHandler();

    <T> T getObject(Class cls, Object obj, FieldDefinition fieldDefinition, T t) throws Exception;

    Field[] getFields(Object obj);

    Field[] getFields(Object obj, boolean z);

    <E extends View> E getView(View view, Class<E> cls, boolean z);
}
