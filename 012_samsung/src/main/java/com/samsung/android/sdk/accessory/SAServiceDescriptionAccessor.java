/*
 * Gives package code one abstract entry point to the fields and checks of SAServiceDescription
 * that are not public. These include validation, friendly name, role, the supported channel
 * descriptions, provider id, service profile id, transport id, and reading and setting the
 * container id. Descriptions are built through makeServiceDescription. getDefault returns DEFAULT
 * if it is set. Otherwise it initializes SAServiceDescription, expecting that step to assign the
 * field.
 */
package com.samsung.android.sdk.accessory;

import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

import java.util.List;

/**
 * An accessor for the SAServiceDescription class.
 *
 * @hide
 */
public abstract class SAServiceDescriptionAccessor {

    public static SAServiceDescriptionAccessor getDefault() {
        if (SAServiceDescriptionAccessor.DEFAULT != null) {
            return SAServiceDescriptionAccessor.DEFAULT;
        }
        Class<?> c = SAServiceDescription.class;
        try {
            // Running the static initializers is the only way the shown code fills DEFAULT. With
            // assertions off, null may be returned.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            assert false : e;
        }
        assert SAServiceDescriptionAccessor.DEFAULT != null : "The DEFAULT field must be initialized";
        return SAServiceDescriptionAccessor.DEFAULT;
    }

    /**
     * The boolean result tells whether the description passes the checks it enforces.
     */
    protected abstract boolean validate(final SAServiceDescription sdesc);

    protected abstract String getFriendlyName(final SAServiceDescription sdesc);

    protected abstract SAServiceDescription.SARole getRole(final SAServiceDescription sdesc);

    protected abstract List<SAServiceChannelDescription> getChannelsSupported(final SAServiceDescription sdesc);

    /**
     * The container id is the one field here that can be changed after construction.
     */
    protected abstract void setContainerid(final SAServiceDescription sdesc, final String id);

    protected abstract String getProviderId(final SAServiceDescription sdesc);

    protected abstract String getServiceProfileId(SAServiceDescription sdesc);

    protected abstract String getContainerId(final SAServiceDescription sdesc);

    protected abstract int getTransportId(final SAServiceDescription sdesc);

    /**
     * Every identifying field, including role, transport and container id, is fixed here when the
     * description is built.
     */
    protected abstract SAServiceDescription makeServiceDescription(final String providerId,
            final String serviceProfileId, final List<SAServiceChannelDescription> saServiceChannelDescs,
            SAServiceDescription.SARole role, int transportId, final String containerId);

    public static SAServiceDescriptionAccessor DEFAULT;
}
