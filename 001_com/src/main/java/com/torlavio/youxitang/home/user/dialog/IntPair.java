/*
 * Carries two ints through a Parcel. writeToParcel writes first and then second, and the
 * constructor reads them back in that same order, which must stay matched. The -1 defaults are
 * overwritten by the only constructor.
 */
package com.torlavio.youxitang.home.user.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class IntPair implements Parcelable {
    public int first = -1;
    public int second = -1;

    //Parcelable的实现
    protected IntPair(Parcel in) {
        first = in.readInt();
        second = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
    }

    public static final Creator<IntPair> CREATOR = new Creator<IntPair>() {
        @Override
        public IntPair createFromParcel(Parcel in) {
            return new IntPair(in);
        }

        @Override
        public IntPair[] newArray(int size) {
            return new IntPair[size];
        }
    };
}
