package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checks;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Grammar (constraints and WordSlots).
 */
public class Grammar implements JSONCompliant {
	/**
	 * Keyed by WordSlot ID, so there is at most one slot per ID.
	 */
	private final HashMap<String, WordSlot> slots;
	private final HashMap<String, Constraint> constraints;
	
	Grammar() {
		slots = new HashMap<String, WordSlot>();
		constraints = new HashMap<String, Constraint>();
	}
	
	/**
	 * Re-creates a Grammar instance from its JSON representation.
	 * <br><br>
	 * This will not return <code>null</code>.  If the slots or constraints cannot be combined into a grammar,
	 * an {@link org.json.JSONException} is thrown.
	 * @param grammarJSON the JSON representation of the Grammar
	 * @return the re-created Grammar instance
	 * @throws JSONException thrown if the JSON is not properly formatted or the grammar cannot be created.
	 */
	public static Grammar createFromJSON(JSONObject grammarJSON) throws JSONException {
		
		List<WordSlot> slotList = new ArrayList<WordSlot>();
		List<Constraint> constraintList = new ArrayList<Constraint>();
		// Both the slots and constraints arrays are required. Any malformed element throws
		// JSONException before a grammar is built.
		JSONArray slotsJSON = grammarJSON.getJSONArray("slots");
		for (int slotIndex = 0; slotIndex < slotsJSON.length(); ++slotIndex) {
			slotList.add(WordSlot.createFromJSON(slotsJSON.getJSONObject(slotIndex)));
		}
		JSONArray constraintsJSON = grammarJSON.getJSONArray("constraints");
		for (int constraintIndex = 0; constraintIndex < constraintsJSON.length(); ++constraintIndex) {
			constraintList.add(Constraint.createFromJSON(constraintsJSON.getJSONObject(constraintIndex)));
		}
		
		Grammar result = createGrammar(slotList, constraintList);
		// createGrammar returns null on duplicate IDs, and this turns that into a JSONException,
		// so this method never returns null. Empty arrays fail the argument checks in
		// createGrammar instead.
		if (result == null) {
			throw new JSONException("Error is WordSlot or Constraint list.  Unable to create grammar.");
		}
		return result;
	}
	
	/**
	 * Creates a grammar from the <code>slots</code> and <code>constraints</code>.
	 * @param slots WordSlot objects.  Cannot be a <code>null</code> value or empty.
	 * @param constraints Constraint objects.  Cannot be a <code>null</code> value or empty.
	 * @return a new Grammar if the Slot and Constraint IDs do not contain any collisions.
	 * If there are any duplicate IDs, this method will return null.
	 */
	public static Grammar createGrammar(List<WordSlot> slots, List<Constraint> constraints) {
		// Constraints are checked before slots, so when both are invalid the failure names
		// constraints.
		Checks.checkArgument("constraints", "not null or empty", constraints != null && !constraints.isEmpty());
		Checks.checkArgument("slots", "not null or empty", slots != null && !slots.isEmpty());
		Grammar result = new Grammar();
		
		for (WordSlot slot : slots) {
			// put returns the value previously stored for the ID, so non-null means a duplicate.
			// The partly built grammar is then discarded and null is returned.
			if (result.slots.put(slot.getId(), slot.copy()) != null) {
				Logger.error(result, "Duplicate WordSlot ID in slots: " + slot.getId());
				return null;
			}
		}
		
		for (Constraint constraint : constraints) {
			if (result.constraints.put(constraint.getId(), constraint.copy()) != null) {
				Logger.error(result, "Duplicate Constraint ID in slots: " + constraint.getId());
				return null;
			}
		}
		
		return result;
	}

	final void clearSlots() {
		this.slots.clear();
	}
	
	/**
	 * Unlike createGrammar, the add methods silently replace an entry that has the same ID. A null
	 * argument is ignored.
	 */
	final void addConstraint(Constraint newConstraint) {
		if (newConstraint == null) {
			return;
		}
		
		this.constraints.put(newConstraint.getId(), newConstraint.copy());
	}
	
	final void addSlot(WordSlot slot) {
		if (slot != null) {
			this.slots.put(slot.getId(), slot.copy());
		}
	}
	
	final void addSlots(List<WordSlot> newSlots) {
		if (newSlots == null) {
			return;
		}
		
		// Elements must not be null, because getId is called on each one.
		for (WordSlot slot : newSlots) {
			this.slots.put(slot.getId(), slot.copy());
		}
	}
	
	/**
	 * Attaches a WordList to a WordSlot of this Grammar.
	 * @param wordList the WordList to attach to the slot
	 * @param wordSlotId the ID of the WordSlot that will have the <code>wordList</code> added.
	 * @return true if the <code>wordSlotId</code> exists inside this Grammar, false otherwise.
	 */
	public boolean attachWordList(WordList wordList, String wordSlotId) {
		Checks.checkStringNotEmpty("id", wordSlotId);
		Checks.checkNotNull("wordList", wordList);
		
		// The word list goes to the slot held in this grammar. An unknown ID changes nothing and
		// returns false.
		WordSlot slot = this.slots.get(wordSlotId);
		if (slot == null) {
			return false;
		}
		slot.attachWordList(wordList);
		
		return true;
	}
	
	
	final void clearConstraints() {
		this.constraints.clear();
	}
	
	final void addConstraints(List<Constraint> newConstraints) {
		if (newConstraints == null) {
			return;
		}
		
		for (Constraint constraint : newConstraints) {
			this.constraints.put(constraint.getId(), constraint.copy());
		}
	}
	
	/**
	 * Determines whether two grammars are equal.
 	 * <br/>
	 * Two grammars are equal when their <code>Constraint</code> and <code>WordSlot</code> objects are equal.
	 * @param otherGrammar Another <code>Grammar</code> instance
	 * @return true if <code>otherGrammar</code> is equal to this Grammar, and false if not.
	 */
	@Override
	public final boolean equals(Object otherGrammar) {
		if (this == otherGrammar) {
			return true;
		}
		if (otherGrammar == null) {
			return false;
		}
		// Uses instanceof, so an instance of a subclass can equal a Grammar.
		if (!(otherGrammar instanceof Grammar)) {
			return false;
		}
		Grammar other = (Grammar) otherGrammar;
		// Both maps are final and created in the constructor, so the shown code never reaches
		// these null branches.
		if (this.constraints == null) {
			if (other.constraints != null) {
				return false;
			}
		} else if (!this.constraints.equals(other.constraints)) {
			return false;
		}
		
		if (this.slots == null) {
			if (other.slots != null) {
				return false;
			}
		} else if (!this.slots.equals(other.slots)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Gets a Constraint in this Grammar by its name (sometimes known as ID).
	 * @param name the ID of the Constraint. 
	 * @return the Constraint if this Grammar contains it.  Returns <code>null</code> if it does not.
	 */
	public Constraint getConstraintByName(String name) {
		return this.constraints.get(name);
	}
	
	/**
	 * Returns all of the Constraint objects in this grammar.
	 * @return a List of Constraint objects.
	 */
	public List<Constraint> getConstraints() {
		// Returns a fresh list on each call, so changing the list does not change this grammar.
		// Its order follows HashMap iteration, not the order of insertion.
		List<Constraint> result = new ArrayList<Constraint>();
		for (Constraint constraint : this.constraints.values()) {
			result.add(constraint);
		}
		return result;
	}
	
	/**
	 * Gets the IDs of all WordSlots that require a WordList.
	 * @return a Set of Strings that represent ID names.
	 */
	public Set<String> getRequiredWordListIds() {
		// Empty when no slot requires a word list.
		Set<String> result = new HashSet<String>();
		for (Map.Entry<String, WordSlot> entry : this.slots.entrySet()) {
			String key = entry.getKey();
			if (entry.getValue().getWordListRequired()) {
				result.add(key);
			}
		}
		return result;
	}
	
	/**
	 * Gets all of the WordSlot objects in this Grammar.
	 * @return a list of WordSlot objects.  
	 */
	public List<WordSlot> getSlots() {
		List<WordSlot> result = new ArrayList<WordSlot>();
		for (WordSlot constraint : this.slots.values()) {
			result.add(constraint);
		}
		return result;
	}
	
	/**
	 * Gets a WordSlot in this Grammar by its ID.
	 * @param name the ID of the WordSlot
	 * @return a WordSlot if this Grammar contains it.  If it does not, then <code>null</code> is returned.
	 */
	public WordSlot getWordSlotByName(String name) {
		return this.slots.get(name);
	}
	
	
	/**
	 * Generates a hash code for this data object.
	 * @return an hash suitable for members of a Set.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.constraints == null ? 0 : this.constraints.hashCode());
		result = prime * result + (this.slots == null ? 0 : this.slots.hashCode());
		return result;
	}

	/**
	 * Creates a JSON representation of the Grammar<br><br>
	 * {@link #createFromJSON(JSONObject)} will be able to restore the Grammar.
	 * @return a Grammar as JSON data.
	 */
	@Override
	public JSONObject toJSON() {
		SafeJSONObject json = new SafeJSONObject();
		// Slots and constraints are written as lists in HashMap iteration order, which can differ
		// from the order they were added.
		json.tryPut("slots", getSlots());
		json.tryPut("constraints", getConstraints());
		return json;
	}

}
