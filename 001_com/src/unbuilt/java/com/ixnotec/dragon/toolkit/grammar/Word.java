/*
 * Represents a word in one of two shapes. A plain word has a surface form, an optional spoken form
 * and a user id; a custom word is a Data.Dictionary with an optional word id and user id -1. Every
 * construction path picks one shape, and a non-null customForm marks a custom word everywhere
 * else. writeTo and the ObjectInputStream constructor share one binary layout and must change
 * together. toJSON emits the keys that createFromJSON reads, and plain-word strings over 400
 * characters are cut before they are stored.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Checks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Word implements JSONCompliant, Serializable
{
    private final int userId;
    private final String surfaceForm;
    private final String spokenForm;
    private final String wordId;
    /**
     * Null for plain words; when it is set, surfaceForm and spokenForm are null.
     */
    private final Data.Dictionary customForm;

    /**
     * surfaceForm must be non-null and spokenForm may be null. Both pass through trimField.
     */
    public Word(int userId, String surfaceForm, String spokenForm){
        Checks.checkNotNull("surfaceForm", (Object) surfaceForm);
        this.userId = userId;
        this.surfaceForm = trimField(surfaceForm);
        this.spokenForm = trimField(spokenForm);
        this.wordId = null;
        this.customForm = null;
    }
    
    public Word(String surfaceForm, String sound){
        this(-1, surfaceForm, sound);
    }

    public Word(String surfaceForm)
    {
        this(-1, surfaceForm, null);
    }

    /**
     * Stores a dictionary built by buildDictionary from the given parts rather than customform
     * itself, and fixes userId at -1.
     */
    public Word(Data.Dictionary customform, Data.Dictionary additionalInfo, String wordIndex)
    {
        Checks.checkNotNull("main", customform);
        this.userId = -1;
        this.surfaceForm = null;
        this.spokenForm = null;
        this.wordId = wordIndex;
        this.customForm = buildDictionary(wordIndex, customform, additionalInfo);
    }

    /**
     * Keeps the given dictionary as it is, without buildDictionary; createFromJSON uses this path.
     */
    private Word(Data.Dictionary customForm, String wordId)
    {
        this.userId = -1;
        this.surfaceForm = null;
        this.spokenForm = null;
        this.wordId = wordId;
        this.customForm = customForm;
    }

    /**
     * Reads the layout written by writeTo in this order: a custom-word flag, the user id, then
     * either the dictionary plus an optional word id (flag then UTF string), or the surface form
     * plus an optional spoken form. Reading in any other order misaligns every later field in the
     * stream. A ClassNotFoundException while reading the dictionary becomes a bare IOException.
     */
    Word(ObjectInputStream ois) throws IOException
    {
        boolean hasCustomForm = ois.readBoolean();
        this.userId = ois.readInt();

        if(hasCustomForm)
        {
            try {
                this.surfaceForm = null;
                this.spokenForm = null;
                this.customForm = (Data.Dictionary) ois.readObject();
                this.wordId = (ois.readBoolean()) ? ois.readUTF() : null;
            } catch(ClassNotFoundException e) {
                throw new IOException();
            }
        } else {
            // Trimmed again on read, so a 500-character surface form in the stream comes back as
            // 399 characters.
            this.surfaceForm = trimField(ois.readUTF());
            this.spokenForm = (ois.readBoolean()) ? trimField(ois.readUTF()) : null;
            this.wordId = null;
            this.customForm = null;
        }
    }

    /**
     * Copies the custom form's entries into a new dictionary. It then adds an "additional_info"
     * sub-dictionary holding "id" (the word id, if any) followed by the extra entries, and an
     * extra "id" key replaces the word id.
     */
    private static Data.Dictionary buildDictionary(String wordId, Data.Dictionary customform, Data.Dictionary additionalInfo)
    {
        Data.Dictionary dico = new Data.Dictionary();
        if(customform != null)
        {
            for(Map.Entry<String, Data> entry: customform.getEntries())
            {
                dico.put(entry.getKey(), entry.getValue());
            }
        }
        if(additionalInfo != null)
        {
            Data.Dictionary additional_info = new Data.Dictionary();
            if(wordId != null) {
                additional_info.put("id", wordId);
            }
            for(Map.Entry<String, Data> entry: additionalInfo.getEntries())
            {
                additional_info.put(entry.getKey(), entry.getValue());
            }
            String additionalInfoStr = additional_info.toJSON().toString();
            boolean additionalInfoOk = true;
            // The limit applies to the JSON text of the whole sub-dictionary. Above 2000
            // characters the entry is left out entirely rather than shortened, and the word keeps
            // only its custom-form entries.
            if(additionalInfoStr != null && additionalInfoStr.length() > 2000) {
                Logger.warn(Word.class, "Trimming current \"additional_info\" because it is too long.");
                additionalInfoOk = false;
            }
            if(additionalInfoOk) {
                dico.put("additional_info", additional_info);
            }
        }
        return dico;
    }

    private static String trimField(String field) {
        String value = null;
        if(field!=null){
            value = new String(field);
            // Values of 401 or more characters are cut, and a 400-character value is kept whole.
            // For example, a 450-character value keeps only its first 399 characters.
            if(value.length()>400){
                Logger.warn(Word.class, "Trimming current field because it is too long: "+value);
                value = value.substring(0, 399);
            }
        }
        return value;
    }

    /**
     * "customform" and "userid" are always required. "wordid" and "spoken" are optional.
     * Custom words ignore userid and get -1.
     */
    public static Word createFromJSON(JSONObject json) throws JSONException
    {
        // "customform" may be an object (custom word) or a boolean, and if it is neither,
        // getBoolean throws. "userid" is read in both cases, so it must be present even though
        // custom words discard it. isNull is true for a missing key as well as a JSON null, so
        // either gives a null word id.
        boolean hascustomform = json.optJSONObject("customform") != null || json.getBoolean("customform");
        int userid = json.getInt("userid");
        return (hascustomform) ?
                new Word(Data.Dictionary.createFromJSON(json.getJSONObject("customform")), json.isNull("wordid") ? null : json.getString("wordid")) :
                    new Word(userid, json.getString("surface"), json.optString("spoken", null));
    }

    /**
     * Must stay in step with the ObjectInputStream constructor. writeUTF throws
     * UTFDataFormatException for strings over 65535 encoded bytes; plain forms are trimmed, but
     * wordId is not.
     */
    final void writeTo(ObjectOutputStream oos) throws IOException
    {
        oos.writeBoolean(this.customForm != null);
        oos.writeInt(this.userId);
        if(this.customForm != null) {
            oos.writeObject(this.customForm);
            oos.writeBoolean(this.wordId != null);
            if(this.wordId != null) {
                oos.writeUTF(this.wordId);
            }
        } else {
            // Plain words always have a non-null surface form, which writeUTF requires.
            oos.writeUTF(this.surfaceForm);
            oos.writeBoolean(this.spokenForm != null);
            if(this.spokenForm != null) {
                oos.writeUTF(this.spokenForm);
            }
        }
    }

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
                Word other = (Word) obj;
                if(this.customForm == null) {
                    if(other.customForm != null) {
                        return false;
                    }
                } else if(!this.customForm.equals(other.customForm)) {
                      return false;
                  }
                if(this.spokenForm == null) {
                    if(other.spokenForm != null) {
                        return false;
                    }
                } else if(!this.spokenForm.equals(other.spokenForm)) {
                      return false;
                  }
                if(this.surfaceForm == null) {
                    if(other.surfaceForm != null) {
                        return false;
                    }
                } else if(!this.surfaceForm.equals(other.surfaceForm)) {
                      return false;
                  }
                if(this.userId != other.userId) {
                    equal = false;
                } else if(this.wordId == null) {
                    if(other.wordId != null) {
                    equal = false;
                    }
                } else if(!this.wordId.equals(other.wordId)) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    public Data.Dictionary getCustomForm()
    {
        return this.customForm;
    }

    public String getCustomFormDigest()
    {
        // Uses the dictionary's string form as the digest; plain words give an empty string.
        return (this.customForm != null) ? this.customForm.toString() : "";
    }

    public String getSpokenForm(){
        return this.spokenForm;
    }

    public String getSurfaceForm()
    {
        return this.surfaceForm;
    }

    public int getUserId()
    {
        return this.userId;
    }

    @Override
    public final int hashCode()
    {
        // Combines the same five fields as equals with the multiply-by-31 scheme.
        int hashCode = 1;
        hashCode = (hashCode*31) + ((this.customForm == null) ? 0 : this.customForm.hashCode());
        hashCode = (hashCode*31) + ((this.spokenForm == null) ? 0 : this.spokenForm.hashCode());
        hashCode = (hashCode*31) + ((this.surfaceForm == null) ? 0 : this.surfaceForm.hashCode());
        hashCode = (hashCode*31) + this.userId;
        hashCode = (hashCode*31) + ((this.wordId == null) ? 0 : this.wordId.hashCode());
        return hashCode;
    }

    @Override
    public JSONObject toJSON()
    {
        JSONBuilder rep = new JSONBuilder();
        // "customform" is put first as a boolean and, for custom words, put again with the
        // dictionary's JSON. This matches the two forms createFromJSON accepts.
        rep.putValue("customform", Boolean.valueOf(this.customForm != null));
        rep.putValue("userid", Integer.valueOf(this.userId));
        if(this.customForm != null) {
            rep.putValue("customform", this.customForm.toJSON());
            rep.putValue("wordid", this.wordId);
        } else {
            rep.putValue("surface", this.surfaceForm);
            rep.putValue("spoken", this.spokenForm);
        }
        return rep;
    }

    @Override
    public final String toString()
    {
        return "Word [_surfaceForm=" + this.surfaceForm + ", _spokenForm=" + this.spokenForm + ", _wordId=" + this.wordId + ", _main=" + ", _customForm=" + this.customForm + ", _userid=" + this.userId + "]";
    }
}
