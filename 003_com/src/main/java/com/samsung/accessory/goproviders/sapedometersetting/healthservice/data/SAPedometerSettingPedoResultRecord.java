/*
 * Carries one result record and sends it through an Android Parcel: a creation time, walk, run and
 * total step counts, a distance, a calorie value and a speed. A caller either passes all seven
 * values to the full constructor or builds an empty record and uses the setters. writeToParcel
 * flattens the fields in one fixed order. CREATOR, also reachable through getCreator, rebuilds a
 * record with the Parcel constructor, which reads that order back.
 */
package com.samsung.accessory.goproviders.sapedometersetting.healthservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SAPedometerSettingPedoResultRecord  implements Parcelable{
	
	private long mtimeCreated;
	private int mWalkStepCount;
	private int mRunStepCount;
	private double mDistance;
	private double mCalory;
	private int mTotalStepCount;
	private double mSpeed;
	
	
	public long getMtimeCreated() {
		return mtimeCreated;
	}


	public void setMtimeCreated(long mtimeCreated) {
		this.mtimeCreated = mtimeCreated;
	}


	public int getmWalkStepCount() {
		return mWalkStepCount;
	}


	public void setmWalkStepCount(int mWalkStepCount) {
		this.mWalkStepCount = mWalkStepCount;
	}


	public int getmRunStepCount() {
		return mRunStepCount;
	}


	public void setmRunStepCount(int mRunStepCount) {
		this.mRunStepCount = mRunStepCount;
	}


	public double getmDistance() {
		return mDistance;
	}


	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}


	public double getmCalory() {
		return mCalory;
	}


	public void setmCalory(double mCalory) {
		this.mCalory = mCalory;
	}


	public int getmTotalStepCount() {
		return mTotalStepCount;
	}


	public void setmTotalStepCount(int mTotalStepCount) {
		this.mTotalStepCount = mTotalStepCount;
	}


	public double getmSpeed() {
		return mSpeed;
	}


	public void setmSpeed(double mSpeed) {
		this.mSpeed = mSpeed;
	}


	/**
	 * Returns the static CREATOR itself, for code that wants the creator from a method call.
	 */
	public static Parcelable.Creator<SAPedometerSettingPedoResultRecord> getCreator() {
		return CREATOR;
	}


	/**
	 * All seven fields stay zero until set.
	 */
	public SAPedometerSettingPedoResultRecord() {
		
	}
	public static final Creator<SAPedometerSettingPedoResultRecord> CREATOR = new Creator<SAPedometerSettingPedoResultRecord>() {
		public SAPedometerSettingPedoResultRecord createFromParcel(Parcel in) {
			return new SAPedometerSettingPedoResultRecord(in);
		}

		public SAPedometerSettingPedoResultRecord[] newArray(int size) {
			return new SAPedometerSettingPedoResultRecord[size];
		}
	};
	
	@Override
	public String toString() {
		return "PedoResultRecord [mtimeCreated=" + mtimeCreated
				+ ", mWalkStepCount=" + mWalkStepCount + ", mRunStepCount="
				+ mRunStepCount + ", mDistance=" + mDistance + ", mCalory="
				+ mCalory + ", mTotalStepCount=" + mTotalStepCount
				+ ", mSpeed=" + mSpeed + "]";
	}

	@Override
	     public int describeContents() {
	          return 0;
	     }
	/**
	 * The layout is long, int, int, double, double, int, double, with the total step count and
	 * speed after the calorie value; a new field must be added at the same position here and in
	 * readFromParcel.
	 */
	@Override
	     public void writeToParcel(Parcel dest, int flags) {
	          dest.writeLong(mtimeCreated);
	          dest.writeInt(mWalkStepCount);
	          dest.writeInt(mRunStepCount);
	          dest.writeDouble(mDistance);
	          dest.writeDouble(mCalory);
	          dest.writeInt(mTotalStepCount);
	          dest.writeDouble(mSpeed);
	     }
		/**
		 * Stores the values as given; the total step count is not computed from the walk and run
		 * counts, so the caller must keep them consistent.
		 */
		public SAPedometerSettingPedoResultRecord(long mtimeCreated,
			int mWalkStepCount, int mRunStepCount, double mDistance,
			double mCalory, int mTotalStepCount, double mSpeed) {
		super();
		this.mtimeCreated = mtimeCreated;
		this.mWalkStepCount = mWalkStepCount;
		this.mRunStepCount = mRunStepCount;
		this.mDistance = mDistance;
		this.mCalory = mCalory;
		this.mTotalStepCount = mTotalStepCount;
		this.mSpeed = mSpeed;
	}

		private void readFromParcel(Parcel in) {
	    	 mtimeCreated=in.readLong();
	    	 mWalkStepCount=in.readInt();
	    	 mRunStepCount=in.readInt();
	    	 mDistance=in.readDouble();
	    	 mCalory=in.readDouble();
	    	 mTotalStepCount=in.readInt();
	    	 mSpeed=in.readDouble();
	     }
	     
	     /**
	      * The Parcel must sit at the start of data written by writeToParcel, or every field after
	      * the first mismatch is misread.
	      */
	     public SAPedometerSettingPedoResultRecord(Parcel in) {
	         readFromParcel(in);
	     }

}
