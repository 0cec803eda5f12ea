/*
 * Describes one file of a set by the number of contacts to insert and the file's position. toJSON
 * writes the position as "index:total", so file 2 of 5 gives "2:5". fromJSON restores only the
 * contact count and leaves the index and total unchanged.
 */
package com.samsung.accessory.goproviders.sacontact;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build Model for Meta table
 * API returns MetaTable builder model
 */
public class SAContactB2MetaDataBuilderModel implements SAContactB2JsonSerializable {

    private int mTotalNumberOfInsertionContacts;
    private int mTotalFiles;
    private int mFileIndex;

    public SAContactB2MetaDataBuilderModel(int numOfInsertion, int totalFiles, int fileIndex){
        this.mTotalNumberOfInsertionContacts = numOfInsertion;
        this.mTotalFiles = totalFiles;
        this.mFileIndex = fileIndex;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        JSONObject model = new JSONObject();
        model.put("total_number_of_contacts",mTotalNumberOfInsertionContacts);
        String currentFileIndex = mFileIndex+":"+mTotalFiles;
        model.put("file_index",currentFileIndex);
        return model;
    }

    @Override
    public void fromJSON(JSONObject jsonObjectOrg) throws JSONException {
        mTotalNumberOfInsertionContacts = jsonObjectOrg.getInt("total_number_of_contacts");
    }
}
