package com.garsavan.wt360weather.xmlobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one location (key = location ID, value = name) through a Bundle.
 */
public class ParcelableLocations implements Parcelable {
	private KeyValuePair location;

	public ParcelableLocations(KeyValuePair location) {
		this.location = location;
	}

	public KeyValuePair getLocation() {
		return location;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(location.key);
		dest.writeString(location.value);
	}

	public static final Parcelable.Creator<ParcelableLocations> CREATOR = new Parcelable.Creator<ParcelableLocations>() {
		public ParcelableLocations createFromParcel(Parcel in) {
			// Read in the order writeToParcel wrote: key, then value.
			return new ParcelableLocations(new KeyValuePair(in.readString(), in.readString()));
		}

		public ParcelableLocations[] newArray(int size) {
			return new ParcelableLocations[size];
		}
	};
}
