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
    private Rect rectangle;
    private String text;

    //Loading copy item data from parcel.
    public ParcelableInfo(Parcel parcel) {
        //Loading Rect bounds from parcel as four different integers.
        rectangle = new Rect(parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt());
        text = parcel.readString();
    }

    /**
     * Keeps the given Rect itself, not a copy, so later changes to it show up here.
     */
    public ParcelableInfo(Rect rectangle, String text) {
        this.rectangle = rectangle;
        this.text = text;
    }

    /**
     * Area in pixels, for example 200 by 50 gives 10000.
     */
    public long getArea() {
        return (long) (rectangle.width() * rectangle.height());
    }

    public String getText() {
        return text;
    }

    public Rect getRectangle() {
        return rectangle;
    }

    @Override
    public String toString() {
        return "CopyNode" + "{" + "bound=" + rectangle + ", content='" + text + '\''
                + '}';
    }

    public int describeContents() {
        return 0;
    }

    //Saving copy item data to parcel.
    public void writeToParcel(Parcel dest, int flags) {
        //Saving Rect bounds to parcel as four different integers.
        dest.writeInt(rectangle.left);
        // The write order of left, top, right, bottom and then the text must match the read order
        // in the Parcel constructor.
        dest.writeInt(rectangle.top);
        dest.writeInt(rectangle.right);
        dest.writeInt(rectangle.bottom);
        dest.writeString(text);
    }
}
