/*
 * Pairs one notification's header component with the host manager's NotificationInfo. The
 * scheduler passes this object as the component argument to the packet constructor.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

public class SANotificationServiceNotiComponent {

    // Header component
    private SANotificationServiceNotiHeaderComponent headerComponent;

    public SANotificationServiceNotiHeaderComponent getHeaderComponent() {
		return headerComponent;
	}

	public void setHeaderComponent(SANotificationServiceNotiHeaderComponent headerComponent) {
		this.headerComponent = headerComponent;
	}

	// Notification component
	private NotificationInfo notificationInfo;

	/**
	 * The header is created here, so getHeaderComponent returns a non-null value unless the setter
	 * replaces it; notificationInfo stays null until it is set.
	 */
	public SANotificationServiceNotiComponent() {
		headerComponent = new SANotificationServiceNotiHeaderComponent();
	}

	public NotificationInfo getNotificationInfo() {
		return notificationInfo;
	}

	public void setNotificationInfo(NotificationInfo notificationInfo) {
		this.notificationInfo = notificationInfo;
	}
}
