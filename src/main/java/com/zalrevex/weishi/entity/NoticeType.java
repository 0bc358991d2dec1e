/*
 * Carries one notice's content across a Parcel. The only constructor reads a Parcel, so instances
 * come from CREATOR.
 */
package com.zalrevex.weishi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A pushed notice. */
public class NoticeType implements Parcelable {
    /**
     * Final, so a notice's content is fixed once it is read from the Parcel.
     */
    private final String cotent;

    /**
     * Protected, so code outside this package and its subclasses gets a NoticeType only through
     * CREATOR.
     */
    protected NoticeType(Parcel in) {
        cotent = in.readString();
    }

    public String getCotent() {
        return cotent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cotent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeType> CREATOR = new Creator<NoticeType>() {
        @Override
        public NoticeType createFromParcel(Parcel in) {
            return new NoticeType(in);
        }

        @Override
        public NoticeType[] newArray(int size) {
            return new NoticeType[size];
        }
    };
}
