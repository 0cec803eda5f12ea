package com.belviren.core.facade;

import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.util.CoreServerInfo;
import com.belviren.core.internal.util.BelvirenApplicationInterface;

/**
 * Interface containing the information required for the SDK initialization.
 * This is information that can vary between the different client applications.
 */
public interface IClientInfo  {
	/**
	 * @return A {@link com.belviren.core.internal.util.BelvirenApplicationInterface} instance describing the application.
	 */
	public BelvirenApplicationInterface getBelvirenApp();
	/**
	 * @return The application id
	 */
	public String getAppId();
	/**
	 * @return The application name
	 */
	public String getAppName();
	/**
	 * @return The application's version
	 */
	public String getAppVersion();
	/**
	 * @return The details of the server to use
	 */
	public CoreServerInfo getServerDetails();
	/**
	 * @return The salesCode for this application
	 */
	public String getSalesCode();
	/**
	 * @return Customization dependent resource id provider
	 */
	public ResourceIdProvider getResourceProvider();
}
