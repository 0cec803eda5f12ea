/*
 * Turns a request, given as an application name, a request type and a JSON array of items, into an
 * Intent that opens the matching screen in a phone app. getIntent maps the name through
 * Model.Applications and reads the item id with getItemId. For message types it asks the telephony
 * provider for the conversation, through getThreadId or queryThreadExist, and picks a conversation
 * view, a missed-message action or the plain launcher. Every message-type intent is then pinned to
 * the messaging package. Unmatched types or missing ids give back an empty Intent rather than
 * null.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import com.samsung.accessory.sacontextprovider.datamodel.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHandler {
   private static final String TAG = "ActivityHandler";
   /**
    * Thread listing URI with the "simple=true" query parameter; queryThreadExist queries it to
    * test whether a thread id exists.
    */
   public static final Uri sAllThreadsUri = Telephony.Threads.CONTENT_URI.buildUpon().
         appendQueryParameter("simple", "true").build();

   /**
    * Always returns a new Intent, which stays without action or data when the request type does
    * not fit the app or no item id is found. isCover only matters for the message types with a
    * resolved thread.
    */
   public static Intent getIntent(Service svc, String app, Model.RequestType reqType, JSONArray jItemsArr, boolean isCover){
      Log.d(TAG, "getIntent : application = " + app);
      Model.Applications appName = Model.Applications.getName(app);
      Intent intent = new Intent();

      switch(appName) {
         case CONTACTS:
            if (reqType == Model.RequestType.FAVORITES) {
               intent.setAction("com.android.contacts.action.LIST_STARRED");
            } else if (reqType == Model.RequestType.DETAIL_VIEW) {
               String itemId = getItemId(jItemsArr);
               if (itemId != null) {
                  intent.setAction(Intent.ACTION_VIEW);
                  intent.setClassName("com.android.contacts", "com.android.contacts.activities.ContactDetailActivity");
                  Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(itemId));
                  intent.setData(contactUri);
               }
            }
            break;

         case PHONE:
            // Only HISTORY sets an action; any other phone request leaves the intent empty.
            if (reqType == Model.RequestType.HISTORY)
               intent.setAction("com.android.phone.action.RECENT_CALLS");
            break;

         case CALENDAR:
            // The id is read for every calendar request type, so ACTION_VIEW is set even when the
            // type is neither task nor event, and then no data is attached.
            String itemId = getItemId(jItemsArr);
            if (itemId != null) {
               intent.setAction(Intent.ACTION_VIEW);
               if (reqType == Model.RequestType.DETAIL_VIEW_TASK) {
                  intent.setClassName("com.android.calendar", "com.android.calendar.task.TaskInfoActivity");
                  intent.setData(Uri.parse("content://com.android.calendar/tasks/" + itemId));
               } else if (reqType == Model.RequestType.DETAIL_VIEW_EVENT){
                  Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.valueOf(itemId));
                  intent.setData(eventUri);
               }
            }
            break;

         case EMAIL:
            if (reqType == Model.RequestType.DETAIL_VIEW) {
               itemId = getItemId(jItemsArr);
               if (itemId != null) {
                  intent.setAction(Intent.ACTION_VIEW);
                  intent.setClassName("com.android.email", "com.android.email.activity.Welcome");
                  intent.setType("vnd.android.cursor.item/email");
                  // The message id goes in as a long extra, so the id string must be numeric.
                  intent.putExtra("com.android.email.MessageView_message_id", Long.valueOf(itemId));
                  intent.putExtra("com.android.email.LogProvider", "com.android.email.LogProvider");
               }
            }
            break;

         case ACCUWEATHER:
            if (reqType == Model.RequestType.DETAIL_VIEW) {
               // No item id is needed; the extra is a fixed string.
               intent.setAction("com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
               intent.putExtra("searchlocation", "cityId:current");
            }
            break;

         case CB_MSG:
            if (reqType == Model.RequestType.DETAIL_VIEW) {
               itemId = getItemId(jItemsArr);
               if (itemId != null) {
                  Uri uri = Telephony.Sms.CONTENT_URI;
                  // getThreadId reads the result by the thread_id column name, so the projection
                  // has to supply that column.
                  final String[] CB_THREAD_ID_PROJECTION = { Telephony.Sms.THREAD_ID };
                  long threadId = getThreadId(svc, uri.buildUpon().appendPath(itemId).build(),
                                              CB_THREAD_ID_PROJECTION, null, null);
                  Log.d(TAG, "cb msg threadId " + threadId);
                  // A found thread (id above 0) with isCover gives the missed-message action. A
                  // found thread otherwise opens the conversation, for example
                  // .../conversations/12. Not found (-1) falls back to the launcher intent.
                  if ((threadId > 0) && isCover) {
                     setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                  } else if (threadId > 0) {
                     intent.setAction(Intent.ACTION_VIEW);
                     uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                     uri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
                     intent.setData(uri);
                  } else {
                     setDefaultMessageIntent(intent);
                  }
               }
            }
            break;

         case CMAS:
            if (reqType == Model.RequestType.DETAIL_VIEW) {
               itemId = getItemId(jItemsArr);
               if (itemId != null) {
                  // CMAS rows are read from a joined query, so the selection binds the same item
                  // id to both sms._id and cmas.sms_id.
                  Uri uri = Uri.parse("content://sms/cmas");
                  final String[] CMAS_THREAD_ID_PROJECTION = { "cmas.thread_id" };
                  long threadId = getThreadId(svc, uri.buildUpon().appendPath(itemId).build(),
                          CMAS_THREAD_ID_PROJECTION, "sms._id = ? and cmas.sms_id = ?", new String[] {itemId, itemId});
                  Log.d(TAG, "cmas threadId " + threadId);
                  if ((threadId > 0) && isCover) {
                     setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                  } else if (threadId > 0) {
                     intent.setAction(Intent.ACTION_VIEW);
                     uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                     uri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
                     intent.setData(uri);
                  } else {
                     setDefaultMessageIntent(intent);
                  }
               }
            }
            break;

         case MMS:
            if (reqType == Model.RequestType.DETAIL_VIEW) {
               itemId = getItemId(jItemsArr);
               if (itemId != null) {
                   // Same resolution as SMS, but against the MMS provider URI and its thread id
                   // column.
                   Uri uri = Telephony.Mms.CONTENT_URI;
                   final String[] MMS_THREAD_ID_PROJECTION = { Telephony.Mms.THREAD_ID };
                   long threadId = getThreadId(svc, uri.buildUpon().appendPath(itemId).build(),
                           MMS_THREAD_ID_PROJECTION, null, null);
                   Log.d(TAG, "mms threadId " + threadId);
                   if ((threadId > 0) && isCover) {
                      setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                   } else if (threadId > 0) {
                      intent.setAction(Intent.ACTION_VIEW);
                      uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                      uri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
                      intent.setData(uri);
                   } else {
                      setDefaultMessageIntent(intent);
                   }
               }
            }
            break;

            case SMS:
               if (reqType == Model.RequestType.DETAIL_VIEW) {
                  itemId = getItemId(jItemsArr);
                  if (itemId != null) {
                     Uri uri = Telephony.Sms.CONTENT_URI;
                     final String[] SMS_THREAD_ID_PROJECTION = { Telephony.Sms.THREAD_ID };
                     long threadId = getThreadId(svc, uri.buildUpon().appendPath(itemId).build(),
                             SMS_THREAD_ID_PROJECTION, null, null);
                     Log.d(TAG, "sms threadId " + threadId);
                     if ((threadId > 0) && isCover) {
                         setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                     } else if (threadId > 0) {
                         intent.setAction(Intent.ACTION_VIEW);
                         uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                         uri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
                         intent.setData(uri);
                     } else {
                        setDefaultMessageIntent(intent);
                     }
                  }
               }
               break;

            case WAP_PUSH:
               if (reqType == Model.RequestType.DETAIL_VIEW) {
                  itemId = getItemId(jItemsArr);
                  if (itemId != null) {
                     // WAP push rows live under a path of the combined MMS/SMS provider; the
                     // lookup then follows the SMS pattern.
                     Uri uri = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages");
                     final String[] WAPPUSH_THREAD_ID_PROJECTION = { Telephony.Mms.THREAD_ID };
                     long threadId = getThreadId(svc, uri.buildUpon().appendPath(itemId).build(),
                             WAPPUSH_THREAD_ID_PROJECTION, null, null);
                     Log.d(TAG, "wap push threadId " + threadId);
                     if ((threadId > 0) && isCover) {
                         setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                     } else if (threadId > 0) {
                         intent.setAction(Intent.ACTION_VIEW);
                         uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                         uri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
                         intent.setData(uri);
                     } else {
                        setDefaultMessageIntent(intent);
                     }
                  }
               }
               break;
            case DIRECTDISPLAYMESSAGE:
               if (reqType == Model.RequestType.DETAIL_VIEW) {
                 itemId = getItemId(jItemsArr);
                 Log.d(TAG, "directDisplayMessage threadId " + itemId);
                 // Here the item id is already a thread id, so no lookup is made; the thread only
                 // has to exist. A missing id or an absent thread gives the launcher intent.
                 if (itemId != null && queryThreadExist(Long.valueOf(itemId), svc)) {
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
                    uri = uri.buildUpon().appendPath(itemId).build();
                    intent.setData(uri);
                 } else {
                    setDefaultMessageIntent(intent);
                 }
               }
               break;

          case SVOICE:
             // Request type and items are ignored; the intent targets a fixed action and package.
             intent.setAction("com.svoice.action.smartrelay");
             intent.setPackage("com.samsung.svoiceprovider");
             break;

          // Mobile My Single
          case MOBILEMYSINGLE:
             if (reqType == Model.RequestType.DETAIL_VIEW) {
                String itemsId = getItemId(jItemsArr);
                if(itemsId != null) {
                   // Integer.valueOf needs an id within int range; any value other than -999 is
                   // treated as a mail id.
                   if(Integer.valueOf(itemsId) == -999) { //Pending approval
                      intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWAPPROVAL");
                      intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.main.MainTabUI");
                      intent.putExtra("startTab", "Pending");
                      intent.putExtra("com.sds.mobiledesk.approval_id", -999);
                   } else { //email
                      intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWMAIL");
                      intent.setClassName("com.sds.mobiledesk", "com.sds.mobiledesk.ui.mail.MailViewUI");
                      intent.putExtra("com.sds.mobiledesk.mail_id", Integer.valueOf(itemsId));
                   }
                }
             }
             break;
           case WALLET:
              if (reqType == Model.RequestType.DETAIL_VIEW) {
                 itemId = getItemId(jItemsArr);
                 if (itemId  != null) {
                    intent.setAction("com.sec.android.wallet.action.VIEW_TICKET");
                    // The ticket id is passed through as the raw string, unlike the numeric extras
                    // used elsewhere.
                    intent.putExtra("TICKET_ID", itemId);
                    intent.putExtra("COME_B_PROJECT", true);
                 }
              }
              break;
      }
      // Message applications are opened in the messaging package
      if(appName == Model.Applications.SMS ||
            appName == Model.Applications.MMS ||
            appName == Model.Applications.CB_MSG ||
            appName == Model.Applications.CMAS ||
            appName == Model.Applications.WAP_PUSH ||
            appName == Model.Applications.DIRECTDISPLAYMESSAGE){
         Log.e(TAG, "App is a message type");
         // Applied after the switch, so it also covers launcher fallbacks and message requests
         // that set no action. A launcher intent therefore resolves to the messaging app's entry
         // point.
         intent.setPackage("com.android.mms");
      }
      return intent;
   }

   /**
    * Mutates the caller's intent into a MAIN/LAUNCHER intent; it sets no package itself, which
    * getIntent adds afterwards for message types.
    */
   private static void setDefaultMessageIntent(Intent intent) {
      if (intent == null) {
         intent = new Intent();
      }
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
   }

   /**
    * Sets the missed-message action with thread id, source provider URI string and message id as
    * extras, on the caller's intent.
    */
   private static void setMissedMsgActivityIntent(Intent intent, long threadId, String uri, long msgId) {
      if (intent == null) {
         intent = new Intent();
      }
      intent.setAction("com.android.mms.cover.MissedMsgActivity");
      intent.putExtra("thread_id", threadId);
      intent.putExtra("NOTIFICATION_ITEM_URI", uri);
      intent.putExtra("msg_id", msgId);
   }

   /**
    * Returns the "item-id" value of the first array element that has that key, read as a string.
    * An empty array or no such key gives null. A JSONException, such as an element that is not an
    * object, stops the scan and also gives null.
    */
   private static String getItemId(JSONArray jItemsArr) {
      for(int i = 0 ; i < jItemsArr.length() ; i++) {
         try {
            JSONObject item = jItemsArr.getJSONObject(i);
            if (item.has("item-id")) {
               String itemId = item.getString("item-id");
               return itemId;
            }
         } catch (JSONException e) {
            e.printStackTrace();
            break;
         }
      }
      return null;
   }

   public static long getThreadId(Service svc, Uri uri, String[] projection,
         String selection, String[] SelectionArgs) {
       // SqliteWrapper.query takes both the service as a Context and its resolver; a null cursor
       // is reported as -1.
       Cursor cursor = SqliteWrapper.query(svc, svc.getContentResolver(),
               uri, projection, selection, SelectionArgs, null);
       if (cursor == null) {
           Log.e(TAG, "cursor = null");
           return -1;
       }

       try {
           if (cursor.moveToFirst()) {
               // Only the first row is read, and the column is found by the thread_id name
               // whatever projection was passed.
               return cursor.getLong(cursor.getColumnIndex(Telephony.Sms.THREAD_ID));
           } else {
               Log.e(TAG, "thread id not found");
           }
       } finally {
           if (cursor != null)
               cursor.close();
       }

       return -1;
   }

   /**
    * Returns true when the simple threads listing has at least one row with the given _id; a null
    * cursor counts as not existing.
    */
   public static boolean queryThreadExist(long threadId, Service svc) {
      boolean threadExist = false;
      // The long id is turned into digits and concatenated into the selection rather than bound as
      // an argument.
      Cursor cursor = svc.getContentResolver().query(sAllThreadsUri, new String[] { Telephony.Sms._ID }, "_id=" + Long.
            toString(threadId), null, null);
      if (cursor != null) {
         try {
          if (cursor.getCount() > 0) {
             threadExist = true;
          }
         } finally {
            cursor.close();
         }
      }
      return threadExist;
   }
}
