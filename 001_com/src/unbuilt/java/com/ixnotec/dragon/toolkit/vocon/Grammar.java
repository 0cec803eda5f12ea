package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing a grammar, which binds {@link com.ixnotec.dragon.toolkit.vocon.VoconContext} data together with
 * {@link DynamicSlot} data.
 */
public class Grammar implements JSONCompliant {

    /**
     * Takes a set of {@link VoconContext} objects and {@link DynamicSlot} objects, and creates a fully bound Grammar.
     * 
     * @param contexts The array of contexts included in this grammar
     * @param dynamicSlots The array of dynamic slots included in this grammar
     * @return A {@link Grammar} object, or null if a context file name or a dynamic slot ID occurs more than once.
     */
    public static Grammar createGrammar(List<VoconContext> contexts, List<DynamicSlot> dynamicSlots) {
        // contexts must be non-null and non-empty. dynamicSlots may be null, which gives a grammar
        // with no slots.
        Checks.checkArg("contexts", "not null or empty", (contexts != null) && !contexts.isEmpty());
        Grammar grammar = new Grammar();

        for (VoconContext c : contexts) {
            // Keyed by file name. A repeat discards the whole grammar and returns null instead of
            // keeping the first entry. Contexts are checked before any slot.
            if (grammar.contexts.put(c.getFileName(), c.copy()) != null) {
                Logger.error(grammar, "Duplicate VoconContext ID in slots: " + c.getFileName());
                grammar = null;
                break;
            }
        }

        if (grammar != null && dynamicSlots != null) {
            for (DynamicSlot ds : dynamicSlots) {
                // Slots are stored as copy() results, so later addWord calls on the caller's slot
                // do not reach this grammar. Word and WordList objects are still shared.
                if (grammar.dynamicSlots.put(ds.getId(), ds.copy()) != null) {
                    Logger.error(grammar, "Duplicate DynamicSlot ID in slots: " + ds.getId());
                    grammar = null;
                    break;
                }
            }
        }

        return grammar;
    }


    public static Grammar createFromJSON(JSONObject json) throws JSONException {
        JSONArray contexts = json.getJSONArray("contexts");
        List<VoconContext> contextList = new ArrayList<VoconContext>(contexts.length());
        for (int ii = 0; ii < contexts.length(); ++ii) {
            contextList.add(VoconContext.createFromJSON(contexts.getJSONObject(ii)));
        }

        // Slots are read from the "dynmslot" key, the same key toJSON writes.
        JSONArray slots = json.getJSONArray("dynmslot");
        List<DynamicSlot> slotList = new ArrayList<DynamicSlot>(slots.length());
        for (int ii = 0; ii < slots.length(); ++ii) {
            slotList.add(DynamicSlot.createFromJSON(slots.getJSONObject(ii)));
        }

        Grammar result = Grammar.createGrammar(contextList, slotList);
        // createGrammar returns null only for a repeated context file name or slot ID.
        if (result == null) {
            throw new JSONException("Error is DynamicSlot or VoconContext list.  Unable to create grammar.");
        }

        return result;
    }

    public Grammar() {
        contexts = new HashMap<String, VoconContext>();
        dynamicSlots = new HashMap<String, DynamicSlot>();
    }


    final void clearContexts() {
        contexts.clear();
    }


    /**
     * Unlike createGrammar, this method and the other add methods silently replace an entry with
     * the same key.
     */
    final void addDynamicSlot(DynamicSlot slot) {
        if (slot != null) {
            dynamicSlots.put(slot.getId(), slot.copy());
        }
    }


    final void addContext(VoconContext context) {
        if (context != null) {
            contexts.put(context.getFileName(), context.copy());
        }
    }


    final void addContexts(List<VoconContext> contextCollection) {
        if (contextCollection != null) {
            for (VoconContext c : contextCollection) {
                contexts.put(c.getFileName(), c.copy());
            }
        }
    }


    /**
     * Attaches a {@link WordList} to the dynamic slot with the given ID. If no such slot exists, one is created in the
     * normal domain.
     * 
     * @param wordList the WordList to attach to the dynamic slot
     * @param slotId the ID for the dynamic slot
     * @return always true
     */
    public boolean attachWordList(WordList wordList, String slotId) {
        return attachWordList(wordList, slotId, DynamicSlot.Domains.DYNAMICSLOT_NORMAL);
    }


    /**
     * Attaches a {@link WordList} to the dynamic slot with the given ID. If no such slot exists, one is created in the
     * given domain.
     * 
     * @param wordList the WordList to attach to the dynamic slot
     * @param slotId the ID for the dynamic slot
     * @param domain domain for the dynamic slot, used if a new slot has to be created
     * @return always true
     */
    public boolean attachWordList(WordList wordList, String slotId, String domain) {
        Checks.checkArgForNull("wordList", wordList);
        Checks.checkStringArg("id", slotId);
        Checks.checkStringArg("domain", domain);

        DynamicSlot slot = dynamicSlots.get(slotId);

        // The slot created here is stored as is, not copied, and an existing slot is changed in
        // place. Either way, this grammar's equals and hashCode results change.
        if (slot == null) {
            slot = new DynamicSlot(slotId, domain);
            dynamicSlots.put(slotId, slot);
        }

        slot.attachWordList(wordList);

        return true;
    }


    final void clearDynamicSlots() {
        dynamicSlots.clear();
    }


    final void addDynamicSlots(List<DynamicSlot> dynamicslots) {
        if (dynamicslots != null) {
            for (DynamicSlot ds : dynamicslots) {
                dynamicSlots.put(ds.getId(), ds.copy());
            }
        }
    }


    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Grammar other = (Grammar) obj;
        if (contexts == null) {
            if (other.contexts != null)
                return false;
        } else if (!contexts.equals(other.contexts))
            return false;
        if (dynamicSlots == null) {
            if (other.dynamicSlots != null)
                return false;
        } else if (!dynamicSlots.equals(other.dynamicSlots))
            return false;
        return true;
    }


    /**
     * Gets a {@link VoconContext} object for the given name.
     * 
     * @param name the context's file name.
     * @return A VoconContext object for the given name, or null if none exists.
     */
    public VoconContext getContextByName(String name) {
        return contexts.get(name);
    }


    /**
     * Gets a list of {@link VoconContext} objects included in this Grammar.
     * 
     * @return A List object containing {@link VoconContext} objects
     */
    public List<VoconContext> getContexts() {
        List<VoconContext> contextList = new ArrayList<VoconContext>();

        // Builds a new list on each call, in HashMap order, which is unspecified. The entries are
        // the stored instances, so changing one changes this grammar.
        for (VoconContext c : contexts.values()) {
            contextList.add(c);
        }

        return contextList;
    }


    /**
     * Gets a list of {@link DynamicSlot} objects included in this Grammar.
     * 
     * @return A List object containing {@link DynamicSlot} objects
     */
    public List<DynamicSlot> getDynamicSlots() {
        List<DynamicSlot> slotList = new ArrayList<DynamicSlot>();

        for (DynamicSlot slot : dynamicSlots.values()) {
            slotList.add(slot);
        }

        return slotList;
    }


    /**
     * Gets the {@link DynamicSlot} object with the provided ID.
     * 
     * @param id the id of the dynamic slot to return
     * @return the DynamicSlot object associated with the ID passed as a parameter.
     */
    public DynamicSlot getDynmaicSlotByName(String id) {
        return dynamicSlots.get(id);
    }


    /**
     * Returns the dynamic slot IDs in a fresh set, so changing the set does not touch the grammar.
     */
    public Set<String> getRequiredWordListIds() {
        HashSet<String> result = new HashSet<String>();

        for (String id : dynamicSlots.keySet()) {
            result.add(id);
        }

        return result;
    }


    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (contexts == null ? 0 : contexts.hashCode());
        result = prime * result + (dynamicSlots == null ? 0 : dynamicSlots.hashCode());
        return result;
    }


    @Override
    public JSONObject toJSON() {
        SafeJSONObject json = new SafeJSONObject();

        json.tryPut("contexts", getContexts());
        json.tryPut("dynmslot", getDynamicSlots());

        return json;
    }


    private final HashMap<String, VoconContext> contexts;

    private final HashMap<String, DynamicSlot> dynamicSlots;
}
