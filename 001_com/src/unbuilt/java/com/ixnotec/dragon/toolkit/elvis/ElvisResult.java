package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.SafeJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents Elvis's N-best list of results.
 */
public final class ElvisResult extends LocalRecognitionResult implements JSONCompliant {
	
	/**
	 * The maximum confidence value computed by elvis.
	 */
	public static final int MAX_CONFIDENCE = 100;
	
	/**
	 * The minimum confidence value computed by elvis.
	 */
	public static final int MIN_CONFIDENCE = 0;

	private final ElvisNbestList choiceList;
	private final int confidence;
	private final int gateConfidence;
	
	/**
	 * Value for gate confidence when it has not been set.
	 */
	public static final int GATE_CONFIDENCE_UNAVAILABLE = -1;
	
	/**
	 * Constructs an ElvisResult
	 * @param choiceList the n-best list
	 * @param gateConfidence the gate confidence
	 */
	ElvisResult(ElvisNbestList choiceList, int gateConfidence) {
		// The superclass receives the JSON form of the n-best list.
		super(choiceList != null ? choiceList.toJSON() : null);
		this.choiceList = choiceList;
		int confidence = 0;
		// If there are fewer than two choices, confidence is 100. Otherwise it is the second score
		// minus the first, clamped to 0..100. For example, scores 1200 then 1250 give 50, 1200
		// then 1400 give 100, and 1250 then 1200 give 0.
		if (choiceList.size() < 2) {
			confidence = 100;
		} else {
			confidence = choiceList.get(1).getScore() - choiceList.get(0).getScore();
			if (confidence < 0) {
				confidence = 0;
			}
			
			if (confidence > 100) {
				confidence = 100;
			}
		}
		
		this.confidence = confidence;
		this.gateConfidence = gateConfidence;
	}
	
	/**
	 * Re-creates an ElvisResult instance from its JSON form.
	 * @param json the JSON form of the result
	 * @return the re-created ElvisResult instance
	 * @throws JSONException thrown if the JSONObject is not properly formatted.
	 */
	public static ElvisResult createFromJSON(JSONObject json) throws JSONException {
		// gate_confidence is optional. If the key is missing or not an int, the value stays
		// GATE_CONFIDENCE_UNAVAILABLE.
		int gateConfidence = GATE_CONFIDENCE_UNAVAILABLE;
		try {
			gateConfidence = json.getInt("gate_confidence");
		} catch(JSONException e) { }
		// Confidence is not stored in the JSON. The constructor recomputes it from the nbest
		// scores.
		return new ElvisResult(ElvisNbestList.createFromJSON(json.getJSONObject("nbest")), gateConfidence);
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ElvisResult other = (ElvisResult) obj;
		if (this.confidence != other.confidence) {
			return false;
		}
		if (this.gateConfidence != other.gateConfidence) {
			return false;
		}
		if (!this.choiceList.equals(other.choiceList)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the number of choices in the N-best choice list.
	 */
	public final int getChoiceCount() {
		return this.choiceList.size();
	}
	
	/**
	 * Returns the choice list.
	 */
	public final ElvisNbestList getChoiceList() {
		return this.choiceList;
	}
	
	/**
	 * @return the confidence value for the recognition, expresed as a value between 0 and {@link #MAX_CONFIDENCE},
	 * inclusive.
	 */
	public final int getConfidence() {
		return this.confidence;
	}
	
	/**
	 * Returns the gate confidence. If the gate confidence were not set, this returns {@link #GATE_CONFIDENCE_UNAVAILABLE}
	 */
	public final int getGateConfidence() {
		return this.gateConfidence;
	}
	
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.confidence;
		result = prime * result + this.choiceList.hashCode();
		result = prime * result + this.gateConfidence;
		return result;
	}
	
	/**
	 * Returns the JSON representation of this Elvis result.
	 * @return a JSONObject representation of the result
	 */
	@Override
	public final JSONObject toJSON() {
		SafeJSONObject json = new SafeJSONObject();
		json.tryPut("nbest", this.choiceList.toJSON());
		// Always written, even when it equals GATE_CONFIDENCE_UNAVAILABLE, so -1 survives a round
		// trip.
		json.tryPut("gate_confidence", Integer.valueOf(this.gateConfidence));
		return json;
	}


	@Override
	public final String toString() {
		// Shows only the first choice.
		return this.choiceList.get(0).toString();
	}
}
