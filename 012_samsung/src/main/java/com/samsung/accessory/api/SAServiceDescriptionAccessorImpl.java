/*
 * Installed as SAServiceDescriptionAccessor.DEFAULT by SAServiceDescription's static block. It
 * builds service descriptions and forwards each getter, setter and validate call to the
 * package-private SAServiceDescription member, so code in the other package can use them.
 */
package com.samsung.accessory.api;

import com.samsung.android.sdk.accessory.SAServiceDescriptionAccessor;

import java.util.List;

public class SAServiceDescriptionAccessorImpl extends SAServiceDescriptionAccessor
{

	@Override
	protected SAServiceDescription makeServiceDescription(String friendlyName,
			String profileVersion,
			List<SAServiceChannelDescription> channelDescriptions, SAServiceDescription.SARole role,
			int flags, String profileId) {
		// Uses the constructor that stores profileVersion as the ASP version and starts the
		// container id and provider id as empty strings.
		return new SAServiceDescription(friendlyName,
				 profileVersion,
				 channelDescriptions, role,
				 flags, profileId);
	}

	@Override
	protected void setContainerid(SAServiceDescription uDescription,
			String uContainerId)   {        
		uDescription.setContainerId(uContainerId);
	}

	@Override
	protected boolean validate(SAServiceDescription uDescription)
	{
		return uDescription.validate();
	}

	@Override
	protected String getServiceProfileId(SAServiceDescription uDescription)
	{
		return uDescription.getServiceProfileId();
	}

	@Override
	protected String getProviderId(SAServiceDescription uDescription)
	{
		return uDescription.getProviderId();
	}

	@Override
	protected SAServiceDescription.SARole getRole(SAServiceDescription uDescription)
	{
		return uDescription.getRole();
	}

	@Override
	protected int getTransportId(SAServiceDescription uDescription)
	{
		// The transport id is the stored connectivity flags value.
		return uDescription.getTransportId();
	}

	@Override
	protected String getFriendlyName(SAServiceDescription uDescription)
	{
		return uDescription.getFriendlyName();
	}

	@Override
	protected List<SAServiceChannelDescription> getChannelsSupported(
			SAServiceDescription uDescription) {
		// Never null, because the delegate swaps a null list for an empty one.
		return uDescription.getChannelsSupported();
	}
	
	@Override
   protected String getContainerId(SAServiceDescription uDescription)
	{
		return uDescription.getContainerId();
	}


}
