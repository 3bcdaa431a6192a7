package com.ralroren.copytextonscreen.accesscopy;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one text entry and its screen bounds from the service to CopyAccessText through an
 * Intent.
 */
public class ParcelableInfo implements Parcelable {
    public static final Creator<ParcelableInfo> CREATOR = new ParcelableMaker();
    private Rect rectangle1;
    private String txtstr1;

    //Loading copy item data from parcel.
    public ParcelableInfo(Parcel parcel) {
        //Loading Rect bounds from parcel as four different integers.
        rectangle1 = new Rect(parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt());
        txtstr1 = parcel.readString();
    }

    /**
     * Keeps the given Rect itself, not a copy, so later changes to b show up here.
     */
    public ParcelableInfo(Rect b, String s) {
        rectangle1 = b;
        txtstr1 = s;
    }

    /**
     * Area in pixels, for example 200 by 50 gives 10000.
     */
    public long getWidthHeight() {
        return (long) (rectangle1.width() * rectangle1.height());
    }

    public String getTxtStr() {
        return txtstr1;
    }

    public Rect getRectangle() {
        return rectangle1;
    }

    @Override
    public String toString() {
        return "CopyNode" + "{" + "bound=" + rectangle1 + ", content='" + txtstr1 + '\''
                + '}';
    }

    public int describeContents() {
        return 0;
    }

    //Saving copy item data to parcel.
    public void writeToParcel(Parcel dest, int flags) {
        //Saving Rect bounds to parcel as four different integers.
        dest.writeInt(rectangle1.left);
        // The write order of left, top, right, bottom and then the text must match the read order
        // in the Parcel constructor.
        dest.writeInt(rectangle1.top);
        dest.writeInt(rectangle1.right);
        dest.writeInt(rectangle1.bottom);
        dest.writeString(txtstr1);
    }
}
