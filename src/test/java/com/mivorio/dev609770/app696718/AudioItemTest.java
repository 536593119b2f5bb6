/*
 * Round-trips an AudioItem through a Parcel. The item is built from the still empty parcel,
 * written with writeParcelable, and read back after rewinding, using AudioItem's class loader so
 * its CREATOR can be found.
 */
package com.mivorio.dev609770.app696718;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void creatorRebuildsAnItemFromAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }
}
