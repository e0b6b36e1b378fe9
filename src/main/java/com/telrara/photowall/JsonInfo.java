/*
 * Holds five string fields (an id, a name and three frame values) and carries them across Android
 * component or process boundaries as a Parcelable, where writeToParcel flattens them and CREATOR
 * rebuilds an instance, both in one fixed order.
 */
package com.telrara.photowall;

import android.os.Parcel;
import android.os.Parcelable;

public class JsonInfo implements Parcelable {
	private String _id;
	private String name;
	private String sFrame;
	private String mFrame;
	private String lFrame;

	public String getName() {
		return name;
	}

	public String get_id() {
		return _id;
	}

	public String getlFrame() {
		return lFrame;
	}

	public String getmFrame() {
		return mFrame;
	}

	public String getsFrame() {
		return sFrame;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setlFrame(String lFrame) {
		this.lFrame = lFrame;
	}

	public void setmFrame(String mFrame) {
		this.mFrame = mFrame;
	}

	public void setsFrame(String sFrame) {
		this.sFrame = sFrame;
	}

	public static final Creator<JsonInfo> CREATOR = new Creator<JsonInfo>() {

		@Override
		public JsonInfo createFromParcel(Parcel source) {
			JsonInfo jsonInfo = new JsonInfo();
			// Reads must follow the exact order writeToParcel uses (_id, name, sFrame, mFrame,
			// lFrame), or field values are silently swapped.
			jsonInfo._id = source.readString();
			jsonInfo.name = source.readString();
			jsonInfo.sFrame = source.readString();
			jsonInfo.mFrame = source.readString();
			jsonInfo.lFrame = source.readString();
			return jsonInfo;
		}

		@Override
		public JsonInfo[] newArray(int size) {
			return new JsonInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order needs the same change in createFromParcel.
		dest.writeString(_id);
		dest.writeString(name);
		dest.writeString(sFrame);
		dest.writeString(mFrame);
		dest.writeString(lFrame);

	}

}
