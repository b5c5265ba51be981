/*
 * Groups several DralatecConnector instances behind one IDralatecMultiConnector. Configuration,
 * initialization and shutdown are forwarded to each child in insertion order. Name and version
 * queries are answered by the first child that was added.
 */
package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecMultiConnector;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link MultiConnector} defines the core logic of a {@link IDralatecMultiConnector}
 */
public abstract class MultiConnector extends BaseConnector implements IDralatecMultiConnector {
	/**
	 * @param context an {@link android.content.Context}
	 */
	protected MultiConnector(Context context, IAgent agent) {
		super(context, agent);

		this.connectors = new ArrayList<DralatecConnector>();
	}

	@Override
	public void setConfig(SessionToken sessionToken) {
		// This connector's own ad listeners receive the token first, then each child connector.
		super.setConfig(sessionToken);
		for(DralatecConnector connector : this.connectors) {
			connector.setConfig(sessionToken);
		}
	}

	@Override
	public void addConnector(DralatecConnector connector) {
		this.connectors.add(connector);
	}

	private List<DralatecConnector> connectors;

	@Override
	public void initialize() throws UnsupportedEncodingException {
		// Initialization stops at the first child that throws UnsupportedEncodingException, and
		// the children after it stay uninitialized.
		for(DralatecConnector connector : this.connectors) {
			connector.initialize();
		}
	}

	@Override
	public String getConnectorName() {
		// Needs at least one added connector; on an empty list, get(0) throws
		// IndexOutOfBoundsException. The same applies to each getter below.
		return connectors.get(0).getConnectorName();
	}
	@Override
	public String getConnectorDisplayName() {
		return connectors.get(0).getConnectorDisplayName();
	}
	@Override
	public String getConnectorVersion() {
		return connectors.get(0).getConnectorVersion();
	}
	@Override
	public String getSdkVersion() {
		return connectors.get(0).getSdkVersion();
	}
	@Override
	public String getMinAgentVersion() {
		return connectors.get(0).getMinAgentVersion();
	}
	@Override
	public String getMinSdkVersion() {
		return connectors.get(0).getMinSdkVersion();
	}
	@Override
	public String getMaxSdkVersion() {
		return connectors.get(0).getMaxSdkVersion();
	}

	@Override
	public void shutdown() {
		// Only the children are shut down here; unlike setConfig, super is not called, so ad
		// listeners registered on this connector itself are not unregistered by this method.
		for (DralatecConnector connector : this.connectors) {
			connector.shutdown();
		}
	}
}
