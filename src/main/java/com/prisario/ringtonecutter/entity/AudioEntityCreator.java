/*
 * Parcelable creator for AudioEntity: createFromParcel defers to the Parcel constructor, and
 * newArray returns a typed AudioEntity array.
 */
package com.prisario.ringtonecutter.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new AudioEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new AudioEntity[size];
    }
}
