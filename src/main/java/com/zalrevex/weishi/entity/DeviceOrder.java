/*
 * Carries one watch order between screens as a Parcelable. writeToParcel writes the seven strings,
 * the Parcel constructor reads them back, and CREATOR rebuilds orders and arrays from a Parcel.
 * The public no-argument constructor lets an order be built and filled field by field instead.
 */
package com.zalrevex.weishi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One of a watch's orders as the server lists it, with the value it has and the value about to be sent. */
public class DeviceOrder implements Parcelable {
    public String Description;
    public String OrderCode;
    public String OrderValue;
    public String NewValue;
    public String OptionLabels;
    public String DefaultValue;
    public String HelpText;

    public DeviceOrder() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering one side without the other
     * shifts every later field into the wrong slot.
     */
    protected DeviceOrder(Parcel in) {
        Description = in.readString();
        OrderCode = in.readString();
        OrderValue = in.readString();
        NewValue = in.readString();
        OptionLabels = in.readString();
        DefaultValue = in.readString();
        HelpText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Description);
        dest.writeString(OrderCode);
        dest.writeString(OrderValue);
        dest.writeString(NewValue);
        dest.writeString(OptionLabels);
        dest.writeString(DefaultValue);
        dest.writeString(HelpText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild DeviceOrder objects and
     * arrays from a Parcel.
     */
    public static final Creator<DeviceOrder> CREATOR = new Creator<DeviceOrder>() {
        @Override
        public DeviceOrder createFromParcel(Parcel in) {
            return new DeviceOrder(in);
        }

        @Override
        public DeviceOrder[] newArray(int size) {
            return new DeviceOrder[size];
        }
    };

    @Override
    public String toString() {
        // Gives e.g. "volume=3 (Volume)"; an unset field prints as "null".
        return OrderCode + "=" + OrderValue + " (" + Description + ")";
    }
}
