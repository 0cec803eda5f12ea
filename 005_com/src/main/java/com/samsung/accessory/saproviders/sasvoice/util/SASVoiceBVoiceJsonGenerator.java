/*
 * Converts dialog results such as alarms, memos, messages, recipients, contacts, dates and weather
 * reports into JSON text whose top level holds a "type" name and a "data" payload.
 * getJsonStringForWidgetKey is the main entry point. It first sets the message-body visibility
 * flag, which the per-element converter then reads. It then sends lists, maps and single values to
 * getJSONFormatStringFromObject, which chooses a conversion from the element's runtime class.
 * Weather results go to one of the two parsingWeatherAdaptorJsonObject overloads, which add unit,
 * location, current-day fields and a forecasts array to the object they are given. Static helpers
 * build intent payloads, and JSON errors are printed rather than thrown, so callers can receive
 * partly filled objects.
 */
package com.samsung.accessory.saproviders.sasvoice.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.sasvoice.SASVoiceGlobal;
import com.samsung.accessory.saproviders.sasvoice.handlers.SASVoiceNaverAdaptor;
import com.samsung.svoicedatas.ModelObject;
import com.belviren.core.internal.contacts.ContactData;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.types.MessageReadoutType;
import com.belviren.core.internal.dialogmanager.types.MessageType;
import com.belviren.core.internal.dialogmanager.types.RecipientType;
import com.belviren.core.internal.dialogmanager.util.WidgetUtil.WidgetKey;
import com.belviren.core.internal.localsearch.LocalSearchAdaptor;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.memo.Memo;
import com.belviren.core.internal.messages.SMSMMSAlert;
import com.belviren.core.internal.schedule.ScheduleEvent;
import com.belviren.core.internal.schedule.ScheduleTask;
import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.Alarm;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.weather.WeatherAdaptor;
import com.belviren.core.internal.weather.WeatherElement;
import com.belviren.core.internal.weather.WeatherInfoUtil;
import com.belviren.core.internal.weather.china.CMAWeatherAdaptor;
import com.belviren.core.internal.weather.china.CMAWeatherElement;
import com.belviren.core.internal.weather.china.WeatherItem;
import com.belviren.sdk.internal.util.StringUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message-body flag is instance state. Each getJsonStringForWidgetKey call writes it before
 * converting, and the message branches read it during that conversion, so output from one instance
 * follows the setting of its most recent call.
 */
public class SASVoiceBVoiceJsonGenerator {
    private Logger log = Logger.getLogger(this.getClass());
    /**
     * Starts false, so message elements converted before any getJsonStringForWidgetKey call get
     * the hidden placeholder body and msg_hidden '1'.
     */
    private boolean mShowMessageBody = false;

    /**
     * Returns one converted object per element of an ArrayList, keeping the list's order. The key
     * argument is never read. Any other input, including null or a List that is not an ArrayList,
     * yields an empty array, so a message whose recipients come back in another collection type
     * gets an empty msg_recipents array.
     */
    public JSONArray getJSONObjectStringFromList(WidgetKey widgetkey,
            String key, Object list) throws SASVoiceSvParseException {
        JSONArray newArray = new JSONArray();

        Iterator<?> itr;
        // instanceof is false for null, so a null list takes the early return rather than failing
        // on iterator().
        if (list instanceof ArrayList<?>){
            itr = ((ArrayList<?>)list).iterator();
        } else {
            return newArray;
        }
            
        while (itr.hasNext()) {
            Object element = itr.next();

            JSONObject retOne = getJSONFormatStringFromObject(widgetkey, element);

            newArray.put(retOne);
        }

        return newArray; 
    }

    /**
     * Builds {"type": key name, "data": ...}. key must not be null because its toString is called
     * on the first step. A List value becomes an array of converted elements, a Map produces data
     * only for ShowContactTypeChoices, and the clock, timer and button keys are matched by name
     * before the general single-object conversion. A JSONException is printed and whatever was set
     * so far is returned as text.
     */
    public String getJsonStringForWidgetKey(WidgetKey key, Object T) throws SASVoiceSvParseException {
        // Message bodies are shown when the setting allows it or when composing a message
        boolean isMsgBodySettingChecked = Settings.getBoolean("car_safereader_read_message", false);
        boolean isMsgBodySendWidget = key == WidgetKey.ComposeMessage ? true : false;
        // Example: with the read-message setting off and a key other than ComposeMessage, the flag
        // is false, so message elements carry msg_hidden '1' and the placeholder body text.
        // ComposeMessage forces the flag to true whatever the setting says.
        mShowMessageBody = isMsgBodySettingChecked || isMsgBodySendWidget;
        JSONObject retOne= new JSONObject();
        try {
            retOne.putOpt("type", key.toString());
            // The List test comes first, so a list value produces an array even for keys such as
            // SetTimer or ShowButton that have their own branches below.
            if (T instanceof java.util.List<?>) {
                JSONArray data = new JSONArray();
                Iterator<?> itr = ((List<?>)T).iterator();
                while (itr.hasNext()){
                    Object element = itr.next();
                    data.put(getJSONFormatStringFromObject(key, element));
                }
                retOne.putOpt("data", data);
            } else if (T instanceof java.util.Map<?,?>) {
                // A Map under any other key leaves "data" out of the result, and only "type" is
                // sent.
                if (key == WidgetKey.ShowContactTypeChoices) {

                    // The cast is unchecked, so the map must hold String keys and ContactData
                    // values, because each value is read as ContactData inside the loop.
                    Map<String, ContactData> contactInfoMap = (Map<String, ContactData>)T;
                    if (contactInfoMap != null) {
                        Set<Entry<String, ContactData>> values = contactInfoMap.entrySet();
                        JSONArray objArray = new JSONArray();
                        for (Entry<String, ContactData> item: values) {
                            ContactData data = item.getValue();
                            JSONObject obj = new JSONObject();
                            // Each entry becomes a one-member object: key "home" with address "a"
                            // gives {"home":"a"}. putOpt adds nothing when the address is null, so
                            // that entry shows up as an empty object in the array.
                            obj.putOpt(item.getKey(), data.address);
                            objArray.put(obj);
                        }
                        retOne.putOpt("data", objArray);
                    }
                }
            } else if (key.toString().equalsIgnoreCase("ShowClock")) {
                JSONObject obj = new JSONObject();
                // putOpt with a null value adds no member, so ShowClock always sends an empty data
                // object and the receiver has to supply the time itself.
                obj.putOpt("time", null);
                retOne.putOpt("data", obj);
            } else if (key.toString().equalsIgnoreCase("SetTimer")) {
                JSONObject obj = new JSONObject();
                // The timer value is stored as given. A null T leaves data as {}.
                obj.putOpt("time", T);
                retOne.putOpt("data", obj);
            } else if (key.toString().equalsIgnoreCase("ShowButton")) {
                JSONObject obj = new JSONObject();
                obj.putOpt("utter", T);
                retOne.putOpt("data", obj);
            } else {
                // Every other key goes through the per-element converter, which returns an empty
                // object for a null T, so "data" is still present.
                retOne.putOpt("data", getJSONFormatStringFromObject(key,T));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retOne.toString();
    }

    /**
     * Chooses a conversion by runtime class and always returns a new object, which is empty for a
     * null element. The first group of types is handed to SASVoiceConvertingManager, whose
     * ModelObject supplies its own JSON. The message branches depend on mShowMessageBody and on
     * whether the key is MessageReadback. Any class not matched by a branch falls through to
     * reflection over its public fields.
     */
    private JSONObject getJSONFormatStringFromObject(WidgetKey widgetKey, Object element) throws SASVoiceSvParseException {
        JSONObject retOne = new JSONObject();
        if (element != null) {
            if (element instanceof Alarm
                    || element instanceof Memo
                    || element instanceof ScheduleEvent
                    || element instanceof ScheduleTask
                    || element instanceof ContactMatch
                    || element instanceof LocalSearchAdaptor
                    || element instanceof SASVoiceNaverAdaptor) {
                ModelObject sElement = SASVoiceConvertingManager.getSClassFromNClass(element);
                // A null conversion result leaves the empty object in place rather than returning
                // null to callers.
                if (sElement != null) {
                     retOne = sElement.toJson();
                 }
            } else if (element instanceof Date) {
                Date date = (Date) element;
                try {
                    // Stored as epoch milliseconds from Date.getTime, not as formatted text.
                    retOne.putOpt("time", date.getTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (element instanceof WeatherAdaptor) {
                // The adaptor is parsed first and adjusted afterwards, because the parser sets
                // today and cur_code from the current condition. For ShowWeatherWidget those are
                // removed and cur_code is set to -1, the same value every forecast entry carries.
                parsingWeatherAdaptorJsonObject(retOne, (WeatherAdaptor) element);
                if (widgetKey == WidgetKey.ShowWeatherWidget) {
                    retOne.remove("today");
                    retOne.remove("cur_code");
                    try {
                        retOne.putOpt("cur_code", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (element instanceof CMAWeatherAdaptor) {
                // Same adjustment for the CMAWeatherAdaptor path under ShowCMAWeatherWidget. In
                // this path the parser stores cur_code as raw code text, and that text is replaced
                // here.
                parsingWeatherAdaptorJsonObject(retOne, (CMAWeatherAdaptor) element);
                if (widgetKey == WidgetKey.ShowCMAWeatherWidget) {
                    retOne.remove("today");
                    retOne.remove("cur_code");
                    try {
                        retOne.putOpt("cur_code", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (element instanceof  MessageType) {
                MessageType msg = (MessageType)element;
                try {
                    retOne.putOpt("msg_title", msg.getContactName());
                    if (widgetKey == WidgetKey.MessageReadback) {
                        // Stored as a Character, which JSON serialises as the string "0" or "1".
                        // MessageReadback always shows the message, whatever the flag says.
                        retOne.putOpt("msg_hidden", '0');
                    } else {
                        retOne.putOpt("msg_hidden", mShowMessageBody ? '0' : '1');
                    }
                    // The unread count is sent as text, so 3 unread messages give "3".
                    retOne.putOpt("msg_count", String.valueOf(msg.getUnreadCount()));
                    retOne.putOpt("message_type", msg.getType());
                    // True when the attachment count is positive, so a count of zero or below
                    // gives false.
                    retOne.putOpt("has_attachment", msg.getAttachments() > 0);
                    // The body is sent when the flag allows it or on readback. Otherwise the
                    // localized hidden-body string from the language context takes its place, so
                    // the member is always present.
                    if (mShowMessageBody || widgetKey == WidgetKey.MessageReadback) {
                        retOne.putOpt("msg_msg", msg.getMessage());
                    } else {
                        retOne.putOpt("msg_msg", SASVoiceGlobal
                                .getSvLangContext()
                                .getString(
                                        R.string.core_car_safereader_hidden_message_body));
                    }
                    JSONArray ResArray = new JSONArray();
                    // Each recipient goes through getJSONObjectStringFromList and therefore
                    // through the RecipientType branch below, one object per recipient.
                    ResArray = getJSONObjectStringFromList(widgetKey, "msg_recipents", msg.getRecipients());

                    retOne.putOpt("msg_recipents", ResArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (element instanceof MessageReadoutType) {
                MessageReadoutType msg = (MessageReadoutType)element;
                try {
                    retOne.putOpt("msg_title", msg.getDisplayNameOrAddress());
                    // Only the first message from the sender supplies the body, type and
                    // attachment flag. If the list is empty, get(0) throws, the broad catch below
                    // prints it, and only msg_title stays set.
                    SMSMMSAlert firstMessage = msg.getMessagesFromSender().get(0);
                    if (mShowMessageBody || widgetKey == WidgetKey.MessageReadback) {
                        retOne.putOpt("msg_msg", msg.getMessagesFromSender().get(0).getMessageText());
                    } else {
                        retOne.putOpt("msg_msg",
                                SASVoiceGlobal.getSvLangContext().getString(
                                        R.string.core_car_safereader_hidden_message_body));
                    }
                    retOne.putOpt("message_type", firstMessage.getType());
                    retOne.putOpt("has_attachment", firstMessage.getAttachments() > 0);
                    if (widgetKey == WidgetKey.MessageReadback) {
                        retOne.putOpt("msg_hidden", '0');
                    } else {
                        retOne.putOpt("msg_hidden", mShowMessageBody ? '0' : '1');
                    }
                    // Unlike the MessageType branch, the count here is the total number of
                    // messages from the sender, not an unread count.
                    retOne.putOpt("msg_count", String.valueOf(msg.getMessageCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (element instanceof RecipientType) {
                RecipientType rec = (RecipientType)element;
                try {
                    String name = rec.getDisplayName();
                    // A null or empty display name falls back to a contacts lookup by address.
                    // That lookup can return "" for no match or null when the query fails, and a
                    // null leaves reci_name out.
                    if (name != null && !name.isEmpty()) {
                        retOne.putOpt("reci_name", rec.getDisplayName());
                    } else {
                        retOne.putOpt("reci_name", findDisplayName(rec.getAddress()));
                    }
                    retOne.putOpt("reci_address", rec.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Fallback: serialize all public fields that are set
                for (Field field : element.getClass().getFields()) {
                    try {
                        // Null values are skipped. Each failing field is printed and the loop goes
                        // on with the next one, so a single unreadable field does not drop the
                        // rest.
                        if (field.get(element) != null) {
                            retOne.putOpt(field.getName(), field.get(element));
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retOne;

    }

    /**
     * Looks up a number in the contacts phone lookup and returns the DISPLAY_NAME of the first
     * matching row. It returns "" when the query yields an empty cursor, and null when the query
     * returns no cursor or throws before a row is read. The cursor is closed on the return path of
     * each outcome shown.
     */
    private String findDisplayName(String number) {
        Cursor cs = null;
        String s = null;
        // Uri.encode escapes characters such as '+', '#' or spaces, so the number becomes one path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
        Uri.encode(number));
        try {
            cs = SASVoiceGlobal.getSvLangContext().getContentResolver().query(uri,new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}
            , null, null, null);
            if(null != cs)
            {
                // An empty result returns "" right away, so callers can tell "no contact" apart
                // from a failed query, which leaves s as null.
                if (!cs.moveToFirst()) {
                    cs.close();
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null != cs)
        {
            // moveToFirst is called again to position on the first row before reading it.
            if( cs.moveToFirst())
            {
                int col = cs.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

                s = cs.getString(col);
                cs.close();
            }
            else
            {

                cs.close();
            }
        }
        return s;
    }



    /**
     * Builds {"type":"LaunchIntent","data":{"action":...,"url":...}}. putOpt leaves out a null
     * action or url instead of writing JSON null.
     */
    public static String getJsonStringForLaunchIntent(String action,
            String url) {
        JSONObject retOne= new JSONObject();
        try {
            retOne.putOpt("type", "LaunchIntent");
            JSONObject retTwo= new JSONObject();
            retTwo.putOpt("action", action);
            retTwo.putOpt("url", url);
            retOne.putOpt("data", retTwo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retOne.toString();
    }

    /**
     * Walks the weather element tree. The Temperature attribute of Units/Units gives the unit and
     * the root Location attribute gives the place. A CurrentCondition child fills today, cur_temp,
     * max_temp, min_temp, cur_code, day and date, and a Forecasts child builds the forecasts array
     * and sets is_cn to false. Nothing is added when the element is null or has no children.
     */
    public void parsingWeatherAdaptorJsonObject(JSONObject ret,
            WeatherAdaptor wAdaptor) {

        WeatherElement weatherDetails = wAdaptor.getWeatherElement();
        // Formats a date as a short weekday name in the language context's locale, so a Monday
        // becomes "Mon" in English.
        SimpleDateFormat sdf = new SimpleDateFormat("E", SASVoiceGlobal.getSvLangContext().getResources().getConfiguration().locale);
        // Locale.US keeps parsing and formatting of the numeric date independent of the device
        // locale.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if ((weatherDetails != null)
                && (weatherDetails.getChildCount() != 0)) {
            String temp_unit = null;
            WeatherElement Unit = null;
            try {
                // A missing Units node raises WeatherNotFound, which is printed. unit then stays
                // null and putOpt leaves the "unit" member out.
                Unit = weatherDetails.findNamedChild("Units")
                        .findNamedChild("Units");
            } catch (WeatherElement.WeatherNotFound e) {
                e.printStackTrace();
            }
            if (Unit != null) {
                temp_unit = Unit.getAttributes().get("Temperature");
            }
            String location = weatherDetails.getAttributes().get("Location");
            
            try {
                ret.putOpt("unit", temp_unit);
                ret.putOpt("location", location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int weatherDetailsCountChild = ((weatherDetails != null) ? weatherDetails
                    .getChildCount() : 0);
            for (int index = 0; index < weatherDetailsCountChild; index++) {
                WeatherElement child = weatherDetails.getChild(index);
                if ("CurrentCondition".equals(child.getName())) {
                    // The current-condition fields are filled only when the child's first child is
                    // also named CurrentCondition.
                    if ("CurrentCondition".equals(child.getChild(0).getName())) {
                        child.getChild(0);

                        // Built from the whole weather element and the adaptor's date. When this
                        // returns null, only "today" is written for the current condition.
                        WeatherInfoUtil mWeatherInfoUtilOneDay = WeatherInfoUtil
                                .getWeatherInfoUtil(SASVoiceGlobal.getSvLangContext(),
                                        wAdaptor.getWeatherElement(),
                                        wAdaptor.getDate());

                        try {
                            if (wAdaptor.isToday()) {
                                ret.putOpt("today", 1);
                            } else {
                                ret.putOpt("today", 0);
                            }
                            if (mWeatherInfoUtilOneDay != null) {
                                ret.putOpt("cur_temp", mWeatherInfoUtilOneDay.getCurrentTemp());
                                ret.putOpt("max_temp", mWeatherInfoUtilOneDay
                                        .getMaximumTempOneDayWeather());
                                ret.putOpt("min_temp", mWeatherInfoUtilOneDay
                                        .getMinimumTempOneDayWeather());
                                // The numeric current code is mapped through
                                // SASVoiceWeatherResourceUtil before it is stored.
                                ret.putOpt("cur_code", SASVoiceWeatherResourceUtil.WeatherCodeToWeatherTypeByPosition(
                                                        mWeatherInfoUtilOneDay.getCurrentWeatherCode()));
                                String dateStr = mWeatherInfoUtilOneDay.getWeatherDate();
                                String dateValue = dateStr;
                                // A date that cannot be parsed is ignored, so "day" falls back to
                                // the raw date text.
                                try {
                                    Date wDate = sdf2.parse(dateStr);
                                    dateStr = sdf.format(wDate);
                                } catch (Exception e) {
                                }   
                                // "yyyy-MM-dd" -> "MMdd"
                                String dateVal = (dateValue != null && dateValue.length() >= 10)
                                        ? dateValue.substring(5, 7) + dateValue.substring(8, 10) : null;
                                ret.putOpt("day", dateStr);
                                ret.putOpt("date", dateVal);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("Forecasts".equals(child.getName())) {
                    WeatherElement forecasts = child;
                    ArrayList<String> arrayDate = new ArrayList<String>(
                            forecasts.getChildCount());
                    int forecastsCountChild = ((weatherDetails != null) ? forecasts
                            .getChildCount() : 0);
                    for (int index1 = 0; index1 < forecastsCountChild; index1++) {
                        WeatherElement forecastsChild = forecasts.getChild(index1);
                        arrayDate.add(forecastsChild.getAttributes().get(
                                "ForecastDate"));
                    }

                    // Looks for the earliest ForecastDate. It starts from the first entry and
                    // replaces it with any later entry that parses to an earlier date. If the
                    // first entry does not parse, minDate stays null and no comparisons are made,
                    // and entries that fail to parse are skipped.
                    Date minDate = null;
                    try {
                        if (!arrayDate.isEmpty()) {
                            minDate = sdf2.parse(arrayDate.get(0));
                        }
                    } catch (ParseException e1) {
                    }
                    int arrayDateSize = 0;
                    if (weatherDetails != null) {
                        arrayDateSize = arrayDate.size();
                    }
                    for (int index1 = 1; index1 < arrayDateSize; index1++) {
                        try {
                            if(minDate != null)
                            {
                            if (minDate.after(sdf2.parse(arrayDate.get(index1)))) { 
                                minDate = sdf2.parse(arrayDate.get(index1)); 
                                } 
                            }
                        } catch (ParseException e) {
                        }
                    }

                    WeatherInfoUtil mWeatherInfoUtilOneDay = WeatherInfoUtil
                            .getWeatherInfoUtil(SASVoiceGlobal.getSvLangContext(), weatherDetails,
                                    wAdaptor.getDate());
                    
                    if (mWeatherInfoUtilOneDay != null) {
                        if (mWeatherInfoUtilOneDay.getDateForOneDayWidget() != null);
                        
                        if (mWeatherInfoUtilOneDay.getMaximumTempOneDayWeather() != null);
                        
                        if (mWeatherInfoUtilOneDay.getMinimumTempOneDayWeather() != null);
                    }
                    
                    int forecastsGetCountChild = ((weatherDetails != null) ? forecasts
                            .getChildCount() : 0);

                    JSONArray newArray = new JSONArray();
                    for (int index1 = 0; index1 < forecastsGetCountChild; index1++) {

                        // For each forecast, the day values come from the first child's first
                        // child and the night values from the second child's first child. With one
                        // child only the day is set, and with none both stay null.
                        WeatherElement forecast = forecasts
                                .getChild(index1);
                        if (forecast != null) {
                            int childCount = forecast.getChildCount();
                            WeatherElement day = null;
                            WeatherElement night = null;
                            if (childCount > 0) {
                                day = forecast.getChild(0).getChild(0);
                                if (childCount > 1) {
                                    night = forecast.getChild(1).getChild(0);
                                }
                            }
                            String dateStr = forecast.getAttributes().get("ForecastDate");
                            String weatherCode = "";
                            // The weather code comes from the day part, or from the night part
                            // when there is no day part. With neither, it stays "" and a warning
                            // is logged.
                            if (day != null) {
                                weatherCode = day.getAttributes().get("WeatherCode");
                            } else if (night != null) {
                                weatherCode = night.getAttributes().get("WeatherCode");
                            } else {
                                log.warn("index " + index1
                                        + " weather code unavailable");
                            }
                            log.info("weather code ***** " + weatherCode);

                            String dateValue = dateStr;
                            try {
                                Date wDate = sdf2.parse(dateStr);
                                dateStr = sdf.format(wDate);
                            } catch (Exception e) {
                            }
                            // An entry is written only when both halves exist, because TempMax is
                            // read from the day part and TempMin from the night part. Forecasts
                            // missing either half are left out of the array.
                            if (day != null && night != null) {

                                String tempMax = day.getAttributes().get("TempMax");
                                String tempMin = night.getAttributes().get("TempMin");

                                String dateVal = null;
                                try {
                                    // Float parsing then an int cast drops the fraction toward
                                    // zero: "21.7" gives "21" and "-3.5" gives "-3". Both strings
                                    // are reassigned only after both parse, so if either fails,
                                    // both keep their original text.
                                    int tempMaxInt = (int) Float.parseFloat(tempMax);
                                    int tempMinInt = (int) Float.parseFloat(tempMin);
                                    tempMax = String.valueOf(tempMaxInt);
                                    tempMin = String.valueOf(tempMinInt);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                log.info("case 6");
                                if (dateValue != null) {
                                    dateVal = dateValue.substring(5, 7) + dateValue.substring(8, 10);
                                }
                                JSONObject retOne = new JSONObject();
                                try {
                                    retOne.putOpt("day", dateStr);
                                    retOne.putOpt("date", dateVal);
                                    retOne.putOpt("minTemp", tempMin);
                                    retOne.putOpt("maxTemp", tempMax);
                                    try {
                                        // An empty or non-numeric weather code throws
                                        // NumberFormatException, which is printed, and the entry
                                        // is still added without a "code" member.
                                        retOne.putOpt("code", SASVoiceWeatherResourceUtil.WeatherCodeToWeatherTypeByPosition(
                                                Integer.parseInt(weatherCode)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    retOne.putOpt("cur_code", -1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                newArray.put(retOne);
                            }

                        } else {
                            log.warn("index " + index1 + " forecast unavailable");
                        }
                    }
                    try {
                        // The array is added even when it is empty. is_cn false marks this path,
                        // and the CMAWeatherAdaptor overload sets it to true.
                        ret.putOpt("forecasts", newArray);
                        ret.putOpt("is_cn", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("Images".equals(child.getName())) {
                } else if ("MoonPhases".equals(child.getName())) {
                }
            }
            log.info("Response successful");
        }
    }
    
    
    /**
     * Fills the same members as the other overload from a list of weather items. The unit is fixed
     * to "C" and the location comes from the adaptor city. It picks the current item, writes the
     * current-day fields, then adds one forecast entry for every non-null item and sets is_cn to
     * true. Nothing is added when the adaptor, its element or its item list is null.
     */
    public void parsingWeatherAdaptorJsonObject(JSONObject ret, CMAWeatherAdaptor wAdaptor) {
        
        if (wAdaptor != null) {
            CMAWeatherElement weatherElement = wAdaptor.getWeatherElement();
            SimpleDateFormat sdf = new SimpleDateFormat("E", SASVoiceGlobal.getSvLangContext().getResources().getConfiguration().locale);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (weatherElement != null && weatherElement.weatherItems != null) {
                Settings.getCurrentLocale();
                
                String currentTemp = null;
                String currentWeatherCode = null;
                String currentMax = null;
                String currentMin = null;
                
                JSONArray newArray = new JSONArray();
                String location = wAdaptor.getLocationCity();
                try {
                    ret.putOpt("unit", "C");
                    ret.putOpt("location", location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int weatherElementSize = weatherElement.weatherItems.size();
                
                String curentDayWeek = null;
                String currentDateVal = null;
                WeatherItem currentWeatherItem = null;
                
                // For a date that is neither today nor the plus-seven date, the adaptor's
                // yyyy-MM-dd date is parsed and matched against items by day of month only. If it
                // does not parse, no item is chosen and the current fields stay null, so putOpt
                // leaves them out.
                if (!wAdaptor.isToday() && !wAdaptor.isDatePlusSeven()) {
                    Date targetDate = null;
                    try {
                        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        targetDate = sdfDate.parse(wAdaptor.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // The search starts at index 1, so item 0 is never chosen here. When several
                    // items share the day of month, the last one wins.
                    for (int index=1; index< weatherElementSize; index++) {
                        if (targetDate != null && targetDate.getDate() == weatherElement.weatherItems.get(index).date.getDate()) {
                            currentWeatherItem = weatherElement.weatherItems.get(index);
                        }
                    }
                    
                    if (currentWeatherItem != null) {
                        Date date = currentWeatherItem.date;
                        curentDayWeek = sdf.format(date);
                        String dateString = sdf2.format(date);
                        currentDateVal = dateString.substring(5, 7) + dateString.substring(8, 10);
                        
                        currentTemp = currentWeatherItem.day.temperature;
                        // The temperature comes from the day part, then the night part, then "".
                        // The code follows the same day-then-night order and falls back to "99".
                        if (StringUtils.isNullOrWhiteSpace(currentTemp)) {
                            currentTemp = currentWeatherItem.night.temperature;
                            if (StringUtils.isNullOrWhiteSpace(currentTemp)) {
                                currentTemp = "";
                            }
                        }
                        String weatherCode = currentWeatherItem.day.weatherCode; 
                        if (StringUtils.isNullOrWhiteSpace(weatherCode)) {
                            weatherCode = currentWeatherItem.night.weatherCode;
                            if (StringUtils.isNullOrWhiteSpace(weatherCode)) {
                                weatherCode = "99";
                            }
                        }
                        currentWeatherCode = weatherCode;
                        // max_temp and min_temp take the raw day and night temperatures, not the
                        // fallback values chosen above, so either one may be null or blank.
                        currentMax = currentWeatherItem.day.temperature;
                        currentMin = currentWeatherItem.night.temperature;
                    }
                    
                } else if (weatherElementSize > 0) {
                    currentWeatherItem = weatherElement.weatherItems.get(0);
                    Date date = currentWeatherItem.date;
                    curentDayWeek = sdf.format(date);
                    String dateString = sdf2.format(date);
                    currentDateVal = dateString.substring(5, 7) + dateString.substring(8, 10);

                    if (weatherElement.weatherCurrent != null) {
                        currentTemp = weatherElement.weatherCurrent.temperature;
                        currentWeatherCode = weatherElement.weatherCurrent.weatherCode;
                    } else {
                        currentTemp = currentWeatherItem.day.temperature;
                        if (StringUtils.isNullOrWhiteSpace(currentTemp)) {
                            currentTemp = currentWeatherItem.night.temperature;
                            if (StringUtils.isNullOrWhiteSpace(currentTemp)) {
                                currentTemp = "";
                            }
                        }
                        currentWeatherCode = currentWeatherItem.day.weatherCode; 
                        if (StringUtils.isNullOrWhiteSpace(currentWeatherCode)) {
                            currentWeatherCode = currentWeatherItem.night.weatherCode;
                            if (StringUtils.isNullOrWhiteSpace(currentWeatherCode)) {
                                currentWeatherCode = "99";
                            }
                        }
                    }

                    currentMax = currentWeatherItem.day.temperature;
                    currentMin = currentWeatherItem.night.temperature;
                }
                
                try {
                    if (wAdaptor.isToday()) {
                        ret.putOpt("today", 1);
                    } else {
                        ret.putOpt("today", 0);
                    }
                    ret.putOpt("day", curentDayWeek);
                    ret.putOpt("date", currentDateVal);
                    ret.putOpt("cur_temp", currentTemp);
                    ret.putOpt("max_temp", currentMax);
                    ret.putOpt("min_temp", currentMin);
                    // The code is stored as raw text here. It is not mapped through
                    // SASVoiceWeatherResourceUtil as in the other overload.
                    ret.putOpt("cur_code", currentWeatherCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Each non-null item becomes a forecast entry, item 0 included, carrying its
                // day-or-night code text and cur_code -1.
                for (int index=0; index< weatherElementSize; index++) {
                    WeatherItem weatherItem = weatherElement.weatherItems.get(index);
                    if (weatherItem != null) {
                        String dayWeek = null;
                        String dateVal = null;
                        String tempMax = null;
                        String tempMin = null;
                        String weatherCode = null;
                        
                        Date date = weatherItem.date;
                        dayWeek = sdf.format(date);
                        
                        String dateString = sdf2.format(date);
                        
                        weatherCode = weatherItem.day.weatherCode;
                        if (StringUtils.isNullOrWhiteSpace(weatherCode)) {
                            weatherCode = weatherItem.night.weatherCode;
                            if (StringUtils.isNullOrWhiteSpace(weatherCode)) {
                                weatherCode = "99";
                            }
                        }
                        
                        tempMax = weatherItem.day.temperature;
                        tempMin = weatherItem.night.temperature;
                        dateVal = dateString.substring(5, 7) + dateString.substring(8, 10);
                        JSONObject retOne = new JSONObject();
                        try {
                            retOne.putOpt("day", dayWeek);
                            retOne.putOpt("date", dateVal);
                            retOne.putOpt("minTemp", tempMin);
                            retOne.putOpt("maxTemp", tempMax);
                            retOne.putOpt("code", weatherCode);
                            retOne.putOpt("cur_code", -1);

                        } catch (JSONException e) {
                        }
                        newArray.put(retOne);
                    }
                }
                try {
                    ret.putOpt("forecasts", newArray);
                    ret.putOpt("is_cn", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder for one forecast day's values as strings. Its setters and getters are private except
     * getDate, so only this class's own code can use them.
     */
    private static class ForecastingWeekly {
        private String day;
        private String date;
        private String weatherCode;
        private String maxTemp;
        private String minTemp;

        @SuppressWarnings("unused")
        private void setDay(String day) {
            this.day = day;
        }

        @SuppressWarnings("unused")
        private void setDate(String date) {
            this.date = date;
        }

        @SuppressWarnings("unused")
        private void setweatherCode(String weatherCode) {
            this.weatherCode = weatherCode;
        }

        @SuppressWarnings("unused")
        private void setMaxTemp(String maxTemp) {
            this.maxTemp = maxTemp;
        }

        @SuppressWarnings("unused")
        private void setMinTemp(String minTemp) {
            this.minTemp = minTemp;
        }

        @SuppressWarnings("unused")
        private String getDay() {
            return day;
        }

        @SuppressWarnings("unused")
        public String getDate() {
            return date;
        }

        @SuppressWarnings("unused")
        private String getWeatherCode() {
            return weatherCode;
        }

        @SuppressWarnings("unused")
        private String getMaxTemp() {
            return maxTemp;
        }

        @SuppressWarnings("unused")
        private String getMinTemp() {
            return minTemp;
        }
    }

    /**
     * Writes title, begin and end times, begin date, a today flag, location and id for a calendar
     * event. Times go through formatDisplayTime. The date uses the system date format, and falls
     * back to the phone's DATE_FORMAT pattern or the locale's default pattern.
     */
    private void parsingScheduleEventJsonObject(JSONObject ret, ScheduleEvent event) {
        
        Long beginTimeLong = event.getBegin();
        Long endTimeLong = event.getEnd();
        Calendar beginCal = Calendar.getInstance();
        Date beginDateFormat = new Date(beginTimeLong);
        beginCal.setTime(beginDateFormat);
        Calendar endCal = Calendar.getInstance();
        Date endDateFormat = new Date(endTimeLong);
        endCal.setTime(endDateFormat);

        Calendar todayCal = Calendar.getInstance();
        Boolean isToday = true;
        // A null DATE_FORMAT setting gives a SimpleDateFormat with the default locale's pattern.
        String phone_date_format = android.provider.Settings.System.getString(SASVoiceGlobal.getSvLangContext().getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
        SimpleDateFormat simpleFormat = phone_date_format == null ? new SimpleDateFormat() : new SimpleDateFormat(phone_date_format);
        DateFormat systemFormat = android.text.format.DateFormat
                .getDateFormat(SASVoiceGlobal.getSvLangContext());
        
        // Only DAY_OF_YEAR is compared, so an event on the same day number in another year also
        // counts as today.
        if(todayCal.get(Calendar.DAY_OF_YEAR) == beginCal.get(Calendar.DAY_OF_YEAR))
            isToday = true;
        else
            isToday = false;
        if (event.getAllDay())
        {
            beginCal.set(Calendar.HOUR, 0);
            beginCal.set(Calendar.MINUTE, 0);
            
            endCal.set(Calendar.HOUR, 23);
            endCal.set(Calendar.MINUTE, 59);
        }
        String beginTime = formatDisplayTime(beginDateFormat);
        String endTime = formatDisplayTime(endDateFormat);
        String beginDate;
        // The system date format is preferred, and the phone pattern is used only when
        // getDateFormat returns null.
        if (systemFormat != null) {
            beginDate = systemFormat.format(beginDateFormat);
        } else {
            beginDate = simpleFormat.format(beginDateFormat);
        }
        try {
            ret.putOpt("title", event.getTitle());
            ret.putOpt("begin", beginTime);
            ret.putOpt("begin_date", beginDate);
            ret.putOpt("end", endTime);
            // Sent as the string "true" or "false", not as a JSON boolean.
            ret.putOpt("today", isToday.toString());
            ret.putOpt("location", event.getLocation());
            ret.putOpt("id", event.getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes title, due date, reminder date and time, and id for a task. The due date is formatted
     * only when getBegin is non-zero, and the reminder only when its time is positive. Otherwise
     * those members are sent as empty strings, not left out.
     */
    private void parsingScheduleTaskJsonObject(JSONObject ret, ScheduleTask event) {
        
        Long dueDateTimeLong = event.getBegin();
        Long reminderTimeLong = event.getReminderTime();
        String dueDate = "";
        String reminderDate = "";
        String reminderTime = "";
        Calendar dueDateCal = Calendar.getInstance();
        Date dueDateFormat = new Date(dueDateTimeLong);
        dueDateCal.setTime(dueDateFormat);
        Calendar reminderCal = Calendar.getInstance();

        String phone_date_format = android.provider.Settings.System.getString(SASVoiceGlobal.getSvLangContext().getContentResolver(), android.provider.Settings.System.DATE_FORMAT);
        SimpleDateFormat simpleFormat = phone_date_format == null ? new SimpleDateFormat() : new SimpleDateFormat(phone_date_format);
        DateFormat systemFormat = android.text.format.DateFormat
                .getDateFormat(SASVoiceGlobal.getSvLangContext());
        
        if(dueDateTimeLong != 0)
        {
            if (systemFormat != null) {
                dueDate = systemFormat.format(dueDateFormat);
            } else {
                dueDate = simpleFormat.format(dueDateFormat);
            }
        }
        
        if (reminderTimeLong > 0)
        {
            Date reminderDateFormat = new Date(reminderTimeLong);
            reminderCal.setTime(reminderDateFormat);
            
            if (systemFormat != null) {
                reminderDate = systemFormat.format(reminderDateFormat);
            } else {
                reminderDate = simpleFormat.format(reminderDateFormat);
            }
            // The reminder's clock time is formatted separately from its date, with the same 12-
            // or 24-hour handling as event times.
            reminderTime = formatDisplayTime(reminderDateFormat);
        }

        try {
            ret.putOpt("title", event.getTitle());
            ret.putOpt("begin", dueDate);
            ret.putOpt("reminder_date", reminderDate);
            ret.putOpt("reminder_time", reminderTime);
            ret.putOpt("id", event.getID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a time of day. In 24-hour mode it uses the "kk:mm" pattern. Otherwise it formats
     * "h:mm" and places it in the time_pm resource string when the hour is above 11, or in time_am
     * otherwise. Example: 13:05 gives "1:05" inside the pm string. The 24-hour preference comes
     * from the application context, while the strings come from the language context.
     */
    private static String formatDisplayTime(Date date) {
        boolean timeFormat24State = android.text.format.DateFormat
                .is24HourFormat(ApplicationAdapter.getInstance().getApplicationContext());
        
        String formattedCurrentTime = null;
        
        if (timeFormat24State) {
            formattedCurrentTime = android.text.format.DateFormat.format("kk:mm", date).toString();
        } else {
            String formattedCurrentTime12HOUR  = android.text.format.DateFormat.format("h:mm", date).toString();
            
            // getHours reads the hour in the default time zone, so hours 0 to 11 are am and 12 to
            // 23 are pm.
            if (date.getHours() > 11)
            {
                formattedCurrentTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_pm, formattedCurrentTime12HOUR);
            }
            else
            {
                formattedCurrentTime = SASVoiceGlobal.getSvLangContext().getString(R.string.time_am, formattedCurrentTime12HOUR);
            }
        }
        return formattedCurrentTime;
    }
    
    /**
     * Builds a LaunchIntent action payload for starting an application. Inside data, newIntent is
     * "newIntent", which is what sets it apart from the broadcast payload below, and data also
     * carries the package name and intent string.
     */
    public static String getJsonStringForApplicationIntent(String intent,
            String packageName) {
        JSONObject retOne= new JSONObject();
        try {
            retOne.putOpt("type", "LaunchIntent");
            retOne.putOpt("r_type", "ACTION");
            retOne.putOpt("d_type", "INTENT");
            retOne.putOpt("subType", "newIntent");
            JSONObject data = new JSONObject();
            data.putOpt("newIntent", "newIntent");
            data.putOpt("applicationName", packageName);
            data.putOpt("intent", intent);
            retOne.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retOne.toString();
    }
    
    /**
     * Same envelope as the application payload, with newIntent set to "broadcastIntent". The
     * extras are nested as a JSON object, and a null extra is left out by putOpt.
     */
    public static String getJsonStringForBroadcastIntent(
            String intent, JSONObject extra) {
        JSONObject retOne= new JSONObject();
        try {
            retOne.putOpt("type", "LaunchIntent");
            retOne.putOpt("r_type", "ACTION");
            retOne.putOpt("d_type", "INTENT");
            retOne.putOpt("subType", "newIntent");
            JSONObject data = new JSONObject();
            data.putOpt("newIntent", "broadcastIntent");
            data.putOpt("extra", extra);
            data.putOpt("intent", intent);
            retOne.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retOne.toString();
    }

    
}
