package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;

/**
 * This class is a simple implementation of an EditorItem made of Text.
 */
final class TextItem implements EditorItem {

	// Type
	private Type type;
    
	// Text of this item.
	private String text;

	/** @hide */
	public TextItem(String text, Type type) throws IllegalArgumentException {
		// Precondition
		if (text == null && type == Type.WORD) {
			// null text is accepted for every type except WORD.
			throw new IllegalArgumentException("Text cannot be null!");
		}

		this.type = type;

		//we normalize the white space token
		if (this.type == Type.WHITE_SPACE) {
			// Any WHITE_SPACE input, including null, becomes a single space, so length() is 1.
			this.text = " ";
		} else {
			this.text = text;
		}
	}

	/** @hide */
	@Override
	public final Type getType() {
		return type;
	}

	/** @hide */
	@Override
	public final int length() {
		return text.length();
	}

	/** @hide */
	@Override
	public final String toString() {
		return text;
	}

}
