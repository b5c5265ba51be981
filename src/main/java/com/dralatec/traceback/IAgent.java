/*
 * Services the agent offers to connectors: shutdown, ad-event dispatch and frame listeners, JSON
 * copying, reflective field and object lookup, view listener inspection and replacement, URL, HTML
 * and version helpers, and JavaScript loading and execution. It also covers integration error
 * reporting and handlers for the main and connector threads.
 */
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

    /**
     * The same add and remove pair for frame listeners also appears on IConnectorAdListener.
     */
    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    @Deprecated
    Activity getCurrentActivity();

    WebView getAdWebViewFromActivity(Activity activity, int i, String str);

    /**
     * The boolean forms choose whether an excluded key is removed. copyJSONEntries writes the
     * entries of source into an existing destination object instead of returning a new one.
     */
    JSONObject copyJSONObject(JSONObject json);

    JSONObject copyJSONObject(JSONObject json, boolean removeExcludedKey);

    void copyJSONEntries(JSONObject destination, JSONObject source);

    void copyJSONEntries(JSONObject destination, JSONObject source, boolean removeExcludedKey);

    String extractPackageNameFromString(String url);

    String getFirstString(Object object, String regex);

    String getFirstString(Class cls, String regex);

    Field getFirstFieldWithPrefix(Class cls, String typeNamePrefix);

    <T> Field getFirstFieldOfType(Object object, Class<T> type);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, boolean searchForExactType);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int modifiersToInclude, int modifiersToExclude);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, int modifiersToInclude, int modifiersToExclude);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude);

    <T> Field getFirstFieldOfType(Class cls, Class<T> type, int skipFields, boolean searchForExactType, int modifiersToInclude, int modifiersToExclude, boolean searchInSuperclass, int superLevelLimit);

    <T> Field getField(Class cls, FieldDefinition fieldDefinition);

    List<Field> getFields(Class cls, FieldDefinition fieldDefinition);

    /**
     * Source of the FieldDefinitionBuilder that produces those definitions.
     */
    FieldDefinitionBuilder createFieldDefBuilder();

    Field[] combineFields(Field[] fields, Field[] moreFields);

    long currentTimeInMilis();

    JSONObject getLastTouch();

    String getQueryParameter(String url, String paramName);

    List<String> getAllUrlsFromHtml(String html, String urlPrefix);

    int versionCompare(String version, String otherVersion);

    <T> ObjectField<T> createObjectField(Field field, Object owner);

    <T> ObjectField<T> getObjectField(Object caller, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> scope, int depth);

    <T> ObjectField<T> getObjectField(Object caller, ObjectFieldChecker objectFieldChecker, FieldGetter fieldGetter, List<String> scope, int depth, boolean includeWeaks);

    boolean isViewVisible(View view);

    /**
     * Read a view's current click or touch listener, or replace it. Media completion and prepared
     * listeners can be replaced through a view, and completion listeners also directly on a
     * MediaPlayer.
     */
    View.OnClickListener getOnClickListener(View view);

    View.OnTouchListener getOnTouchListener(View view);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    void replaceOnMediaCompletionListener(View view, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener onPreparedListener);

    boolean isProde();

    /**
     * Integration errors carry a tag, message, location and Throwable. The longer form attaches
     * extra JSON data.
     */
    void sendErrorForIntegration(String tag, String errorMessage, String location, Throwable throwable);

    void sendErrorForIntegration(String tag, String errorMessage, String location, Throwable throwable, JSONObject data);

    /**
     * Both JS getters take a blocks file name, a connector name and an OnValueReceivedListener,
     * and return the script as a String.
     */
    String getUtilsJs(String blocksFileName, String connectorName, OnValueReceivedListener onValueReceivedListener);

    String getWebViewJs(String blocksFileName, String connectorName, OnValueReceivedListener onValueReceivedListener);

    /**
     * Wraps the given code in a JsContext, on which named functions are then called with a
     * JsCallback.
     */
    JsContext createJsContext(String jsCode);

    void removeImpExtraEnrtiesFromJson(JSONObject json);

    JSONObject getImpExtra(JSONObject json);

    boolean hasImpExtra(JSONObject json);

    /**
     * Handlers for the connector thread and for the main thread.
     */
    Handler getConnectorHandler();

    Handler getMainHandler();

    <T> T getObject(Class cls, Object object, FieldDefinition fieldDefinition, T defaultValue) throws Exception;

    Field[] getFields(Object object);

    /**
     * The boolean form says whether fields of superclasses are included.
     */
    Field[] getFields(Object object, boolean includeSuperclasses);

    <E extends View> E getView(View view, Class<E> type, boolean z);
}
