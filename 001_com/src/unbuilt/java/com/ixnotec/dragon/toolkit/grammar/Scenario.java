/*
 * Holds a named recognition scenario made of an optional cloud ASR spec, a list of VoconContext
 * entries and a list of string constraints. createFromJSON reads the "name", "cmd", "contexts" and
 * "constraints" keys and hands the parsed parts to the constructor. The constructor stores both
 * lists as ReadOnlyList and uses an empty list in place of null. The cloud-facing methods
 * (settings, recognition spec, contact list and word list ids, word list attachment) delegate to
 * the NvcAsrSpec when there is one. Without a spec they return null, false or an empty set.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.NvcAsrSpec;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.internal.ReadOnlyList;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scenario implements JSONCompliant
{
    private final String name;
    /**
     * Never null after construction, because a null list passed to the constructor becomes an
     * empty list.
     */
    private final ReadOnlyList<String> elvisConstraints;
    private final ReadOnlyList<VoconContext> voconContexts;
    /**
     * May be null, and every method that uses it checks for null first.
     */
    private final NvcAsrSpec nvcAsrSpec;

    /**
     * "name" is required, and getString throws if it is missing. The other three keys are
     * optional, but at least one must be present or a JSONException is raised. A key holding an
     * empty array still counts as present for that check.
     */
    public static Scenario createFromJSON(JSONObject json) throws JSONException
    {
        String name = json.getString("name");
        JSONObject cloudRecogSpecJson = json.optJSONObject("cmd");
        NvcAsrSpec nvcAsrspec = null;
        if(cloudRecogSpecJson != null) {
            nvcAsrspec = NvcAsrSpec.createFromJSON(cloudRecogSpecJson);
        }
        List<VoconContext> contexts = null;
        JSONArray contextsJson = json.optJSONArray("contexts");
        if(contextsJson != null) {
            contexts = new ArrayList<VoconContext>(contextsJson.length());
            for(int i=0; i<contextsJson.length(); i++){
                // Each array element must be a JSON object, since getJSONObject throws on any
                // other element type.
                contexts.add(VoconContext.createFromJSON(contextsJson.getJSONObject(i)));
            }
        }
        List<String> constraints = null;
        JSONArray constraintsJson = json.optJSONArray("constraints");
        if(constraintsJson != null) {
            constraints = new ArrayList<String>(constraintsJson.length());
            for(int i=0; i<constraintsJson.length(); i++){
                constraints.add(constraintsJson.getString(i));
            }
        }

        if(nvcAsrspec == null && contexts == null && constraints == null ) {
            throw new JSONException("Must have a cmd or contexts or constraints key");
        }
        
        return new Scenario(name, constraints, contexts, nvcAsrspec);
    }

    public Scenario(String name, List<String> elvisConstraints, List<VoconContext> voconContexts, NvcAsrSpec nvcAsrSpec)
    {
        Checks.checkNotNull("name", (Object) name);
        Checks.checkNotNull("elvisConstraints, voconContext and nvcAsrSpec", elvisConstraints, voconContexts, nvcAsrSpec);
        this.name = name;
        // Because null is replaced by an empty list here, getElvisConstraints and getVoconContexts
        // never return null.
        this.elvisConstraints = (elvisConstraints ==null) ? new ReadOnlyList<String>() : new ReadOnlyList<String>(elvisConstraints);
        this.voconContexts = (voconContexts ==null) ? new ReadOnlyList<VoconContext>() : new ReadOnlyList<VoconContext>(voconContexts);
        this.nvcAsrSpec = nvcAsrSpec;
    }

    /**
     * Only the cloud spec receives the settings; a scenario without one ignores the call.
     */
    public void attachSettings(Data.Dictionary settings)
    {
        if(this.nvcAsrSpec != null)
        {
            this.nvcAsrSpec.attachSettings(settings);
        }
    }

    public RecogSpec getCloudRecogSpec()
    {
        // Asks the spec to build a RecogSpec on every call, and returns null when the scenario has
        // no cloud spec.
        return (this.nvcAsrSpec != null) ? this.nvcAsrSpec.createRecogSpec() : null; 
    }
    
    public List<String> getElvisConstraints()
    {
        return this.elvisConstraints;
    }

    public String getName()
    {
        return this.name;
    }

    public String getRequiredContactListId()
    {
        return (this.nvcAsrSpec != null) ? this.nvcAsrSpec.getContactListId() : null;
    }

    public Set<String> getRequiredWordListIds()
    {
        // With no cloud spec this returns a fresh, empty, mutable HashSet, so callers can iterate
        // without a null check.
        return (this.nvcAsrSpec != null) ? this.nvcAsrSpec.getRequiredCustomWordListIds() : new HashSet<String>();
    }

    public VoconContext getVoconContext()
    {
        // Only the first context is returned, and it is null when the list is empty. For a
        // scenario with three contexts, the other two are reachable only through getVoconContexts.
        return ((this.voconContexts != null) && !this.voconContexts.isEmpty()) ? this.voconContexts.get(0) : null; 
    }

    public List<VoconContext> getVoconContexts()
    {
        return this.voconContexts;
    }

    @Override
    public JSONObject toJSON()
    {
        // Uses the same key names that createFromJSON reads.
        JSONBuilder rep = new JSONBuilder();
        rep.putValue("name", this.name);
        rep.putValue("cmd", this.nvcAsrSpec);
        rep.putValue("contexts", this.voconContexts);
        rep.putStringList("constraints", this.elvisConstraints);
        return rep;
    }

    /**
     * Checks the name hint and the word list before delegating. Without a cloud spec nothing is
     * attached and false is returned.
     */
    public boolean attachWordList(WordList wordList, String nameHint)
    {
        Checks.checkNotEmpty("id", nameHint);
        Checks.checkNotNull("wordList", wordList);
        if(this.nvcAsrSpec != null) {
            return this.nvcAsrSpec.attachWordList(wordList, nameHint);
        }
        return false;
    }

    /**
     * Two scenarios are equal only when they have exactly the same class and equal name,
     * constraints, contexts and cloud spec. A null field matches only a null field.
     */
    @Override
    public final boolean equals(Object obj)
    {
        boolean  equal = true;;
        if(this != obj) {
            if(obj == null){
                equal = false;
            } else if (this.getClass() != obj.getClass()) {
                equal = false;
            } else {
                Scenario other = (Scenario) obj;
                if(this.elvisConstraints == null) {
                    if(other.elvisConstraints != null) {
                        return false;
                    }
                } else if(!this.elvisConstraints.equals(other.elvisConstraints)) {
                      return false;
                  }
                if(this.name == null) {
                    if(other.name != null) {
                        return false;
                    }
                } else if(!this.name.equals(other.name)) {
                      return false;
                  }
                if(this.nvcAsrSpec == null) {
                    if(other.nvcAsrSpec != null) {
                        return false;
                    }
                } else if(!this.nvcAsrSpec.equals(other.nvcAsrSpec)){
                      return false;
                  }
                if(this.voconContexts == null) {
                    if(other.voconContexts != null) {
                        return false;
                    }
                } else if(!this.voconContexts.equals(other.voconContexts)) {
                      return false;
                  }
              }
          }
        return equal;
      }

    @Override
    public final int hashCode()
    {
        // Combines the same four fields as equals with the multiply-by-31 scheme, so equal
        // scenarios get equal hash codes.
        int hashCode = 1;
        hashCode = (hashCode*31) + ((this.elvisConstraints == null) ? 0 : this.elvisConstraints.hashCode());
        hashCode = (hashCode*31) + ((this.name == null) ? 0 : this.name.hashCode());
        hashCode = (hashCode*31) + ((this.nvcAsrSpec == null) ? 0 : this.nvcAsrSpec.hashCode());
        hashCode = (hashCode*31) + ((this.voconContexts == null) ? 0 : this.voconContexts.hashCode());
        return hashCode;
    }
}
