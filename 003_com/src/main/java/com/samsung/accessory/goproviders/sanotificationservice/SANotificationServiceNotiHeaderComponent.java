/*
 * Plain mutable holder for the header fields of a notification message, one private field per
 * value with a getter and setter each and no checks on the values. Fields left unset keep Java
 * defaults of 0 or false; the builder methods in SANotificationServiceNotiConstructor set every
 * field except the version and the reserved flag.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServiceNotiHeaderComponent {
		private int __ver;
		private boolean __isUrgent;
		private int __type;
		private int __notificationSequenceNumber;
		private int __source;
		private boolean __reserved;
		/**
		 * Expected to equal the length of the paired NotificationInfo's component array, as each
		 * builder sets it from that length, or to 0 for a null list.
		 */
		private int __attributeCount;
		private int __appID;
		private int __categoryID;
		
		public int getVer() {
			return __ver;
		}
		
		public void setVer(int ver) {
			__ver = ver;
		}
		
		public boolean isUrgent() {
			return __isUrgent;
		}
		
		public void setUrgent(boolean isUrgent) {
			__isUrgent = isUrgent;
		}
		
		public int getType() {
			return __type;
		}
		
		public void setType(int type) {
			__type = type;
		}
		
		public int getNotificationSequenceNumber() {
			return __notificationSequenceNumber;
		}
		
		public void setNotificationSequenceNumber(int notificationSequenceNumber) {
			__notificationSequenceNumber = notificationSequenceNumber;
		}
		
		public int getSource() {
			return __source;
		}
		
		public void setSource(int source) {
			__source = source;
		}
		
		public boolean isReserved() {
			return __reserved;
		}
		
		public void setReserved(boolean reserved) {
			__reserved = reserved;
		}
		
		public int getAttributeCount() {
			return __attributeCount;
		}
		
		public void setAttributeCount(int attributeCount) {
			__attributeCount = attributeCount;
		}
		
		public int getAppID() {
			return __appID;
		}
		
		public void setAppID(int appID) {
			__appID = appID;
		}
		
		public int getCategoryID() {
			return __categoryID;
		}
		
		public void setCategoryID(int categoryID) {
			__categoryID = categoryID;
		}
	}
