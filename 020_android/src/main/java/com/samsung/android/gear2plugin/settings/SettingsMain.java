/*
 * Reads the extras of the hosting activity's intent, parses the named XML file into one title and
 * subtitle map per item, and shows those maps in a two-line ListView built in code. Parsing runs
 * inside onCreateView, and the rows collect in mRows, which the adapter reads directly. Each title
 * and subtitle is first cut at its '@' and then looked up as a string resource name; the text is
 * kept when no resource matches.
 */
package com.samsung.android.gear2plugin.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The settings screen of one watch app or clock that describes its settings in an XML file
 * (SettingsTypeDecision and SettingSelectShortcutAppAdapter open it in HMSecondFragmentActivity
 * with the extras AppName, SettingFile and IsFromClocks). It lists each Item of the file's
 * AppSetting (or ClockSetting) part with its title and subtitle, up to an item of setting type
 * "noitem"; titles that name a string resource are shown as that string.
 */
public class SettingsMain extends BaseFragment {
    private static final String TAG = "SettingsMain";

    /**
     * The keys are "title" and "subtitle", matching the from-array of the SimpleAdapter.
     */
    private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getActivity().getIntent().getExtras();
        // With no extras, no file is read and an empty list is shown.
        String settingFile = extras == null ? null : extras.getString("SettingFile");
        boolean fromClocks = extras != null && extras.getBoolean("IsFromClocks", false);
        if (extras != null && extras.getString("AppName") != null) {
            getActivity().setTitle(extras.getString("AppName"));
        }
        if (settingFile != null) {
            readItems(new File(settingFile), fromClocks);
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new SimpleAdapter(getActivity(), mRows, android.R.layout.simple_list_item_2,
                new String[] {"title", "subtitle"}, new int[] {android.R.id.text1, android.R.id.text2}));
        return list;
    }

    private void readItems(File file, boolean fromClocks) {
        try {
            Document root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            // Picks the clock part or the app part; if the file has neither, every Item in the
            // document is read. Only the first matching part counts.
            NodeList part = root.getElementsByTagName(fromClocks ? "ClockSetting" : "AppSetting");
            NodeList items = part.getLength() > 0 ? ((Element) part.item(0)).getElementsByTagName("Item")
                    : root.getElementsByTagName("Item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                // Stops at the first "noitem" entry, so the items after it are dropped too: items
                // A, noitem, C list only A.
                if (item.getAttribute("setting_type").equals("noitem")) {
                    break;
                }
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", getStringResourceByName(formatString(text(item, "Title"))));
                row.put("subtitle", getStringResourceByName(formatString(text(item, "SubTitle"))));
                mRows.add(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + file + ": " + e);
        }
    }

    private static String text(Element item, String tag) {
        // Searches all descendants and takes the first match; a missing tag gives empty text.
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    /** A name of a string resource of this app gives that string; any other text is kept. */
    String getStringResourceByName(String aString) {
        int resId = getResources().getIdentifier(aString, "string", getActivity().getPackageName());
        // getIdentifier returns 0 when no such string exists, so plain text passes through
        // unchanged.
        return resId == 0 ? aString : getString(resId);
    }

    /** Text from the first '@' on, or the whole text without one. */
    String formatString(String id) {
        // For example, "x@y" gives "@y" and "y" stays "y".
        return id.contains("@") ? id.substring(id.indexOf('@')) : id;
    }
}
