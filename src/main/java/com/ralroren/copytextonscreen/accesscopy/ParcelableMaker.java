/*
 * Recreates ParcelableInfo entries from a Parcel for ParcelableInfo.CREATOR, so lists of them can
 * travel in an Intent extra.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableMaker implements Parcelable.Creator<ParcelableInfo> {
    @Override
    public ParcelableInfo createFromParcel(Parcel source) {
        return new ParcelableInfo(source);
    }

    @Override
    public ParcelableInfo[] newArray(int size) {
        return new ParcelableInfo[size];
    }
}
