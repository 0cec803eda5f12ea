/*
 * Copies a memo's content, date, id and text into a voice-data Memo. The name and title are read
 * inside their own try blocks, so an exception there leaves only that field unset. Non-memo input
 * yields an empty Memo.
 */
package com.samsung.accessory.saproviders.sasvoice.utils.unit;

import com.samsung.svoicedatas.ModelObject;
import com.samsung.svoicedatas.model.items.Memo;

public class SASVoiceMemoConverter extends SASVoiceBaseConverter {

	@Override
	public ModelObject ConvertingNtoS(Object NObject) {
		Memo retObject = new Memo();
		if(retObject != null) {
			if(NObject instanceof com.belviren.core.internal.memo.Memo) {
				com.belviren.core.internal.memo.Memo NMemo = (com.belviren.core.internal.memo.Memo) NObject;
				try {
					retObject.setMemoName(NMemo.getMemoName(false));
				} catch (Exception e) {
				}
				retObject.setContent(NMemo.getContent());
				retObject.setDate(NMemo.getDate());
				retObject.setId(NMemo.getId());
				retObject.setText(NMemo.getText());
				try {
					retObject.setTitle(NMemo.getTitle());
				} catch (Exception e) {
				}
			}
		}
		return retObject;
	}

}
