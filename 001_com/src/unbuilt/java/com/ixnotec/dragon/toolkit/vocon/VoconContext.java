package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.JSONMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage Vocon information that pertains to contexts, such as the filename of the Vocon context
 * and the set of associated WordSlot ids.
 */
public class VoconContext implements JSONCompliant {
    /**
     * Only fileName and slotIds are carried by copy() and toJSON, so a copied or restored context
     * starts with empty rules and params. All four fields count in equals and hashCode.
     */
    private List<String> rules;
    private Map<VoconParam, Integer> params;
    
    private final String fileName;
    private final List<String> slotIds;

    public VoconContext(String fileName) {
        Checks.checkNotNull("fileName", (Object) fileName);
        this.fileName = fileName;
        this.slotIds = new ArrayList<String>();
        this.rules = new ArrayList<String>();
        this.params = new HashMap<VoconParam, Integer>();
    }

    /**
     * Slot ids are restored in stored order, and duplicates are kept because createVoconContext
     * adds them without the check that addSlotId makes.
     */
    public static VoconContext createFromJSON(JSONObject json) throws JSONException {
        String fileName = json.getString("filename");
        JSONArray slotIdsJSON = json.getJSONArray("slotids");
        List<String> slotIds = new ArrayList<String>(slotIdsJSON.length());
        for(int i=0;i<slotIdsJSON.length();i++) {
            slotIds.add(slotIdsJSON.getString(i));
        }
        VoconContext context = createVoconContext(fileName, slotIds);
        if(context==null) {
            // should never happen.
            throw new JSONException("Unable to create VoconContext.");
        }
        return context;
    }

    /**
     * @param absoluteFileName The file name of the Vocon context.
     * @param slotIds the associated set of WordSlot ids.
     * @return a new VoconContext.
     */
    public static VoconContext createVoconContext(String absoluteFileName, List<String> slotIds) {
        Checks.checkNotNull("fileName", absoluteFileName);
        Checks.checkNotNull("slotIds", new Object[]{slotIds});
        VoconContext capsule = new VoconContext(absoluteFileName);
        // addAll keeps the order and any duplicates of the given list. Later changes to the
        // caller's list do not reach this context.
        capsule.slotIds.addAll(slotIds);
        return capsule;
    }

    /**
     * Add id to the set of associated WordSlot ids for this VoconContext. This operation is O(n); so
     * repeated invocations can slow things down, especially in cases where there are many WordSlot ids.
     * @param id id of the WordSlot to add
     * @return true if the id was added, false if it was already present
     */
    public boolean addSlotId(String id) {
        // contains is a linear scan of the list, which is the O(n) cost noted above. A null id is
        // accepted once, like any other value.
        boolean added = !this.slotIds.contains(id);
        if (added) {
            this.slotIds.add(id);
        }
        return added;
    }

    /** Returns a copy of this VoconContext with the same file name and slot ids. This method does NOT deep copy.*/
    public VoconContext copy() {
        VoconContext newCopy =  new VoconContext(this.fileName);
        newCopy.slotIds.addAll(this.slotIds);
        return newCopy;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (this.getClass() != other.getClass()) {
            return false;
        }
        VoconContext otherCapsule = (VoconContext) other;
        // List equality is order-sensitive, so the same slot ids added in a different order make
        // two contexts unequal.
        if (this.slotIds == null) {
            if (otherCapsule.slotIds != null) {
                return false;
            }
        } else if (!this.slotIds.equals(otherCapsule.slotIds)) {
            return false;
        }
        if (this.fileName == null) {
            if (otherCapsule.fileName != null) {
                return false;
            }
        } else if (!this.fileName.equals(otherCapsule.fileName)) {
            return false;
        }

        if (this.params == null) {
            if (otherCapsule.params != null) {
                return false;
            }
        } else if (!this.params.equals(otherCapsule.params)) {
            return false;
        }

        if (this.rules == null) {
            if (otherCapsule.rules != null) {
                return false;
            }
        } else if (!this.rules.equals(otherCapsule.rules)) {
            return false;
        }

        return true;
    }

    /** @return The file name of this VoconContext */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the internal map, so changes made through it alter this context's equals and
     * hashCode.
     */
    public Map<VoconParam, Integer> getParams() {
        return this.params;
    }

    public List<String> getRules() {
        return this.rules;
    }

    /** @return the set of WordSlot ids associated with this VoconContext. */
    public List<String> getSlotIds() {
        // Returns the internal list. Adding through it skips the duplicate check in addSlotId.
        return this.slotIds;
    }

    private static final int HASHCODE_PRIME = 31;
    @Override
    public final int hashCode() {
        final int prime = HASHCODE_PRIME;
        int result = 1;
        // Hashes the same four fields that equals compares. Keep the two methods in step when
        // fields change.
        result = prime * result + ((this.slotIds == null) ? 0 : this.slotIds.hashCode());
        result = prime * result + ((this.fileName == null) ? 0 : this.fileName.hashCode());
        result = prime * result + ((this.params == null) ? 0 : this.params.hashCode());
        result = prime * result + ((this.rules == null) ? 0 : this.rules.hashCode());
        return result;
    }

    public void setParams(Map<VoconParam, Integer> params) {
        Checks.checkNotNull("params", params);
        // Entries are copied into the existing map, so later changes to the argument are not seen
        // here.
        this.params.clear();
        this.params.putAll(params);
    }

    public void setRules(List<String> rules) {
        Checks.checkNotNull("rules", rules);
        // The caller's list is kept by reference, unlike setParams, so later changes to it are
        // seen here.
        this.rules = rules;
    }

    @Override
    public JSONObject toJSON() {
        final JSONMap json = new JSONMap();
        json.putValue("filename", this.fileName);
        json.putList("slotids", this.getSlotIds());
        return json;
    }

}
