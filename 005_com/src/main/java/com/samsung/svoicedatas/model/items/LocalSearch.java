/*
 * Collects local-search components and a content-provider string and turns them into JSON: the
 * provider goes under contentProvider, and each component's own toJson output goes into an array
 * under the key from getChildPropName. Components are added one at a time and serialised when
 * toJson runs, not when they are added. fromJson reads nothing and returns false, so this object
 * only goes out to JSON.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalSearch extends ModelObject {

    private final String KEY_CONTENT_PROVIDER = "contentProvider";

    /**
     * Created on the first add and null until then; getAllComponentList treats null the same as an
     * empty list.
     */
    private ArrayList<LocalSearchComponent> mLocalSearchComponent = null;
    private String contentProvider = null;

    @Override
    public boolean fromJson(JSONObject object) throws Exception {
        return false;
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.putOpt(KEY_CONTENT_PROVIDER, contentProvider);
            // The key comes from getChildPropName, so a subclass that overrides it renames the
            // array.
            ret.putOpt(getChildPropName(), getAllComponentList());
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public String getChildPropName() {
        return "components";

    }

    public void addLocalSearchComponent(LocalSearchComponent child) {
        if (mLocalSearchComponent == null) {
            mLocalSearchComponent = new ArrayList<LocalSearchComponent>();
        }
        mLocalSearchComponent.add(child);
    }

    /**
     * Always returns a non-null array, empty when no components were added, so the components key
     * is always written.
     */
    private JSONArray getAllComponentList() {
        JSONArray addressArray = new JSONArray();
        if (mLocalSearchComponent != null && mLocalSearchComponent.size() > 0) {
            for (LocalSearchComponent component : mLocalSearchComponent) {
                addressArray.put(component.toJson());
            }
            return addressArray;
        } else
            return addressArray;
    }

    public String getLocalSearchContentProvider() {
        return contentProvider;
    }

    public void setLocalSearchContentProvider(String contentProvider) {
        this.contentProvider = contentProvider;
    }
}
