package com.samsung.accessory.emailnotiprovider.backend;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.secutil.Log;

import com.samsung.accessory.emailnotiprovider.datamodel.NotificationJsonDataModel.PhoneNumberList;
import com.samsung.accessory.emailnotiprovider.datastructures.NotificationDataStructure;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class DataEmail { 
    
    private static final String TAG = "EmailNotiProvider - EmailService";
    private static final String EMAIL_URI   = "content://com.android.email.provider/";

    // Notification id minus this base gives the account id
    private static final int NOTIFICATION_ID_BASE = 0x40000000;

    private static final int MAX_MSG_LENGTH = 500;
    
    public int mItemId = -1;    
    private ContentResolver mContent = null;
    public static int easCount = 0;
        
    public DataEmail(Context context) {        
        mContent = context.getContentResolver();
    }
    
    @SuppressLint("DefaultLocale")
    public ArrayList<NotificationDataStructure> getDetails(int[] listId,String PkgName, int NotificationId) {
                    
        final String  id = "_id";
        final String  subject = "subject";
        final String  to = "toList";
        final String  from = "fromList";
        final String  read = "flagRead";        
        final String  flag = "flagLoaded";
        final String  snippet = "snippet";
        final String  Date = "timeStamp";
        final String  mailboxKey = "mailboxKey";
        
        final String  messageKey = "messageKey";
        final String  textContent = "textContent";
        final String  htmlContent = "htmlContent";

        ArrayList<NotificationDataStructure> mDetailsList = new ArrayList<NotificationDataStructure>();
        
        int maxLoop = listId.length;
        if(maxLoop > 20)
            maxLoop = 20;
        
        for (int index = 0; index < maxLoop; index++) {
            String Subject = null;
            String To = null;
            String From = null;
            boolean read_status = false;
            int flag_status = 0;
            String snippetSubs = null;
            Cursor cursor = null;
            long Datemail = 0;
            
            // Mail string
            String textMsg = "";
            String htmlMsg = null;
            String textContent_ = "";           //  for sending result
            boolean htmlContent_ = false;       //  for sending result
            
            mItemId = listId[index];
            NotiLogs.LogD(TAG, "getDetails:: " + listId[index]);
            String uri = EMAIL_URI + "message/";
            Uri queryUri = Uri.parse(uri);

            try {
                cursor = mContent
                        .query(queryUri, null, id + " = " + mItemId, null,
                                null);
            } catch (Exception e) {
                Log.e(TAG, "Exeption = " + e.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                        cursor = null;
                    } catch (Exception ex) {
                        Log.e(TAG, "Exception = " + e.toString());
                        cursor = null;
                    }
                }
            }

            if (cursor != null && cursor.moveToFirst()) {
                Subject = cursor.getString(cursor.getColumnIndex(subject));
                To = cursor.getString(cursor.getColumnIndex(to));
                From = cursor.getString(cursor.getColumnIndex(from));
                read_status = (cursor.getInt(cursor.getColumnIndex(read)) == 1) ? true
                        : false;
                flag_status = cursor.getInt(cursor.getColumnIndex(flag));
                snippetSubs = cursor.getString(cursor.getColumnIndex(snippet));
                
                Cursor mailboxCursor = getMailboxInfo(cursor.getInt(cursor.getColumnIndex(mailboxKey)));
                
                if(mailboxCursor != null)
                    mailboxCursor.close();

                Datemail = cursor.getLong(cursor.getColumnIndex(Date));

                if (cursor != null)
                    cursor.close();
                
                ////////////////// From here, is for reading each mail text 
                uri =EMAIL_URI + "body";
                queryUri = Uri.parse(uri);
                
                try {
                    cursor = mContent
                            .query(queryUri, null, messageKey + "=" + mItemId, null,
                                    null);
                } catch (Exception e) {
                    Log.e(TAG, "Exeption = " + e.toString());
                    if (cursor != null) {
                        try {
                            cursor.close();
                            cursor = null;
                        } catch (Exception ex) {
                            Log.e(TAG, "Exception = " + e.toString());
                            cursor = null;
                        }
                    }
                }
                                
                if(cursor != null && cursor.moveToFirst()){
                    textMsg = cursor.getString(cursor.getColumnIndex( textContent ));
                    htmlMsg = cursor.getString(cursor.getColumnIndex( htmlContent ));
                    //Check wether email contains image or not
                    if(htmlMsg != null) {
                        htmlContent_ = parseHtmlATag(htmlMsg.toUpperCase());
                        if(htmlContent_) {
                            Log.d(TAG, "body has image");
                        } else {
                            Log.d(TAG, "body does not contain image");
                        }
                        
                    }
                }               
                if(textMsg == null) {
                    textContent_ = (snippetSubs != null) ? snippetSubs : "";
                } else {
                    textContent_ = textMsg;
                }
                //Check attached count
                int attCount = countAttachments(mItemId, NotificationId);
                
                boolean num = isMaxMsgLength(textContent_);
                if(num){
                    char[] tempString = (textContent_.toString()).toCharArray();
                    char[] tmpContent = new char[ MAX_MSG_LENGTH ];
                    for( int i = 0 ; i < MAX_MSG_LENGTH ; i++){
                        tmpContent[i] = tempString[i];
                    }
                    String tmpBuf = new String(tmpContent, 0, tmpContent.length);
                    textContent_ = tmpBuf + "<tag:thisisover500>";
                    Log.v( TAG, ">>> textContent " + textContent_ );
                }
                //Get account name for the particular mail
                String accountName = getAccountName(NotificationId);
                
                    Log.d(TAG, "Subject = " + Subject);
                    Log.d(TAG, "To = " + To);
                    Log.d(TAG, "From = " + From);
                    Log.d(TAG, "read_status = " + read_status);
                    Log.d(TAG, "flag = " + flag_status);
                    Log.d(TAG, "snippet = " + snippetSubs);
                    Log.d(TAG, "Date = " + Datemail);
                    Log.d(TAG, "textContent = " + textContent_);
                    Log.d(TAG, "bodyHasImage = " + htmlContent_);
                    Log.d(TAG, "accountName = " + accountName);
                    
                    NotificationDataStructure mDataEmailItem = new NotificationDataStructure();
                    
                    int contactId = -1;
                    contactId = getContactId(From);
                    mDataEmailItem.setPkgName(
                            SAEmailProviderImpl.mAppsMap.convertToUnifiedName(PkgName));
                    mDataEmailItem.setItemId(mItemId);
                    mDataEmailItem.setTime(Datemail);
                    mDataEmailItem.setContactName("");
                    mDataEmailItem.setMainText(Subject);
                    mDataEmailItem.setPhoneNumber(null);
                    mDataEmailItem.setTextMessage(textContent_);
                    mDataEmailItem.setEmailAddr(From);
                    mDataEmailItem.setAttachedNum(attCount);
                    mDataEmailItem.setPhoto("");
                    mDataEmailItem.setLaunchIntent("com.android.email");
                    mDataEmailItem.setLaunchToAccIntent("");
                    mDataEmailItem.setHasImage(htmlContent_);
                    mDataEmailItem.setAccountName(accountName);
                    mDataEmailItem.setIsEASField(isEASAccount(NotificationId));
                    mDataEmailItem.setIsITPolicyField(isITPolicyAccount(NotificationId));              
                    mDataEmailItem.setPhoneNumber(getAllPhoneNumber(contactId));                   
                    mDataEmailItem.setContactName(getName(contactId));
                    mDataEmailItem.setNotificationId(NotificationId);                    
                    mDataEmailItem.setAccountId(NotificationId - NOTIFICATION_ID_BASE);
                    mDataEmailItem.setTypeDistinguish(false);
                    mDetailsList.add(mDataEmailItem);

                    if (cursor != null)
                        cursor.close();
            }
        }//for
        return mDetailsList;
    }
            
    private Cursor getMailboxInfo(int id) {
        final String  mailboxKey = "_id";       
        String uri = EMAIL_URI + "mailbox/";
        Cursor cursor = null;
        Uri queryUri = Uri.parse(uri);
        try {
            cursor = mContent
                    .query(queryUri, null, mailboxKey+" ="+id, null,
                            null);
        } catch (Exception e) {
            Log.e(TAG, "getMailboxInfo Exeption = " + e.toString());
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception ex) {
                    Log.e(TAG, "cursor Exeption = " + ex.toString());
                    cursor = null;
                }
            }
        }
        
        return cursor;
    }
    
    private int countAttachments(int msgId, int NotificationId){
        final String messageId = "messageKey";
        final String isInline = "isInline";
        String uri = EMAIL_URI+"attachment";
        Uri queryUri = Uri.parse(uri);  
        Cursor cursorAtt = null;
        try {
            if(isEASAccount(NotificationId)){
                cursorAtt = mContent
                        .query(queryUri, null, messageId + "=" + msgId + " AND " + isInline + " != 1", null,
                                null);
            }
            else{
                cursorAtt = mContent
                        .query(queryUri, null, messageId + "=" + msgId, null,
                                null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exeption = " + e.toString());
            if (cursorAtt != null) {
                try {
                    cursorAtt.close();
                    cursorAtt = null;
                } catch (Exception ex) {
                    Log.e(TAG, "Exeption = " + ex.toString());
                    cursorAtt = null;
                }
            }
        }   
        int ret = 0;
        if(cursorAtt != null){ 
            ret = cursorAtt.getCount();
        }
        if(cursorAtt != null)
            cursorAtt.close();
        return ret;
    }

    private boolean parseHtmlATag(String htmlBody) { 
        Log.d(TAG, "parseHtmlATag enter");
        if(htmlBody != null) {
            String REG_EXPRE_FOR_IMG = "<IMG+.*?>";
            Pattern p = Pattern.compile(REG_EXPRE_FOR_IMG);
            Matcher m = p.matcher(htmlBody);
            
            while (m.find()) { 
                Log.d(TAG, "while enter");
                String imgTag = m.group();
                if (null != imgTag) {
                    Log.d(TAG, "if enter");
                    if (imgTag.contains("SRC=\"") || imgTag.contains("SRC='")) {
                        Log.d(TAG, "returning true");
                        return true;
                    }
                }
            }
        }
        return false;
    }    
    
    public String getAccountName(int notiID){

        String accountName = "";
        int accountId = notiID - NOTIFICATION_ID_BASE;
        Log.d(TAG, "Account ID : " + accountId + " notiID : " + notiID);
        final String accId = "_id";
        final String emailAddr = "emailAddress";
        Cursor cursor = null;
        String uri = EMAIL_URI + "account/";
        Uri queryUri = Uri.parse(uri);
        try {
            cursor = mContent
                    .query(queryUri, null, accId+" ="+accountId, null,
                            null);
            
            if ( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                accountName = cursor.getString(cursor.getColumnIndex(emailAddr));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        
        return accountName;
    }

    public boolean isITPolicyAccount( int notiID) {
        final String accId = "account_id";
        final String policyVal = "name";
        final String value = "value";
        boolean isITPolicy = false;
        int accountId = notiID - NOTIFICATION_ID_BASE;
        Cursor cursor = null;
        String uri = EMAIL_URI + "policies/";
        Uri queryUri = Uri.parse(uri);
        
        try {
            cursor = mContent.query(queryUri, null, 
                    accId+" ="+accountId +" AND "+ policyVal +" = 'PasswordMode'"
                    , null, null);
            
            if ( cursor.getCount() > 0 ) {
                cursor.moveToFirst();                
                    int valReq = cursor.getInt(cursor.getColumnIndex(value));
                    if(valReq > 0) { 
                        isITPolicy = true;
                    } else {
                        isITPolicy = false;
                    }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        
        return isITPolicy;
    }
       
    public boolean isEASAccount(int notiID) {
        final String idVal = "_id";     
        final String hostAuthId = "hostAuthKeyRecv";        
        final String protocolVal = "protocol";
        final String eas = "eas";
        boolean isEAS = false;
        int accountId = notiID - NOTIFICATION_ID_BASE;
        Log.d(TAG, "Account ID : " + accountId + " notiID : " + notiID);
        
        String uri = EMAIL_URI + "account/";
        String uri2 = EMAIL_URI + "hostauth/";

        Uri queryUri = Uri.parse(uri);
        Uri queryUri2= Uri.parse(uri2);
        
        Cursor cursor = null;
        Cursor hostAuthCursor = null;
        
        try {
            cursor = mContent.query(queryUri, null, 
            			idVal+" ="+accountId, null, null);
            
            if ( cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                long authKeyValue = 
                		cursor.getLong(cursor.getColumnIndex(hostAuthId));
                
                hostAuthCursor = mContent.query(
                		queryUri2, null, idVal+" ="+authKeyValue, null, null);
                
                if ( hostAuthCursor.getCount() > 0 ) {
                    hostAuthCursor.moveToFirst();
                    String pValue = 
                    		hostAuthCursor.getString(hostAuthCursor.getColumnIndex(protocolVal));
                    if(eas.equals(pValue)) {
                        isEAS = true;
                    } else{
                      isEAS = false;
                    }
                }
            }
        } catch(Exception e){
          e.printStackTrace();
        
        } finally{
        	if (cursor != null && !cursor.isClosed()){
        		cursor.close();
        	}
        	if (hostAuthCursor != null && !hostAuthCursor.isClosed()){
        		hostAuthCursor.close();
        	}
        }
        
        Log.d(TAG, "unAvailable Mail " + isEAS);
        
        return isEAS;
    }
    
    public int getContactId(final String emailAddr){  
        Log.d(TAG,"emailAddr::"+emailAddr); 
        String str=null;
        if(emailAddr !=null){
        String From[] = emailAddr.split("\u0002");
        str = From[0];
        Log.d(TAG,"emailAddr::"+str); 
        }
        final String[] PROJECTION = {
            CommonDataKinds.Email.CONTACT_ID
        };
        
        final String SELECTION = Email.ADDRESS + " LIKE ?";
               
        final Cursor cur = mContent.query(
            Email.CONTENT_URI, 
            PROJECTION, 
            SELECTION, 
            new String[] { String.valueOf(str) }, 
            null);
                
        if (cur != null) {
            try {                    
                if (cur.moveToNext()) {
                    int columnIndex = 
                            cur.getColumnIndex(CommonDataKinds.Email.CONTACT_ID);
                    Log.d(TAG,"columnIndex = "+columnIndex);
                    int contactId = cur.getInt(columnIndex);
                    
                    Log.d(TAG,"contactId = "+contactId);
                    return contactId;
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return -1;
    }
    
    public ArrayList<PhoneNumberList> getAllPhoneNumber(final int contactId) {
        Log.d(TAG,"contactId:"+contactId);
        String number;
        String type, custormLable;
        ArrayList<PhoneNumberList> mPhoneNumberList = new ArrayList<PhoneNumberList>();
        PhoneNumberList PhoneNumberDS; 
        if(contactId >= 0){
	        final String[] PROJECTION = {              
	            CommonDataKinds.Phone.NUMBER,
	            CommonDataKinds.Phone.TYPE,
	            CommonDataKinds.Phone.LABEL, 
	        };
	        final String SELECTION = Phone.CONTACT_ID + "='" + contactId + "'";
	        
	        final Cursor phoneCursor = mContent.query(
	            CommonDataKinds.Phone.CONTENT_URI, 
	            PROJECTION, 
	            SELECTION, 
	            null, 
	            null);
	        
	        while (phoneCursor.moveToNext()) {
	            PhoneNumberDS  = new PhoneNumberList();
	            number = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
	            NotiLogs.LogD(TAG, "number : " + number);
	            if(number == null) {
	                PhoneNumberDS.setMsgNumber("");
	                PhoneNumberDS.setMsgType("");
	                mPhoneNumberList.add(PhoneNumberDS);
	                break;
	            }
	            type = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.TYPE));  
	            custormLable = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.LABEL)); 
	            
	            PhoneNumberDS.setMsgNumber(number);
	            // Custom type: use the user-defined label instead
	            if("0".equals(type)){

	                type = custormLable;
	               
		            }
	                          
	            PhoneNumberDS.setMsgType(type);
	            Log.d(TAG, "type : "+type + "__number : " + number + "__custorm:" +custormLable);
	            mPhoneNumberList.add(PhoneNumberDS);
	                                 
	        }
	        if (phoneCursor != null) {
	            phoneCursor.close();
	        }
        }else{
        	   PhoneNumberDS = new PhoneNumberList();
        	   PhoneNumberDS.setMsgNumber("");
               PhoneNumberDS.setMsgType("");
               mPhoneNumberList.add(PhoneNumberDS);
        }
        return mPhoneNumberList; 
    }

    public String getName(final int contactId) {
        String name = "";
        
        if(contactId >= 0){
        final String[] NAME_PROJECTION = {
            Contacts.DISPLAY_NAME,               
        };
        final String SELECTION = Contacts._ID + "='" + 
        		(long) contactId + "'";
        
        final Cursor cursor = mContent.query(
            Contacts.CONTENT_URI, 
            NAME_PROJECTION, 
            SELECTION, 
            null, 
            null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                	int columnIndex = 
            				cursor.getColumnIndex(Contacts.DISPLAY_NAME);                
                    name = cursor.getString(columnIndex);
                    if (null == name) {
                        name = "";
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            
        }
    }
        return name;      
    }
    
    private boolean isMaxMsgLength( String msg ) {
        return ( msg.length() > MAX_MSG_LENGTH ) ? true : false;
    }
}
