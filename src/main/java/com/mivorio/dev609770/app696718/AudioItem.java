/*
 * Declares a Parcelable with no fields. Writing adds nothing to the parcel, and reading returns a
 * new empty instance. The private constructor makes CREATOR the only way to get one from outside
 * the class.
 */
package com.mivorio.dev609770.app696718;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("SameReturnValue")
public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
