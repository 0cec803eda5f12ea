/*
 * Reads a byte stream of notification packets and turns each one into a parsed message for the
 * receive scheduler. Callers push raw chunks with receivePacket, and a background thread started
 * by the constructor pulls fixed-size fields back out of the shared buffer, so chunk boundaries
 * need not match packet boundaries. Each loop reads a 3-byte pre-header, then, for
 * notification-like types, a 4-byte header and a header plus payload for each attribute. The
 * thread fills the outer sNotification field and hands it to __receiver, picking the receiver
 * method by packet type.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import java.util.Formatter;

public class SANotificationServicePacketParser {
	/**
	 * The parser loop runs while this is true; it is static, so it is shared by every parser
	 * instance.
	 */
	private static boolean connected = true;
	private String TAG = "SANotificationServicePacketParser";
	/**
	 * Replaced with a fresh object at the start of every packet, so each dispatched notification
	 * holds only that packet's attributes.
	 */
	private SANotificationServiceSamsungNotification sNotification = null;
	private SANotificationServiceReceiveScheduler __receiver = null;
	
	private SANotificationServiceBufferStream __buffer = new SANotificationServiceBufferStream();

	/**
	 * The thread starts before __receiver is assigned, so run() checks __receiver for null before
	 * each dispatch.
	 */
	public SANotificationServicePacketParser () {
		SANotificationServiceLogger.d(TAG, "PacketParser()");
		PacketParserThread parserThread = new PacketParserThread();
		parserThread.start();
		__receiver = new SANotificationServiceReceiveScheduler();
	}

	/**
	 * Only appends to the buffer. Parsing happens later on the parser thread.
	 */
	public void receivePacket (byte[] data) {
		__buffer.addbyteStream(data);
	}
	
	/**
	 * Formats the first length bytes as "0x" followed by space-separated two-digit hex. For
	 * example, {0x01, (byte)0xFF} with length 2 gives "0x 01 ff". length must not exceed
	 * bytes.length.
	 */
	public String bytesToHexString(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		Formatter formatter = new Formatter(sb);
		formatter.format("0x");
		for (int i = 0; i < length; i++) {
			formatter.format(" %02x", bytes[i]);
		}
		formatter.close();

		return sb.toString();
	}
	
	private class PacketParserThread extends Thread {
		
		private byte[] packetPreHeader = null;
		private byte[] packetHeader = null;
		private byte[][] attributePacketHeader = null;
		
		int currentAttributeCount = 0;
		int currentAttributeType = 0;
		int currentAttributeLength = 0;
		
		public void run() {
			super.run();
			SANotificationServiceLogger.d(TAG, "Thread Run");
			
			while( connected ) {
				// Resets all per-packet state, including a new sNotification, before any bytes of
				// the next packet are read.
				initializeInstance();
				
				try {
					packetPreHeader = __buffer.readByte(3);
					SANotificationServiceLogger.d(TAG, "*********************** End Header parsing *************************");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SANotificationServiceLogger.d(TAG, "------ Data received ------");
				SANotificationServiceLogger.d(TAG, "- PacketPreHeader Size\t: "+ packetPreHeader.length);
				
				int protocolVersion = packetPreHeader[0] >>> 4;
				int type= packetPreHeader[0] & 0x0F;
				// Worked example: byte 1 = 0x4B gives noti_source (0x08>>>3)=1 and urgent 1. With
				// byte 2 = 0x10, the sequence number is (0x03<<8)+16 = 784. The sequence number is
				// 10 bits, so it ranges from 0 to 1023.
				int noti_source=(packetPreHeader[1] & 0x38) >>> 3;
				int urgent = (packetPreHeader[1] & 0x40) >>> 6;
				int sequenceNumber = (packetPreHeader[1] & 0x03) << 8;
				sequenceNumber += packetPreHeader[2] & 0xFF;
				
				SANotificationServiceLogger.d(TAG, "- Protocol Version\t\t: "+ protocolVersion);
				SANotificationServiceLogger.d(TAG, "- Urgent flage\t\t\t: "+ urgent);
				SANotificationServiceLogger.d(TAG, "- Event Type\t\t\t\t: "+ type + " (" + SANotificationServiceConstants.NotificationType.toString(type) +")");
				SANotificationServiceLogger.d(TAG, "- SequenceNumber\t\t\t: "+ sequenceNumber);
				SANotificationServiceLogger.d(TAG, "- Noti Source\t\t\t: "+ noti_source);
			
				packetPreHeader = null;
				int appID = -1;
				
				// Types 0, 1, 4, 5, 7 and 8 carry a header and attributes. Types 2 and 3 carry
				// only the sequence number. Any other type consumes just the 3 pre-header bytes.
				switch (type) {
				case 0:
				case 1:
				case 7:
				case 8:
				case 4:	// Show on Device
				case 5:
					try {
						packetHeader = __buffer.readByte(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					SANotificationServiceLogger.d(TAG, "packetHeader Size : "+ packetHeader.length);
					int handerTest = headerParser();
					appID = handerTest;
					
					packetHeader = null;
					
					if (currentAttributeCount > 0) {
						attributePacketHeader = new byte[currentAttributeCount][];
					}
					
					// Each attribute's payload is read in full even when attributeCheck ignores
					// its type, which keeps the stream aligned for the next attribute and packet.
					for (int i = 0 ; i < currentAttributeCount ; i++) {
						try {
							attributePacketHeader[i] = __buffer.readByte(4);
						} catch (InterruptedException e) { e.printStackTrace(); }
						attributeHeaderParser(i);
						
						try {
							byte[] readBytes = __buffer.readByte(currentAttributeLength);
							attributeCheck(currentAttributeType, readBytes);
						} catch (InterruptedException e) { e.printStackTrace(); }
						
					}
					
					if (sNotification != null) {
						if (__receiver !=  null) {
							// Type 4 passes the real sequence number and type 7 passes -1. Type 8
							// passes only the package name. Types 0, 1 and 5 are forwarded as
							// ordinary notifications.
							if (type == 4 ) {
								__receiver.receiveShowOnDevice(appID, sequenceNumber, sNotification);
							}
							else if (type ==7 ) {
								__receiver.receiveShowOnDevice(appID, -1, sNotification);
							}
							else if (type ==8) {
								__receiver.receiveSyncAll(sNotification.getPackage());
							}
							else {
								__receiver.receiveNotification(sNotification);
							}
						}
						else {
							SANotificationServiceLogger.e(TAG, "__receiver == null");
						}
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					
					break;
				case 2:	// Response
					if (__receiver !=  null) {
						__receiver.receiveNotificationResponse(sequenceNumber);
					}
					else {
						SANotificationServiceLogger.e(TAG, "__receiver == null");
					}
					break;	
				case 3:	// Addition Info Request
					if (__receiver !=  null) {
						__receiver.receiveAdditionalInfoRequest(sequenceNumber);
					}
					else {
						SANotificationServiceLogger.e(TAG, "__receiver == null");
					}
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Stores one decoded attribute on sNotification. Types with no case here are dropped
		 * without effect.
		 */
		private void attributeCheck(int attributeType, byte[] data) {
			SANotificationServiceLogger.d(TAG,"Current Attribute Type : "+ SANotificationServiceConstants.AttributeType.toString(attributeType));
			
			switch (attributeType) {
				case 0:			// Package Name
					if (sNotification != null) {
						sNotification.setPackageName(SANotificationServiceConvertUtil.byteArraytoString(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 2:			// Line1
					if (sNotification != null) {
						sNotification.setLine1(SANotificationServiceConvertUtil.byteArraytoString(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 3:			// Time
					if (sNotification != null) {
						sNotification.setTime(SANotificationServiceConvertUtil.byteArrayToLong(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 5:			// Line2
					if (sNotification != null) {
						sNotification.setLine2(SANotificationServiceConvertUtil.byteArraytoString(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 10:			// Launch Application
					if (sNotification != null) {
						sNotification.setLaunchApplication(SANotificationServiceConvertUtil.byteArraytoString(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 11:			// Notification ID
					if (sNotification != null) {
						int nID = SANotificationServiceConvertUtil.byteArrayToInt(data);
						// A decoded value of -999 is not stored, so the notification keeps
						// whatever ID it already had.
						if( nID != -999 ) {
							sNotification.setNotificationID(nID);
						}
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 12:			// Custom Field1
					if (sNotification != null) {
						String custom1 = SANotificationServiceConvertUtil.byteArraytoString(data);
						// Null or empty strings are skipped, so an empty custom field leaves the
						// earlier value in place.
						if( custom1 != null && custom1.length() > 0 ) {
							sNotification.setCustomField1(custom1);
						}
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 13:			// Custom Field2
					if (sNotification != null) {
						String custom2 = SANotificationServiceConvertUtil.byteArraytoString(data);
						if( custom2 != null && custom2.length() > 0 ) {
							sNotification.setCustomField2(custom2);
						}
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 14:			// Applied Item ID
					if (sNotification != null) {
						int itemID = SANotificationServiceConvertUtil.byteArrayToInt(data);
						if( itemID != -999 ) {
							sNotification.setAppliedItemDBID(itemID);
						}
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
				case 15:			// Contact Name
					if (sNotification != null) {
						sNotification.setContactName(SANotificationServiceConvertUtil.byteArraytoString(data));
					}
					else {
						SANotificationServiceLogger.e(TAG, "sNotification == null");
					}
					break;
			}
		}
		
		private void initializeInstance() {
			sNotification = new SANotificationServiceSamsungNotification();
			
			packetPreHeader = null;
			packetHeader = null;
			attributePacketHeader = null;
			
			currentAttributeCount = 0;
			currentAttributeType = 0;
			currentAttributeLength = 0;
		}
		
		/**
		 * Reads a 4-byte attribute header as a 1-byte type followed by a 24-bit big-endian length.
		 * For example, 0x02 0x00 0x01 0x04 gives type 2 and length 260.
		 */
		private void attributeHeaderParser(int index) {
			currentAttributeType = 0;	
			currentAttributeLength	= 0;
			
			currentAttributeType = attributePacketHeader[index][0] & 0xFF;
			currentAttributeLength |= attributePacketHeader[index][1] << 16 & 0xFF0000;
			currentAttributeLength |= attributePacketHeader[index][2] << 8  & 0xFF00;
			currentAttributeLength |= attributePacketHeader[index][3] & 0xFF;
		}
		
		/**
		 * Decodes the 4-byte header as a big-endian 16-bit application ID, an 8-bit category, and
		 * an attribute count taken from the low 6 bits of the last byte (0 to 63). For example,
		 * 0x01 0x02 0x05 0xC3 gives ID 258, category 5 and count 3. The count is stored in
		 * currentAttributeCount for run(), and the ID is returned.
		 */
		private int headerParser() {
			int applicationId 	= 0;
			applicationId = applicationId | (packetHeader[0]<<8 & 0xFF00);	
			applicationId = applicationId | (packetHeader[1] & 0xFF);

			int catagoryId 		= 0;
			catagoryId = catagoryId | (packetHeader[2] & 0xFF);	
			
			int attributeCount =  (packetHeader[3] & 0x3F);
			
			currentAttributeCount = attributeCount;
			
			SANotificationServiceLogger.d(TAG, "attributeCount : " + attributeCount);
			SANotificationServiceLogger.d(TAG, "applicationId : " + applicationId);
			SANotificationServiceLogger.d(TAG, "catagoryId : " + catagoryId);

			return applicationId;
		}
	}
}
