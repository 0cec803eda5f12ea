/*
 * Turns one notification into a binary packet and sends it to a device destination through the
 * main service. createPacket first builds a header with makePacketHeader. A type-2 header is sent
 * alone; for any other type the header is followed by one attribute per component index, each
 * built by makeAttribute from the value bytes that getDataByte returns. checkDataType decides
 * whether an attribute is always kept or must fit within the notification's maxByte budget, where
 * checkStringByte may shorten it. The header and the kept attributes are joined into one array,
 * header byte 6 is rewritten with the number actually kept, and the array is sent in pieces of at
 * most 1021 bytes.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.graphics.Bitmap;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.util.Formatter;
import java.util.LinkedList;

public class SANotificationServicePacketConstructor
{
    private final String TAG = "SANotificationServicePacketConstructor";

    
    /**
     * Builds one attribute as a type byte, three length bytes and the value bytes, taking the type
     * from the component list at index. When getDataByte returns null, for an unknown type or an
     * absent optional value, the result is just the 4-byte header with a length of zero. So
     * callers always get at least 4 bytes, and attr[0] is always safe to read.
     */
    private byte[] makeAttribute(NotificationInfo notiInfo, SANotificationServiceSamsungNotification sNotification, int index)
    {
        byte attributeType = (byte)notiInfo.getComponent()[index]; 
        byte[] dataByte = getDataByte(attributeType, sNotification);
        byte[] dataByteLength = null;
        int length = 0;
        
        // Allocate the memory for AttributeType and DataLength and AttributeValue
        if(dataByte != null) {
            length = dataByte.length;
        }
        // The first of the four bytes from integerToByte is dropped, leaving a 3-byte length
        // field; the 1 + 3 below is the type byte plus this field.
        dataByteLength = SANotificationServiceConvertUtil.integerToByte(length);  
        byte[] attributeDataByte = new byte[1+ 3 + length]; 
        // createPacket reads this type byte back through attr[0] to choose between mandatory and
        // optional handling.
        attributeDataByte[0] = attributeType;                
        attributeDataByte[1] = dataByteLength[1];
        attributeDataByte[2] = dataByteLength[2];
        attributeDataByte[3] = dataByteLength[3];
        if(dataByte != null) {
            System.arraycopy(dataByte, 0, attributeDataByte, 4, dataByte.length);
        }     
        
        return attributeDataByte;        
    }
    
    /**
     * Builds and sends the packet for one notification and returns nothing. Sending happens only
     * while SANotificationServiceConfig.gMainServiceContext is set, and that context is cast to
     * SANotificationServiceMain on each send. The header always comes from nComponent's header
     * component, while the attribute list and maxByte come from its NotificationInfo.
     */
    public void createPacket(String wDeviceDest , SANotificationServiceSamsungNotification sNotification, SANotificationServiceNotiComponent nComponent)
    {
        SANotificationServiceLogger.d(TAG, "createPacket(String wDeviceDest, SamsungNotification sNotification, NotificationComponent nComponent)");
        
        byte[] header = makePacketHeader(nComponent.getHeaderComponent());
        SANotificationServiceMain sMain = null;                
               
        // Type 2: header-only packet
        if(nComponent.getHeaderComponent().getType() == 2) {
            // With no main service context, the header-only packet is logged as an error and
            // dropped; no retry is made.
            if(SANotificationServiceConfig.gMainServiceContext != null) {
                sMain = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;
                sMain.sendNotification(wDeviceDest, header);
            }
            else {
                SANotificationServiceLogger.e(TAG, "Config.gSAService == null");
            }
        }
        else {
            
            //Creating Attribute as per NotificationComponent information
            LinkedList<byte[]> attributes = new LinkedList<byte[]>();
            // maxByte limits only the summed size of optional attributes, counting their 4-byte
            // headers; mandatory attributes and the packet header are never checked against it.
            int maxByte   = nComponent.getNotificationInfo().getMaxByte();
            int curr_it = 0;
            byte[] attr = null;
            NotificationInfo notiInfo = nComponent.getNotificationInfo();
            int compLength = notiInfo.getComponent().length;
            SANotificationServiceLogger.d(TAG, "Total number of components : "+compLength);
            int totalLength = 0;            // totalLength = Header + All Dynamic Lenth(Options) + All Fixed Lenth(Mandatories)
            int dynamicLength = 0;
            int fixedLength = 0;
            
            SANotificationServiceLogger.d(TAG, "maxByte : "+maxByte);
            // attCount counts the attributes actually kept. It can be smaller than compLength
            // because unknown types and optional attributes that do not fit are skipped.
            int attCount = 0;     
            
            for (int i=0;i<compLength;i++) {   //Till all the components are scanned         
                // Make Attribute Data
                attr = makeAttribute(nComponent.getNotificationInfo(), sNotification, i);       
                // A checkDataType result of -1, for a type it does not list, matches neither
                // branch, so that attribute is left out of the packet and not counted.
                int currDataType = checkDataType(attr[0]);
                if(currDataType == 2 || currDataType == 0) {
                    attributes.add(attr);
                    fixedLength+= attr.length;
                    attCount++;
                }
                else if (currDataType == 1) {
                    // The test is strict less-than, so an attribute that would make the optional
                    // total exactly maxByte still goes to the truncation branch. Example with
                    // maxByte 100: after 60 optional bytes, a 50-byte title gives 110, so valid
                    // becomes 40 and the title is cut to at most 40 bytes including its header.
                    if(attr.length + dynamicLength < maxByte) {
                        attributes.add(attr);
                        dynamicLength += attr.length;
                        attCount++;
                    }
                    else {                   
                        // maybe a String Type variable; it gets truncated to the remaining space
                        int valid = maxByte - dynamicLength;
                        // When valid is 4 or less, the attribute is dropped entirely. Later
                        // optional attributes are still tried, so a smaller one can still fit.
                        if(valid > 4) {
                            // Attribute header information size is 4 byte. So valid value has be over 4 byte to add Attribute data in_it.
                            int copyDataSize = checkStringByte(valid, attr);
                            byte[] data = new byte[copyDataSize];
                            System.arraycopy(attr, 0, data, 0, copyDataSize);
                            byte[] dataLengthbyte = SANotificationServiceConvertUtil.integerToByte(copyDataSize-4); //Reason of the "4" : Attribute header information = 4 byte
                            SANotificationServiceLogger.d(TAG, "Data.length : "+data.length);
                            // The copied header still carries the old length, so its three length
                            // bytes are rewritten with the shortened value length.
                            data[1] = dataLengthbyte[1];
                            data[2] = dataLengthbyte[2];
                            data[3] = dataLengthbyte[3];
                            attributes.add(data);
                            dynamicLength += copyDataSize; 
                            attCount++;
                        }
                    }
                }
            }
                   
            // Summing all three parts sizes the packet exactly, so the copy loop below fills it
            // with no gaps.
            totalLength += header.length;            
            totalLength += dynamicLength;
            totalLength += fixedLength;
                   
            byte[] packet = new byte[totalLength];  // Create the notification packet and add Header and Attributes            
            
            System.arraycopy(header, 0, packet, 0, header.length);
            // Only types other than 2 reach this line, and for them the header has 7 bytes, so
            // byte 6 exists. Its upper four bits are kept and the kept-attribute count is ORed
            // into the lower ones; for example, a header count of 5 with 4 attributes kept becomes
            // 0x04.
            packet[6] = (byte) (((byte)(packet[6] & 0xF0) | ((byte)attCount)));
            curr_it += header.length;
                        
            SANotificationServiceLogger.d(TAG, "Header Size : "+curr_it);
            
            // Attributes go in the order they were kept, which follows the component order in
            // NotificationInfo.
            for(int i = 0 ; i<attributes.size(); i++) {
                byte[] data = attributes.get(i);                
                System.arraycopy(data, 0, packet, curr_it, data.length);
                curr_it += data.length;
            }  
            
            // currentLocation is the offset of the next unsent byte, and currDataSize is the
            // number of bytes still to send.
            int currentLocation = 0;
            int currDataSize = packet.length;
            SANotificationServiceLogger.d(TAG, "Size of Packet : "+currDataSize);
            
            // Send the packet in chunks of at most 1021 bytes
            do{
                // Example: a 2500-byte packet goes out as 1021, 1021 and 458 bytes. A packet of
                // exactly 1021 bytes is sent in one piece, and the loop ends because currDataSize
                // reaches 0, so no empty piece follows.
                if(currDataSize >= 1021) {
                    byte[] buffer = new byte[1021];
                    System.arraycopy(packet, currentLocation, buffer, 0, 1021);
                    // If the service context is missing, this piece is logged and skipped, but the
                    // offsets still advance, so the following pieces are still tried.
                    if(SANotificationServiceConfig.gMainServiceContext != null) {
                        sMain = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;
                        sMain.sendNotification(wDeviceDest, buffer);
                    }
                    else {
                        SANotificationServiceLogger.e(TAG, "Config.gSAService == null");
                    }
                    currentLocation += 1021;
                    currDataSize -= 1021;
                }
                else {                    
                    byte[] buffer = new byte[currDataSize];
                    System.arraycopy(packet, currentLocation, buffer, 0, currDataSize);                    
                    if(SANotificationServiceConfig.gMainServiceContext != null) {
                        sMain = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;
                        sMain.sendNotification(wDeviceDest, buffer);
                    }
                    else {
                        SANotificationServiceLogger.e(TAG, "Config.gSAService == null");
                    }
                    currDataSize = 0;
                }
            }while(currDataSize > 0);                                    
            SANotificationServiceLogger.d(TAG, "End of createPacket()");
        }   
    }
    
    // 0 and 2: mandatory attribute, 1: optional attribute (may be truncated), -1: unknown
    private int checkDataType(int dataType) {
        // Types not listed keep -1, which createPacket drops. Only title and body return 1 and so
        // are subject to maxByte; count and sender return 0, which createPacket handles the same
        // as 2.
        int result = -1;
        switch(dataType) {
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_PACKAGENAME:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_COUNT:
            {
                result = 0;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_TITLE:
            {
                result = 1;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_TIME:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_SENDER:
            {
                result = 0;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_BODY:
            {
                result = 1;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_THUMBNAIL:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.APPLICATION_NAME:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.LAUNCH_APP_IN_ACC:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.LAUNCH_APP_IN_HOST:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_ID:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CUSTOM_FIELD1:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CUSTOM_FIELD2:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.ITEM_DB_ID:
            {
                result = 2;
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CONTACT_NAME:
            {
                result = 2;
                break;
            }
        }
        return result;
    }
    
    /**
     * Formats the first length bytes of b as '0x' followed by space-separated two-digit lowercase
     * hex; for example, bytes 0x51, 0x23 with length 2 give '0x 51 23'. length must not exceed
     * b.length, and the only caller shown here uses the result for logging.
     */
    public static String bytesToHexString(byte[] b, int length) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        Formatter formatter = new Formatter(sb);
        formatter.format("0x");
        for (int i = 0; i < length; i++)
          formatter.format(" %02x", b[i]);
        formatter.close();
        return sb.toString();
    }

    
    /**
     * Packs the header fields into 3 bytes for type 2 and into 7 bytes for any other type. Byte 0
     * is 0x10 ORed with the type. Bytes 1 and 2 hold the sequence number, with the source and
     * urgent bits ORed into byte 1. Only the 7-byte form carries the app id, category and
     * attribute count.
     */
    private byte[] makePacketHeader(SANotificationServiceNotiHeaderComponent headerComponent)
    {
         
        SANotificationServiceLogger.d(TAG, "makePacketHeader()");
        SANotificationServiceLogger.d(TAG, "=============== Header Information ===============");
       
        byte header_Version_Type = 0;
        byte header_Attribute_Count ;
        byte header_CategoryID ;
        byte[] header_AppId;
        byte[] urgent_source_sequenceNum = new byte[2];
        byte dummyByte ; 
        
        //Adding Protocol version (4 bit)
        header_Version_Type = 0x10;
     
        //Adding Packet Type (4bit)
        dummyByte = ((byte)headerComponent.getType());
        header_Version_Type |= dummyByte;
       
        // to create urgent + source + seq 16 bit. 
        urgent_source_sequenceNum[0] = (byte) ((headerComponent.getNotificationSequenceNumber() & 0xFF00) >> 8);
        urgent_source_sequenceNum[1] = ((byte) ((headerComponent.getNotificationSequenceNumber())));        
     
        // adding source (3 bits).
        dummyByte = ((byte) headerComponent.getSource());
        // Source is shifted left by 3 and ORed into the sequence high byte, and urgent adds 0x40
        // just below. Example: sequence 0x0123, source 2 and urgent give bytes 0x51 and 0x23,
        // since 0x01 | 0x10 | 0x40 is 0x51.
        urgent_source_sequenceNum[0] |= (dummyByte<<3);       
        
        //adding urgent (1bit).        
        if(headerComponent.isUrgent()) {    
            dummyByte = ((byte) (urgent_source_sequenceNum[0] | 0x40));
            urgent_source_sequenceNum[0] = dummyByte;  

         }
         else {            
            // ORing 0x00 leaves the byte unchanged, so a non-urgent header keeps just the bits
            // that the sequence and source set.
            dummyByte = ((byte) (urgent_source_sequenceNum[0] | 0x00));
            urgent_source_sequenceNum[0] = dummyByte;
         }
        
        SANotificationServiceLogger.d(TAG, " urgent_source_sequenceNum byte = "+bytesToHexString(urgent_source_sequenceNum, 2));
        
        byte[] packetHeader;
        
        // Creating Header for Notification
        if(headerComponent.getType() == 2) {
            packetHeader  = new byte[(1 + 2)];
            packetHeader[0] = header_Version_Type;
            packetHeader[1] = urgent_source_sequenceNum[0];
            packetHeader[2] = urgent_source_sequenceNum[1];                     
        }       
        else {
           
            //Adding Attribute Count. Total number of attributes.
            header_Attribute_Count = 0x00;
            // This count is provisional: createPacket later replaces its low four bits with the
            // number of attributes it actually kept.
            header_Attribute_Count =  ((byte) (headerComponent.getAttributeCount() | header_Attribute_Count));
            SANotificationServiceLogger.d(TAG, "- Notification Source\t: "+headerComponent.getSource());
        
            SANotificationServiceLogger.d(TAG, "- Attribute Count \t: "+headerComponent.getAttributeCount());
        
            // Adding App Id (2 byte : 16bit)
            header_AppId    = new byte[2];
            // The app id takes two bytes, high byte first, and bits above 16 are dropped; for
            // example, 0x12345 becomes 0x23, 0x45.
            header_AppId[0] =  (byte) ((headerComponent.getAppID() & 0xFF00) >> 8);
            header_AppId[1] =  ((byte) (headerComponent.getAppID()));
            
            // Adding Category ID (1 byte : 8bit)
            header_CategoryID = ((byte) headerComponent.getCategoryID());
            packetHeader    = new byte[(7)];	
            packetHeader[0] = header_Version_Type;		
            packetHeader[1] = urgent_source_sequenceNum[0];
            packetHeader[2] = urgent_source_sequenceNum[1];
            packetHeader[3] = header_AppId[0];
            packetHeader[4] = header_AppId[1];            
            packetHeader[5] = header_CategoryID;
            packetHeader[6] = header_Attribute_Count;
        }   
       
        return packetHeader;
    }
 
    /**
     * Returns the value bytes for one attribute type, or null. Null comes back for types not
     * listed, and also when NOTIFICATION_ID or ITEM_DB_ID is -1 or a custom field is null or
     * empty, because those cases break out of the switch to the 'Wrong AttributeType' log.
     * makeAttribute turns null into a zero-length attribute.
     */
    private byte[] getDataByte(int attributeType, SANotificationServiceSamsungNotification sNotification)
    {
        switch(attributeType){
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_PACKAGENAME:    // packageName
            {   
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getPackage());
                return SANotificationServiceConvertUtil.stringToByte(sNotification.getPackage());
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_COUNT:
            {
                // Count and sender carry a fixed two zero bytes rather than any value taken from
                // the notification.
                byte[] dataByte = {0x00, 0x00};
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + ")");
                return dataByte;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_TITLE:     // line1
            {   
                // The full text goes only to privateDebug; the plain debug line shows a
                // placeholder instead.
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : private Line1");
                SANotificationServiceLogger.privateDebug(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getLine1());
                return SANotificationServiceConvertUtil.stringToByte(sNotification.getLine1());
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_TIME:        //time info
            {
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getTime());
                return SANotificationServiceConvertUtil.longToByte(sNotification.getTime());
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_SENDER:
            {
                byte[] dataByte = {0x00, 0x00};
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + ")");
                return dataByte;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_BODY:     // line2
            {   
                if(sNotification.getLine2() != null && sNotification.getLine2().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : private Line2");
                    // Only the first 30 characters, or the whole body if it is shorter, go to the
                    // private log.
                    SANotificationServiceLogger.privateDebug(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getLine2().substring(0, (sNotification.getLine2().length()<=30) ? sNotification.getLine2().length():30));
                }
                else {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : Line2 is NULL");
                }
                return SANotificationServiceConvertUtil.stringToByte(sNotification.getLine2());                
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_THUMBNAIL:     // thumbnail
            {
                // The thumbnail is built from the bitmap that SANotificationServiceConfig returns
                // for the package and stored back with setThumbnail. Later calls for the same
                // notification then find it non-null and reuse it.
                if (sNotification.getThumbnail() == null) {
                    Bitmap bitmap = SANotificationServiceConfig.getThumbnailFromPackageName(sNotification.getPackage());
                    if (bitmap != null) {
                        SANotificationServiceLogger.d(TAG, "Creating Bitmap Noti source = "+sNotification.getSource());
                        // Source 2 gets the bitmap in its string form, turned into bytes; any
                        // other source gets the resized bitmap's bytes directly.
                        if (sNotification.getSource() == 2) {
                            sNotification.setThumbnail(SANotificationServiceConvertUtil.stringToByte(SANotificationServiceConvertUtil.convertResizeBitmapToString(bitmap)));
                        } else {
                            sNotification.setThumbnail(SANotificationServiceConvertUtil.convertResizeBitmapToByte(bitmap));                           
                        }
                        // The bitmap is recycled once converted, so only the converted bytes may
                        // be used after this point.
                        bitmap.recycle();
                    } else {
                        SANotificationServiceLogger.e(TAG, "Cannot find the bitmap from package name. bitmap != null");
                    } 
                }
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + ")");
                if (sNotification.getThumbnail() != null) {
                    SANotificationServiceLogger.d(TAG, "thumbnail size in bytes = " + sNotification.getThumbnail().length);
                } else {
                    SANotificationServiceLogger.d(TAG, "thumbnail is null");
                }
                // When no bitmap was found, this returns null, which makeAttribute turns into a
                // zero-length attribute, and the lookup is repeated on the next call.
                return sNotification.getThumbnail();
            }
            case SANotificationServiceConstants.AttributeType.APPLICATION_NAME:     // app name
            {
                SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+SANotificationServiceConfig.getAppNameFromPackageName(sNotification.getPackage()));
                return SANotificationServiceConvertUtil.stringToByte(SANotificationServiceConfig.getAppNameFromPackageName(sNotification.getPackage()));
            }
            case SANotificationServiceConstants.AttributeType.LAUNCH_APP_IN_ACC:
            {
                if(sNotification.getLaunchAccApplication() != null && sNotification.getLaunchAccApplication().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getLaunchAccApplication());
                    return SANotificationServiceConvertUtil.stringToByte(sNotification.getLaunchAccApplication());
                }
                else {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                    // An absent launch target is sent as the bytes of an empty string rather than
                    // as null, unlike the id and custom-field cases.
                    return SANotificationServiceConvertUtil.stringToByte("");
                }
            }
            case SANotificationServiceConstants.AttributeType.LAUNCH_APP_IN_HOST:
            {
                if(sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getLaunchApplication());
                    return SANotificationServiceConvertUtil.stringToByte(sNotification.getLaunchApplication());
                }
                else {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                    return SANotificationServiceConvertUtil.stringToByte("");
                }
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_ID:
            {            
                // -1 means there is no id; that case breaks out of the switch and returns null.
                if(sNotification.getNotificationID() != -1) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getNotificationID());
                    return SANotificationServiceConvertUtil.integerToByte(sNotification.getNotificationID());
                    }
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CUSTOM_FIELD1:
            {
                if(sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : private CustomField1");
                    SANotificationServiceLogger.privateDebug(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getCustomField1());
                    return SANotificationServiceConvertUtil.stringToByte(sNotification.getCustomField1());
                }
                break;

            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CUSTOM_FIELD2:
            {
                if(sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : private CustomField2");
                    SANotificationServiceLogger.privateDebug(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getCustomField2());
                    return SANotificationServiceConvertUtil.stringToByte(sNotification.getCustomField2());
                }
                break;
            }
            case SANotificationServiceConstants.AttributeType.ITEM_DB_ID:
            {
                if(sNotification.getAppliedItemDBID() != -1) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getAppliedItemDBID());
                    return SANotificationServiceConvertUtil.integerToByte(sNotification.getAppliedItemDBID());
                    }
                break;
            }
            case SANotificationServiceConstants.AttributeType.NOTIFICATION_CONTACT_NAME:
            {
                if(sNotification.getContactName() != null && sNotification.getContactName().length() > 0) {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : private ContactName");
                    SANotificationServiceLogger.privateDebug(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : "+sNotification.getContactName());
                    return SANotificationServiceConvertUtil.stringToByte(sNotification.getContactName());
                }
                else {
                    SANotificationServiceLogger.d(TAG, "- AttributeType : "+attributeType+" (" + SANotificationServiceConstants.AttributeType.toString(attributeType) + "),\tValue : (NULL)");
                    return SANotificationServiceConvertUtil.stringToByte("");
                }
            }
        }    
        SANotificationServiceLogger.d(TAG, "getDataByte is NULL, Wrong AttributeType");
        return null;        
    }
    
    /**
     * Returns how many leading bytes of data, header included, can be kept without exceeding
     * maxSize and without cutting a multi-byte sequence. It walks from offset 4 by the size
     * GetSyllableSize reads from each lead byte. Example with maxSize 10 and value bytes 0x41,
     * 0x42, 0xEA, 0xEA: the sizes 1, 1 and 3 reach 9, the next 3 would reach 12, so 9 is returned.
     * The result is at least 4 even when no value byte fits.
     */
    private int checkStringByte(int maxSize, byte[] data) {
        int currSize = 4;   //4 is the attribute header's length (Attribute Type 1byte + Data Length 3byte)
        while(currSize < data.length) {
            int syllableSize = GetSyllableSize(data[currSize]);
            if(currSize + syllableSize > maxSize) {
                break;
            }
            else {
                currSize += syllableSize;
            }            
        }       
        return currSize;
    }
    
    /**
     * Maps a lead byte to a sequence length: 0x00 to 0x7F gives 1, 0x80 to 0xBF gives 2, 0xC0 to
     * 0xFE gives 3 and 0xFF gives 4. Masking with 0xff makes negative bytes compare by their
     * unsigned value. Every byte falls in one of these ranges, so the result is always 1 to 4 and
     * the loop in checkStringByte always advances.
     */
    public int GetSyllableSize(byte data) {
        int dummyData = data & 0xff;
        
        return (dummyData <= 0x7f) ? 1 :(dummyData <= 0xbf) ? 2 : (dummyData <= 0xfe) ? 3 : (dummyData == 0xff) ? 4 : 0;
    }
    
    /**
     * Public entry point that only delegates to createPacket with the same arguments.
     */
    public void makeAndSendPacket(String wDeviceDest , SANotificationServiceSamsungNotification sNotification, SANotificationServiceNotiComponent nComponent ){
        createPacket(wDeviceDest, sNotification, nComponent);
    }
}
