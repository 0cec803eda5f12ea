/*
 * Holds packet header values (protocol version, urgent flag, type, category, app id, device id and
 * sequence number) as plain ints. Each one is read and written through its own getter and setter
 * pair, with no checks or conversion. Every field starts at 0 and stays 0 until its setter is
 * called.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

public class SANotificationServicePacketHeaderInformation {
    /**
     * Values are stored exactly as given. The widths the packed header gives these values, such as
     * one byte for the category or two bytes for the app id, are not enforced here.
     */
    private int header_ProtocolVersion  = 0;
    private int header_Urgent    = 0;
    private int header_Type    = 0;
    private int header_CategoryID       = 0;
    private int header_AppId            = 0;
    private int header_DevID            = 0;
    private int header_SequenceNumber   = 0;
    
    public SANotificationServicePacketHeaderInformation(){}
     
    public int getHeader_ProtocolVersion() {
        return header_ProtocolVersion;
    }
    
    public void setHeader_ProtocolVersion(int headerProtocolVersion) {
        this.header_ProtocolVersion = headerProtocolVersion;
    }
    
    
    public int getHeader_Urgent() {
        return header_Urgent;
    }
    
    public void setHeader_Urgent(int header_Urgent) {
        this.header_Urgent = header_Urgent;
    }

    /**
     * @return the packetType
     */
    public int getHeader_Type() {
        return header_Type;
    }

    /**
     * @param header_Type the packetType to set
     */
    public void setHeader_Type(int header_Type) {
        this.header_Type = header_Type;
    }

    public int getHeader_CategoryID() { 
        return header_CategoryID;
    }

    public void setHeader_CategoryID(int header_CategoryID) {
        this.header_CategoryID = header_CategoryID;
    }

    /**
     * @return appId
     */
    public int getHeader_AppId() {
        return header_AppId;
    }

    /**
     * @param header_AppId the appId to set
     */
    public void setHeader_AppId(int header_AppId) {
        this.header_AppId = header_AppId;
    }

    /**
     * @return devID
     */
    public int getHeader_DevID() {
        return header_DevID;
    }

    /**
     * @param header_DevID the devID to set
     */
    public void setHeader_DevID(int header_DevID) { 
        this.header_DevID = header_DevID;
    }

    /**
     * @return sequenceNumber
     */
    public int getHeader_SequenceNumber() {
        return header_SequenceNumber;
    }

    /**
     * @param header_SequenceNumber the sequenceNumber to set
     */
    public void setHeader_SequenceNumber(int header_SequenceNumber) {
        this.header_SequenceNumber = header_SequenceNumber;
    }
}
