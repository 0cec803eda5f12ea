/*
 * Decodes one cell broadcast page from its raw bytes into header fields, coding details and a text
 * body. A static factory creates an instance and calls parseCbPdu. That method reads the six
 * header octets through the inner CbPduParser in a fixed order, passes the data coding scheme
 * octet to parseDcs, and then decodes the user data from octet six on as GSM 7-bit packed or UCS2
 * text. The parser's cursor, mcur, is shared by these steps: each reader either peeks at it or
 * advances it, so the call order in parseCbPdu decides which octet each field comes from. A
 * runtime exception during parsing, such as reading past a too-short PDU, makes both factories
 * return null.
 */
package android.telephony.gsm;

import android.util.secutil.Log;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.IccUtils;

import java.io.UnsupportedEncodingException;

public class CbMessage
{
    //  Get the Page Number
    private byte mpage;
    /**
     * The page number is the high nibble of header octet five, so it ranges from 0 to 15.
     */
    public byte getPage(){
        return mpage;
    }

    // Stores the total number of pages
    private byte mtotalPages;
    /**
     * The total page count is the low nibble of the same octet; for 0x13 this message is page 1 of
     * 3.
     */
    public byte getCount(){
        return mtotalPages;
    }

    // Get the CB type
    EMSGSMS_CBMSG_TYPE mcbType;
    public int cbType;

    // Instance to the CbPduParser class
    CbPduParser p ;

    // Raw PDU bytes
    private byte[] mPdu;

    static final String TAG = "GSM";
    private static final String[] RAW_PROJECTION = {"data", "msgId"};
    private String mmessageBody;

    private boolean misUdhPresent;

    /**
     * The serial number is header octets zero and one read as one big-endian value, so its bits
     * overlap the geographic scope and the message code.
     */
    short msn ;

    public short getSn()
    {
        return msn;
    }

    short mmsgID ;

    public short getMsgId()
    {
        return mmsgID;
    }

    /**
     * Packs the message id into the upper 16 bits and the serial number into the lower 16; msgId
     * 0x1112 with serial 0x3456 gives 0x11123456. The mask keeps a negative short serial from
     * filling the upper half with sign bits.
     */
    public int getRefNum()
    {
        int refnum;
        refnum = mmsgID << 16 | (msn & 0xFFFF);
        return refnum;
    }

    /**
     * A page carries 82 user data octets, which hold at most 82*8/7 = 93 packed 7-bit characters.
     */
    private static final int MSGSMS_CB_PAGE_SIZE        = 82;
    private static final int MSGSMS_CB_PAGE_SIZE_MAX    = 93;
    private static final int MSGSMS_CB_PAGE_MAX         = 15;

    private byte[] miso639Lang;

    private boolean mbCompressed;
    private byte mpageLength;

    private byte mgeoScope;

    short mupdateNum;

    short mmsgCode ;
    private char mszPageData[];
    private boolean mfoundMatch = false;

    protected int mSimId;
    byte mtmTime[];


    //enumerations used
    private static final int eMSGSMS_CB_2G_GSM = 1;
    private static final int eMSGSMS_CB_3G_UMTS = 2;
    private static final int eMSGSMS_CB_INVALID = 3;

    private static int eMSGSMS_CB_UPDATENUM_OLD = -1;
    private static int eMSGSMS_CB_UPDATENUM_SAME = 0;
    private static int eMSGSMS_CB_UPDATENUM_NEW = 1;

    private static final int MSGSMS_CB_BUFFER_MAX_SIZE = 30;
    CbSettings.CB_SETTINGS_LANG_TYPE  language; // Language indicator
    MSGSMS_CB_CLASS_TYPE mclassType; // Message Class type
    MSGSMS_CB_ALPHABET_TYPE malphabetType; // Alphabet Type
    MSGSMS_CB_CODING_GROUP_TYPE mgroup; // Coding group type
    public String message; // Cell Broadcast message body
    public int message_length; // length of the cell Broadcast message


    // enums

    private enum EMSGSMS_CBMSG_TYPE
    {
        // general CBS
        eMSGSMS_CB_MSG_CBS,

        // SKT Schedule CB
        eMSGSMS_CB_MSG_SCHEDULE,

        // CBS41
        eMSGSMS_CB_MSG_CBS41,

        // JAVA appl. CB
        eMSGSMS_CB_MSG_JAVACBS,

        // error
        eMSGSMS_CB_MSG_INVALID,
    };


    private enum MSGSMS_CB_ALPHABET_TYPE
    {
        MSGSMS_CB_ALPHABET_GSM7BIT(0), // GSM 7 bit default alphabet
        MSGSMS_CB_ALPHABET_8BIT(1),	// 8-bit data
        MSGSMS_CB_ALPHABET_UCS2(2),	// 16-bit universal multiple-octet 2 coded character set
        MSGSMS_CB_ALPHABET_KSC5601(3), // KSC 5601-1987 standard
        MSGSMS_CB_ALPHABET_MAX(5),      // Alphabet Invalid
        ;
        int value;
        MSGSMS_CB_ALPHABET_TYPE(int EnumValue) {
            value = EnumValue;
        }
        public void setAlphabetType(int EnumValue) {
            value = EnumValue;
        }
        public int getAlphabetType() {
            return value;
        }
    }


    private enum MSGSMS_CB_CLASS_TYPE
    {
        MSGSMS_CB_CLASS_0(0), 	 // The message shall be immediately displayed, recieved in a specific SMS storage
        MSGSMS_CB_CLASS_1(1),	   // Device specific action: ME display,SIM download,Indicator set
        MSGSMS_CB_CLASS_2(2),	   // ( U)SIM specific action: Message forward,(U)SIM Download
        MSGSMS_CB_CLASS_3(3),	   // TE Specific action: TE deliver,MT forward
        MSGSMS_CB_CLASS_NONE(4),  // No message class information given
        MSGSMS_CB_CLASS_MAX(5);    // Invalid Message class type

        int value;
        MSGSMS_CB_CLASS_TYPE(int EnumValue) {
            value = EnumValue;
        }
        public void setClassType(int EnumValue) {
            value = EnumValue;
        }

    }

    private enum MSGSMS_CB_CODING_GROUP_TYPE
    {
        // Message handling type Alphabets
        MSGSMS_CB_CODGRP_SM_GENERAL_DCS,
        MSGSMS_CB_CODGRP_CB_GENERAL_LANG,
        MSGSMS_CB_CODGRP_CB_ALPHA,
        MSGSMS_CB_CODGRP_CB_RES1,
        MSGSMS_CB_CODGRP_CB_RES2,
        // Message has a message class
        MSGSMS_CB_CODGRP_SM_AUTO_DELETION,
        MSGSMS_CB_CODGRP_CB_GENERAL_DCS,
        MSGSMS_CB_CODGRP_SM_WAITING_DISCARD,
        MSGSMS_CB_CODGRP_SM_WAITING_STORE,
        MSGSMS_CB_CODGRP_SM_WAITING_STORE_UCS2,
        MSGSMS_CB_CODGRP_CB_WAP,
        //Message has message waiting indication group
        MSGSMS_CB_CODGRP_SM_CLASS_CODING,
        MSGSMS_CB_CODGRP_CB_CLASS_CODING,
        // Message transformation indication
        MSGSMS_CB_CODGRP_MAX // Invalid Coding Group type
    }

    /**
     * Creates a new CbMessage from the given PDU, or null if the
     * PDU could not be parsed.
     */
    public static CbMessage createFromPdu(byte[] pdu) {
        // Returns null instead of throwing when any runtime exception occurs during parsing, for
        // example when a PDU is shorter than its six header octets.
        try {
            CbMessage msg = new CbMessage();
            msg.parseCbPdu(pdu);
            return msg;
        } catch (RuntimeException ex) {
            Log.secD(TAG, "CB PDU parsing failed ");
            return null;
        }
    }

    /**
     * Same as createFromPdu, but the PDU arrives as a hex string and is converted to bytes first.
     */
    public static CbMessage newCBMessage (String data)
    {
        CbMessage msg ;
        try
        {
            msg = new CbMessage();
            msg.parseCbPdu(IccUtils.hexStringToBytes(data));
        }
        catch(RuntimeException ex)
        {
            Log.secD(TAG,"CB PDU parsing failed: ");
            msg= null;
        }
        return msg;
    }

    public int getLanguage()
    {
        return language.getLanguage();
    }

    /**
     * Returns 93 for GSM 7-bit text, which counts septets, and 82 for every other alphabet, which
     * counts octets.
     */
    public int getPageLength()
    {
        if(this.malphabetType ==  MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT)
        {
            return MSGSMS_CB_PAGE_SIZE_MAX;
        }
        else
        {
            return MSGSMS_CB_PAGE_SIZE;
        }
    }

    public String getMessageBody()
    {
        return mmessageBody;
    }

    /**
     * p is only set by parseCbPdu, so calling this on an instance that has not been parsed fails.
     */
    public byte[] getCbPdu()
    {
        return p.getCbPdu();
    }

    /**
     * Expects a six-octet header followed by user data. Each call replaces the previous parser and
     * the ISO 639 and time buffers.
     */
    public void parseCbPdu(byte[] pdu)
    {
        int iGarbageCnt=0;
        int iTmpLen=0;
        mPdu = pdu;
        miso639Lang = new byte [3];
        mtmTime = new byte [3];

        p = new CbPduParser(pdu);

        // The geographic scope only peeks at octet zero, so the message code can read that same
        // octet before it moves the cursor to one.
        mgeoScope = p.getGeoScope();
        mmsgCode = p.getMsgCode();

        // This read depends on the cursor already being at one, and it does not move the cursor.
        // The update number then consumes octet one.
        msn = p.getSerialNumber();
        mupdateNum = p.getUpdateNumber();

        mmsgID = p.getMsgId();

        byte dcs;
        // The message id has consumed octets two and three, so the coding scheme is octet four and
        // the page parameter is octet five; after both reads the cursor sits at six, the first
        // user data octet.
        dcs = p.getByte();
        byte pageParam;
        pageParam=p.getByte();
        mpage = (byte)((pageParam & 0xF0) >> 4);
        mtotalPages = (byte)(pageParam & 0x0F);

        // This must run before the user data is decoded, because the ISO 639 branch in parseDcs
        // peeks at the octets under the cursor.
        parseDcs(dcs,p);

        // Codes above 15 are replaced with the dummy language constant, so later code only sees
        // the values 0 to 15.
        if(language.getLanguage() > 15)
        {
            Log.secD(TAG, (new StringBuilder()).append("Default Case Received for CBLanguage").append(language).toString());
            Log.secD(TAG, (new StringBuilder()).append("No Support for Received CBLanguage so assaigned dummy").append(language).toString());
            language = CbSettings.CB_SETTINGS_LANG_TYPE.MSGSMS_CB_LANGUAGE_DUMMY;
        }

        if(malphabetType == MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT)
        {
            // Zero-byte pairs in the tail are taken off the length before the octets are converted
            // to septets. An 88-byte PDU with no such pairs gives (88-0-6)*8/7 = 93 septets.
            iGarbageCnt = p.getGarbageCnt(pdu.length);
            iTmpLen = (pdu.length - iGarbageCnt - 6)*8/7;
            mmessageBody = p.getUserDataGSM7Bit(iTmpLen);
        }
        else
        if(malphabetType == MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_8BIT)
        {
            // 8-bit data is not decoded into text, so the body stays null.
            mmessageBody = null;
        }
        else
        if(malphabetType == MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_UCS2)
        {
            // Every octet after the six-octet header is decoded as UCS2; an 88-byte PDU gives 82
            // octets, or 41 characters.
            iTmpLen = pdu.length - 6;
            mmessageBody = p.getUserDataUCS2(iTmpLen);
        }
        else
        {
            Log.secD(TAG, "default case");
        }
        Log.secD(TAG, "**********************************");
        Log.secD(TAG, (new StringBuilder()).append("mbCompressed = ").append(mbCompressed).toString());
        Log.secD(TAG, (new StringBuilder()).append("miso639Lang = ").append(miso639Lang).toString());
        Log.secD(TAG, (new StringBuilder()).append("misUdhPresent  = ").append(misUdhPresent).toString());
        Log.secD(TAG, (new StringBuilder()).append("msn  = ").append(msn).toString());
        Log.secD(TAG, (new StringBuilder()).append("mgeoScope  = ").append(mgeoScope).toString());
        Log.secD(TAG, (new StringBuilder()).append("mmsgCode  = ").append(mmsgCode).toString());
        Log.secD(TAG, (new StringBuilder()).append("mupdateNum  = ").append(mupdateNum).toString());
        Log.secD(TAG, (new StringBuilder()).append("mmsgID  = ").append(mmsgID).toString());
        Log.secD(TAG, (new StringBuilder()).append("mpage  = ").append(mpage).toString());
        Log.secD(TAG, (new StringBuilder()).append("mtotalPages  = ").append(mtotalPages).toString());
        Log.secD(TAG, (new StringBuilder()).append("messageBody  = ").append(mmessageBody).toString());
        Log.secD(TAG, "**********************************");
        return;
    }
    //Parse DCS and get details
    private void parseDcs(byte dcs, CbPduParser p)
    {


        mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_MAX;
        mclassType = MSGSMS_CB_CLASS_TYPE.MSGSMS_CB_CLASS_NONE;
        mbCompressed = false;

        malphabetType = MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT;
        language= CbSettings.CB_SETTINGS_LANG_TYPE.MSGSMS_CB_LANGUAGE_UNSPECIFIED;

        misUdhPresent = false;

        byte iGroup;
        // The coding group is the high nibble; 0x48 falls in group 4 and 0xF4 in group 15.
        iGroup = (byte)((dcs & 0xF0) >> 4);

        int iLang;
        int j = 0;

        switch(iGroup)
        {
        case 15: // 1111
            mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_SM_GENERAL_DCS;
            mclassType.setClassType(dcs & 0x03);
            if(mclassType == MSGSMS_CB_CLASS_TYPE.MSGSMS_CB_CLASS_0)
                mclassType = MSGSMS_CB_CLASS_TYPE.MSGSMS_CB_CLASS_NONE;
            // In group 15, bit 2 selects 8-bit data; otherwise the text is GSM 7-bit.
            malphabetType = ((dcs & 0x4) >> 2) == 1 ? MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_8BIT : MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT;
            break;
        case 14: // 1110
            mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_CB_WAP;
            break;
        case 0: // 0000
        case 2: // 0010
        case 3: // 0011
            mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_SM_GENERAL_DCS;

            // In groups 0, 2 and 3 the low nibble is the language code, and the alphabet stays GSM
            // 7-bit.
            iLang = (int)(dcs & 0x0F);
            // Picks the constant for the code; setting it on the shared constant would change
            // the language of every later page.
            for(CbSettings.CB_SETTINGS_LANG_TYPE lang : CbSettings.CB_SETTINGS_LANG_TYPE.values())
                if(lang.getLanguage() == iLang)
                    language = lang;
            break;
        case 4: // 0100
        case 5: // 0101
        case 6: // 0110
        case 7: // 0111
            mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_SM_GENERAL_DCS;
            if(1 == (dcs & 0x10))
            {
                mclassType.setClassType(dcs & 0x3);
            }
            else
            {
                mclassType = MSGSMS_CB_CLASS_TYPE.MSGSMS_CB_CLASS_NONE;
            }

            // Bit 0 marks the text as compressed.
            mbCompressed = 1 == (dcs & 0x1);

            // Bits 3 and 2 pick the alphabet: 0x48 gives (0x8)>>2 = 2, which is UCS2, and 0x44
            // gives 1, which is 8-bit.
            int alphabet = (dcs & 0xC) >> 2;
            malphabetType = alphabet == 1 ? MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_8BIT : alphabet == 2 ? MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_UCS2 : MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT;
            break;
        case 1: // 0001
            // Group 1 is decoded only for 0x10 and 0x11; for any other value in the group, the
            // language, alphabet and coding group keep their defaults.
            if(dcs != 0x10 && dcs != 0x11)
            {

                Log.secD(TAG, "No User Data Ptr for decoding ISO 639 language");
                miso639Lang[j] = 69; // 'E'
                miso639Lang[j] = 78; // 'N'
                miso639Lang[j] = 19;
            } else
            {
                mgroup = MSGSMS_CB_CODING_GROUP_TYPE.MSGSMS_CB_CODGRP_SM_GENERAL_DCS;
                // 0x11 means UCS2 and 0x10 means GSM 7-bit, and the low nibble, 0 or 1, is looked
                // up as the language code.
                malphabetType = 1 == (dcs & 0x1) ? MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_UCS2 : MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT;
                iLang = (int)(dcs & 0x0F);
                for(CbSettings.CB_SETTINGS_LANG_TYPE lang : CbSettings.CB_SETTINGS_LANG_TYPE.values())
                    if(lang.getLanguage() == iLang)
                        language = lang;
                // ISO 639 language code from the first two user data octets
                miso639Lang[j++] = (byte)(p.mpdu[p.mcur] & 0x7F);
                // The language code is packed as 7-bit characters. The second character takes its
                // low bit from bit 7 of the first octet and its upper six bits from the low six
                // bits of the second octet.
                miso639Lang[j] = (byte)((p.mpdu[p.mcur] & 0x80) >> 7);
                miso639Lang[j++] |= (byte)((p.mpdu[p.mcur+1] & 0x3F) << 1);
                // A carriage return follows the two characters. The cursor is not moved, so the
                // user data decode later starts at these same octets.
                miso639Lang[j++] = (byte) 13;
            }
            break;
        }
        // This maps the alphabet's number back to its constant: 1 is 8-bit, 2 is UCS2, and
        // anything else falls back to GSM 7-bit.
        if(malphabetType.getAlphabetType() == 1)
            malphabetType = MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_8BIT;
        else if(malphabetType.getAlphabetType() == 2)
            malphabetType = MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_UCS2;
        else
            malphabetType = MSGSMS_CB_ALPHABET_TYPE.MSGSMS_CB_ALPHABET_GSM7BIT;

        // These log lines only report the decoded coding scheme and do not change any state.
        Log.secD(TAG, (new StringBuilder()).append("malphabetType = ").append(malphabetType).toString());
        Log.secD(TAG, (new StringBuilder()).append("mgroup = ").append(mgroup).toString());
        Log.secD(TAG, (new StringBuilder()).append("mclassType = ").append(mclassType).toString());
        Log.secD(TAG, (new StringBuilder()).append("mbCompressed = ").append(mbCompressed).toString());
        Log.secD(TAG, (new StringBuilder()).append("language = ").append(language.getLanguage()).toString());
        Log.secD(TAG, (new StringBuilder()).append("misUdhPresent = ").append(misUdhPresent).toString());


    }

    public int getSimIdentifier(){
        return mSimId;
    }

    public void setSimIdentifier(int id){
        mSimId=id;
    }


    /**
     * Reads the header fields and user data from one PDU, using mcur as a read position that some
     * readers advance and others only peek at.
     */
    class CbPduParser
    {
        int mcur;
        byte mpdu[];
        /**
         * This value is never changed from zero, so the 7-bit decode always starts at a septet
         * boundary of the cursor octet.
         */
        int mUserDataSeptetPadding;

        CbPduParser(String s)
        {
            this(IccUtils.hexStringToBytes(s));
        }

        CbPduParser(byte pdu[])
        {
            mpdu = pdu;
            mcur = 0;
            mUserDataSeptetPadding = 0;

        }
        /**
         * Returns the enclosing message's stored PDU, not this parser's own array.
         */
        byte [] getCbPdu()
        {
            return mPdu;
        }
        byte getByte()
        {
            return (byte)(255&mpdu[mcur++]);
        }

        /**
         * Takes the top two bits of the current octet without advancing; 0xC0 gives scope 3.
         */
        byte getGeoScope()
        {
            int iRtn = 255&mpdu[mcur];
            byte geoScope = (byte)((iRtn&0xC0) >> 6);
            return (byte)geoScope;
        }
        short getSerialNumber()
        {
            return (short)((255&mpdu[mcur-1])<<8 | (255&mpdu[mcur]));
        }
        /**
         * Only the low nibble of octet one is kept, so the update number ranges from 0 to 15.
         */
        short getUpdateNumber()
        {
            short updateNum = (short)(255&mpdu[mcur++]);
            return (short)(updateNum & 0x0F);
        }
        short getMsgId()
        {
            // The two reads run left to right, giving a big-endian value from the next two octets;
            // 0x11 0x12 gives 0x1112.
            return (short)(((255&mpdu[mcur++])<<8) | (255&mpdu[mcur++]));
        }
        short getMsgCode()
        {
            // Builds a 10-bit code. Bits 5 to 4 of octet zero become bits 9 to 8, its low nibble
            // becomes bits 7 to 4, and the high nibble of octet one becomes bits 3 to 0. For 0x12
            // 0x34 that is 0x100 | 0x20 | 0x3 = 0x123.
            short msgCode = (short)((255&mpdu[mcur] & 0x30)<<4);
            msgCode |= (short)((255&mpdu[mcur++] & 0x0F) << 4);
            msgCode |= (short)((255&mpdu[mcur] & 0xF0) >> 4);
            return msgCode;
        }

        // Counts pairs of consecutive zero bytes from the current position
        private int getGarbageCnt(int length)
        {

            int cnt = 0;
            // Counts overlapping zero pairs from the cursor to the given length, so four trailing
            // zero bytes count as three.
            for(int i = mcur; i < length; i++){
                if(mpdu[i-1]==0 && mpdu[i]==0)
                {
                    cnt++;
                }
            }
            return cnt;
        }


        private String getUserDataGSM7Bit(int septetCount)
        {
            String ret;
            // Unpacks the given number of septets starting at the cursor octet.
            ret = GsmAlphabet.gsm7BitPackedToString(mpdu, mcur, septetCount,mUserDataSeptetPadding);

            // Advances by whole octets only; 93 septets move the cursor 93*7/8 = 81 octets.
            mcur += (septetCount * 7) / 8;
            return ret;
        }

        private String getUserDataUCS2(int byteCount)
        {
            Log.secD("GSM","Entered getUserDataUCS2 method");
            String ret;

            try
            {
                // Java's UTF-16 decoder reads big-endian unless a byte order mark at the start
                // says otherwise; an odd byteCount leaves a trailing half character.
                ret = new String(mpdu, mcur, byteCount, "utf-16");
            }
            catch(UnsupportedEncodingException ex)
            {
                ret = "";
                Log.secD ("GSM", "implausible UnsupportedEncodingException");
            }
            // The cursor moves even when decoding falls back to an empty string.
            mcur += byteCount;
            return ret;
        }
    }
}
