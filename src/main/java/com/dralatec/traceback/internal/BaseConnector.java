/*
 * Shared base for connectors. It holds the application context, the agent and a list of ad
 * listeners, plus two scripts: the WebView JS text and a JsContext built from utility JS.
 * loadWebViewJs and loadUtilsJs first install a local value, then the agent's immediate result for
 * the blocks file, then any value the agent delivers later through its listener. Empty text never
 * replaces existing code. setConfig and shutdown fan out to every registered listener. Both script
 * fields are touched only through synchronized methods, so callback updates and reads see a
 * consistent value.
 */
package com.dralatec.traceback.internal;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecConnector;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BaseConnector} defines the core logic of a {@link IDralatecConnector}
 */
public abstract class BaseConnector implements IDralatecConnector {
	/**
	 * @param context an {@link android.content.Context}
	 */
	protected BaseConnector(Context context, IAgent agent) {
		// Keeps the application context rather than the caller's context, so the connector does
		// not hold on to an Activity.
		this.context = context.getApplicationContext();
		this.agent = agent;
		this.adListeners = new ArrayList<ConnectorAdListener>();
	}

	@Override
	public void setConfig(SessionToken sessionToken) {
		for(ConnectorAdListener adListener : this.adListeners) {
			adListener.setSessionToken(sessionToken);
		}
	}

	//@formatter:off
	@Override public Context getContext() { return context; }
	@Override public IAgent getAgent() { return agent; }
	/**
	 * Listeners added after setConfig do not receive the token that was passed earlier.
	 */
	@Override public void addAdListener(ConnectorAdListener adListener) { adListeners.add(adListener); }
	//@formatter:on

	@Override
	public void loadWebViewJs(final String assetsFileName, String blocksFileName, final String connectorName) {
		// Each later non-empty value replaces the earlier one: first this argument, then the
		// agent's immediate return, then any value delivered through the listener.
		this.setWebViewJs(assetsFileName);
		this.setWebViewJs(this.getAgent().getWebViewJs(blocksFileName, connectorName, new OnValueReceivedListener() {
			@Override
			public void onValueReceived(String name, String value) {
				BaseConnector.this.setWebViewJs(value);
				// After the code is replaced through the callback, every listener re-runs
				// setupListeners so that it works with the new script.
				for(ConnectorAdListener adListener : BaseConnector.this.adListeners) {
					adListener.setupListeners();
				}
			}
		}));
	}


	/**
	 * Gets the JS code for the WebView
	 *
	 * @return The JS code
	 */
	protected final synchronized String getWebViewJsCode() {
		return webViewJs;
	}

	@Override
	public void loadUtilsJs(final String fileName, String blocksFileName, final String connectorName) {
		this.initJsContext(fileName);
		this.initJsContext(this.getAgent().getUtilsJs(blocksFileName, connectorName, new OnValueReceivedListener() {
			@Override
			public void onValueReceived(String name, String value) {
				// empty code is ignored inside initJsContext() method
				BaseConnector.this.initJsContext(value);
			}
		}));
	}

	/**
	 * Requires that a non-empty utility script has been loaded; until then jsContext is null.
	 */
	protected final void callJs(JsCallback callback, String functionName, Object... args) {
		this.getJsContext().callFunction(callback, functionName, args);
	}

	//@formatter:off
	private synchronized JsContext getJsContext() { return this.jsContext; }
	//@formatter:on

	@Override
	public void shutdown() {
		// Each listener is unregistered from its events before it is destroyed.
		for(ConnectorAdListener adListener : this.adListeners) {
			adListener.unregisterFromAllEvents();
			adListener.destroy();
		}
	}

	@Override
	public String getFullSdkVersion() {
		return this.getSdkVersion();
	}

	//@formatter:off
	private synchronized void setWebViewJs(String webViewJs) { if (!TextUtils.isEmpty(webViewJs)) { this.webViewJs = webViewJs; } }
	/**
	 * Each non-empty script makes the agent create a brand-new JsContext, which replaces the
	 * previous one.
	 */
	private synchronized void initJsContext(String jsCode) { if (!TextUtils.isEmpty(jsCode)) { this.jsContext = this.getAgent().createJsContext(jsCode); } }
	//@formatter:on

	private List<ConnectorAdListener> adListeners;
	private String webViewJs;
	private JsContext jsContext;
	private Context context;
	private IAgent agent;
}
