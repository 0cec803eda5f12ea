package com.samsung.svoicedatas;

import android.os.Parcel;
import android.os.Parcelable;

/** \brief This class is data storage for transferring.
 *
 */
public class TransferableData implements Parcelable {
    private Object mData = null;
    private Class<? extends IConverter> mConverterClass = null;

    public TransferableData(){
        // initiate... (just for Parcelable)
    }

    public TransferableData(Parcel source){
        // create from source...
        String targetClassName = source.readString();
        try {
            Class<IConverter> c = IConverter.class;
            Class<?> tarClass = Class.forName(targetClassName);
            // An unknown class, or one that does not implement IConverter, leaves mConverterClass
            // null.
            if(c.isAssignableFrom(tarClass)){
                // The cast is checked by isAssignableFrom above.
                mConverterClass = (Class<? extends IConverter>)tarClass;
            }
        } catch (ClassNotFoundException e) {
            mConverterClass = null;
            e.printStackTrace();
        }

        // The data string is read in every case so both strings are consumed, even when the class
        // lookup fails.
        mData = source.readString();
    }

    public TransferableData(String source){
        // as a JSON format.
        mConverterClass = JsonConverter.class;
        mData = source;
    }

    /*package*/ void setData(Object data){
        this.mData = data;
    }

    /** \brief return internally stored jsonStr. Do cast for meaning this data when you use.
     *
     * @return
     */
    public Object getData(){
        return mData;
    }

    /*package*/ void setConverter(IConverter converter){
        mConverterClass = converter.getClass();
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /** \brief
     *  Why is this class saved by this kind of form?<br>
     *   - mData : actually, this parameter will use just one kind of subset.<br>
     *            so, exception will be occured by forbidden form of casting.<br>
     *            in order to prevent this, mConverterClass will be used for correct transforming.<br>
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Requires a converter class to be set and mData to be a String or null. Otherwise this
        // throws instead of writing.
        dest.writeString(mConverterClass.getName());
        dest.writeString((String)mData);
    }

    public Class<? extends IConverter> getConverterClass(){
        return mConverterClass;
    }

    public static final Parcelable.Creator<TransferableData> CREATOR = new Parcelable.Creator<TransferableData>() {
        @Override
        public TransferableData createFromParcel(Parcel source) {
            return new TransferableData(source);
        }

        @Override
        public TransferableData[] newArray(int size) {
            return new TransferableData[size];
        }
    };
}
