/*
 * Turns notification XML into NotificationPopUp objects built by the supplied factory, driven by
 * SimpleXmlParser callbacks keyed on registered element and attribute ids. Each AlertDialog resets
 * its per-dialog fields and reads its type and version. It resolves title, text and button labels
 * by name from string resources collected inside a Localized block, taking only entries under the
 * element named after the application language. Link resources become arrays of HTML anchors that
 * are substituted into the notification text as format arguments. When AlertDialog closes, a
 * dialog with non-blank text and a recognised type is appended to the list that callers read
 * afterwards.
 */
package com.belviren.core.internal.notification;

import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.core.internal.xml.SimpleXmlParser;
import com.belviren.core.internal.xml.XmlAttributes;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedHashMap;

class NotificationPopUpParser extends SimpleXmlParser {

    private final String tosType = "TOS";
    private final String notificationType = "Notification";

    // Parsing state
    private NotificationPopUp.Type type;
    private Integer version;
    private String title;
    private String notificationText;
    private String positiveButton;
    private String negativeButton;
    private Boolean exitOnDecline;
    private Boolean actionRequired;

    /**
     * Name-to-text table for the current Localized block; lookups made before any Localized
     * element hit this empty initial map and yield null.
     */
    private HashMap<String, String> strResources = new LinkedHashMap<String, String>();
    private boolean localizedResources = false;

    /**
     * Unlike strResources, this map is never replaced during a parse, so link sets from earlier
     * dialogs stay available by name.
     */
    private HashMap<String, String[]> lnkResources = new LinkedHashMap<String, String[]>();

    /**
     * These four fields track the LnkRes being filled: its name, declared size, next free slot and
     * the anchors gathered so far.
     */
    private String name;
    private int size;
    private int i;
    private String[] links;
    private final String hrefBase = "<a href=\"%s\">%s</a>";

    // All parsed NotificationPopUps
    private ArrayList<NotificationPopUp> notifications;
    private NotificationPopUpFactory factory;

    // xml info container integers
    private final int ELEM_ALERT_DIALOG;
    private final int ELEM_TYPE;
    private final int ELEM_VERSION;
    private final int ELEM_LOCALIZED;
    private final int ELEM_LOCALE;
    private final int ELEM_STRRES;
    private final int ELEM_LNKRES;
    private final int ELEM_TITLE;
    private final int ELEM_NOTIFICATION_TEXT;
    private final int ELEM_POSITIVE_BUTTON;
    private final int ELEM_NEGATIVE_BUTTON;
    private final int ELEM_LINK;

    private final int ATTR_EXIT_ON_DECLINE;
    private final int ATTR_ACTION_REQUIRED;
    private final int ATTR_NAME;
    private final int ATTR_VAL;
    private final int ATTR_STRRES;
    private final int ATTR_LNKRES;


    public NotificationPopUpParser(NotificationPopUpFactory factory) {
        this.factory = factory;
        this.notifications = new ArrayList<NotificationPopUp>();

        ELEM_ALERT_DIALOG = registerElement("AlertDialog");
        ELEM_TYPE = registerElement("type");
        ELEM_VERSION = registerElement("version");
        ELEM_LOCALIZED = registerElement("Localized");
        // The locale element is the tag whose name equals the application language, so resources
        // under any other tag are not collected.
        ELEM_LOCALE = registerElement(Settings.getLanguageApplication());
        ELEM_STRRES = registerElement("StrRes");
        ELEM_LNKRES = registerElement("LnkRes");
        ELEM_TITLE = registerElement("title");
        ELEM_NOTIFICATION_TEXT = registerElement("notificationText");
        ELEM_POSITIVE_BUTTON = registerElement("positiveButtonText");
        ELEM_NEGATIVE_BUTTON = registerElement("negativeButtonText");
        ELEM_LINK = registerElement("link");


        ATTR_EXIT_ON_DECLINE = registerAttribute("exitOnDecline");
        ATTR_ACTION_REQUIRED = registerAttribute("actionRequired");
        ATTR_NAME = registerAttribute("name");
        ATTR_VAL = registerAttribute("value");
        ATTR_STRRES = registerAttribute("strRes");
        ATTR_LNKRES = registerAttribute("lnkRes");
    }

    @Override
    public void onParseBegin(char[] xml) {
        super.onParseBegin(xml);
    }

    @Override
    public void beginElement(int elementType, XmlAttributes attributes, char[] cData, int elementEndPosition) {
        if (ELEM_ALERT_DIALOG == elementType) {

            // Cleared so values from a previous dialog do not carry into this one; the two flags
            // below are reassigned instead.
            type = null;
            version = null;
            title = null;
            notificationText = null;
            positiveButton = null;
            negativeButton = null;

            // Only the exact text "true" gives true; any other value, including "TRUE", gives
            // false.
            exitOnDecline = (attributes.lookup(ATTR_EXIT_ON_DECLINE).equals("true"))?true:false;
            actionRequired = (attributes.lookup(ATTR_ACTION_REQUIRED).equals("true"))?true:false;

        } else if (ELEM_TYPE == elementType) {

            String s = String.valueOf(cData);
            // Any other type text leaves type null, which makes endElement drop the dialog.
            if(s.equals(tosType)) {
                type = NotificationPopUp.Type.TOS;
            } else if (s.equals(notificationType)) {
                type = NotificationPopUp.Type.ALERT;
            }

        } else if (ELEM_VERSION == elementType) {

            // Non-numeric version text makes Integer.valueOf throw NumberFormatException.
            version = Integer.valueOf(String.valueOf(cData));

        } else if (ELEM_LOCALIZED == elementType) {

            // Starts a fresh table so strings from an earlier Localized block are not reused.
            strResources = new LinkedHashMap<String, String>();

        } else if (ELEM_LOCALE == elementType) {

            // Only resources inside the element for the application language are collected
            localizedResources = true;

        } else if (ELEM_STRRES == elementType && localizedResources) {

            String nameAttribute = attributes.lookup(ATTR_NAME);
            String value = String.valueOf(cData);
            strResources.put(nameAttribute, value);

        } else if (ELEM_LNKRES == elementType && localizedResources) {

            name = String.valueOf(attributes.lookup(ATTR_NAME));
            // The value attribute fixes how many link elements are kept; see the bound check
            // below.
            size = Integer.valueOf(attributes.lookup(ATTR_VAL));
            i = 0;
            links = new String[size];

        } else if (ELEM_LINK == elementType && localizedResources) {

            Formatter formatter = new Formatter();
            // Example: value "v" and name "n" give <a href="v">n</a>.
            String href = formatter.format(hrefBase, attributes.lookup(ATTR_VAL), attributes.lookup(ATTR_NAME)).toString();
            // Links beyond the declared size are formatted but discarded, and fewer links leave
            // trailing nulls in the array.
            if (i < size) {
                links[i] = href;
                i++;
            }

        } else if (ELEM_TITLE == elementType) {

            title = strResources.get(attributes.lookup(ATTR_STRRES));

        } else if (ELEM_NOTIFICATION_TEXT == elementType) {

            notificationText = strResources.get(attributes.lookup(ATTR_STRRES));
            // The text resolved just above acts as the format string, and each %s takes the next
            // anchor in order, so "See %s or %s" with two links yields both anchors inline.
            String[] linkRes = lnkResources.get(attributes.lookup(ATTR_LNKRES));

            if (linkRes != null && linkRes.length > 0) {
                Formatter formatter = new Formatter();
                notificationText = formatter.format(notificationText, (Object[]) linkRes).toString();
            }

        } else if (ELEM_POSITIVE_BUTTON == elementType) {

            positiveButton = strResources.get(attributes.lookup(ATTR_STRRES));

        } else if (ELEM_NEGATIVE_BUTTON == elementType) {

            negativeButton = strResources.get(attributes.lookup(ATTR_STRRES));

        }
    }

    @Override
    public void endElement(int elementType, int elementStartPosition) {
        if (ELEM_ALERT_DIALOG == elementType) {

            // Missing or blank text, or an unrecognised type, drops the dialog without notice.
            if (!StringUtils.isNullOrWhiteSpace(notificationText) && type != null) {
                switch (type) {
                    case TOS:
                        notifications.add(factory.getNotification(NotificationPopUp.Type.TOS, version, title, notificationText, negativeButton, positiveButton, exitOnDecline, actionRequired));
                        break;
                    case ALERT:
                        notifications.add(factory.getNotification(NotificationPopUp.Type.ALERT, version, title, notificationText, negativeButton, positiveButton, exitOnDecline, actionRequired));
                        break;
                    default:
                }
            }
        } else if (ELEM_LOCALE == elementType) {

            // Closing the locale element stops resource collection, so later StrRes, LnkRes and
            // link elements outside it are ignored.
            localizedResources = false;

        } else if (ELEM_LNKRES == elementType && localizedResources) {

            // Stored only on close, so a notificationText element that refers to this name must
            // come after it.
            lnkResources.put(name, links);

        }
    }

    @Override
    public void endDocument() {
        super.endDocument();
        for(NotificationPopUp p: notifications) {
        }
    }

    public ArrayList<NotificationPopUp> getNotifications() {
        return notifications;
    }

    public NotificationPopUp getFirstNotification() {
        // Returns the first dialog in document order, or null when none passed the checks; the
        // container uses this for the TOS entry.
        return (this.notifications.size()>0)?this.notifications.get(0):null;
    }
}
