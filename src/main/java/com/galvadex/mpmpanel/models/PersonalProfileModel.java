/*
 * Holds profile values in public fields, and the Parceler @Parcel annotation lets
 * PersonalProfileModel$$Parcelable write and read them in an Android Parcel.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.Parcel;

@Parcel
public class PersonalProfileModel {
    public int emailRequest;
    public int externalAudio;
    public boolean permissionsApplied;
    public double percentsFilled;
    public long permissionMask;
}
