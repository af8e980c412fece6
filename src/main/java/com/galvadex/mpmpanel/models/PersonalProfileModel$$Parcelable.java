/*
 * Carries a PersonalProfileModel through an Android Parcel as an identity key followed by two
 * ints, a boolean encoded as an int, a double and a long. The static write and read pair use an
 * IdentityCollection, so an instance met twice in one record is written once and then only
 * referenced by its key. The reader must consume each value with the same type and in the same
 * position as the writer, because the parcel holds no field names or type markers.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public class PersonalProfileModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private PersonalProfileModel personalProfileModel;
    public static final android.os.Parcelable.Creator<PersonalProfileModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<PersonalProfileModel$$Parcelable>() {

        public PersonalProfileModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // Decoding starts with a fresh collection, matching writeToParcel's fresh one.
            return new PersonalProfileModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PersonalProfileModel$$Parcelable[] newArray(int i)
        {
            return new PersonalProfileModel$$Parcelable[i];
        }

    };

    public PersonalProfileModel$$Parcelable(PersonalProfileModel personalprofilemodel)
    {
        personalProfileModel = personalprofilemodel;
    }

    /**
     * A known key returns the existing instance, and a reserved key throws because its object is
     * incomplete. Otherwise a new model is registered, filled in write's order and filed under key
     * i.
     */
    public static PersonalProfileModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        PersonalProfileModel personalprofilemodel;
        int i;
label0:
        {
            i = parcel.readInt();
            if (identitycollection.containsKey(i))
            {
                if (identitycollection.isReserved(i))
                {
                    throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                }
                personalprofilemodel = (PersonalProfileModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            personalprofilemodel = new PersonalProfileModel();
            identitycollection.put(j, personalprofilemodel);
            personalprofilemodel.emailRequest = parcel.readInt();
            personalprofilemodel.externalAudio = parcel.readInt();
            // The flag starts false and turns true only for exactly 1, so the encoded 0 and any
            // other stored value both read as false.
            int k = parcel.readInt();
            boolean flag = false;
            if (k == 1)
            {
                flag = true;
            }
            personalprofilemodel.permissionsApplied = flag;
            // The double and long must be read with these exact types, since they occupy more
            // space than an int and a mismatch would misread the values.
            personalprofilemodel.percentsFilled = parcel.readDouble();
            personalprofilemodel.permissionMask = parcel.readLong();
            identitycollection.put(i, personalprofilemodel);
        }
        return personalprofilemodel;
    }

    public static void write(PersonalProfileModel personalprofilemodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // A key other than -1 means this instance is already in the record, so just the key is
        // written.
        int j = identitycollection.getKey(personalprofilemodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(personalprofilemodel));
            parcel.writeInt(personalprofilemodel.emailRequest);
            parcel.writeInt(personalprofilemodel.externalAudio);
            // true is written as 1 and false as 0, the only value read turns back into true being
            // 1.
            parcel.writeInt(personalprofilemodel.permissionsApplied ? 1 : 0);
            parcel.writeDouble(personalprofilemodel.percentsFilled);
            parcel.writeLong(personalprofilemodel.permissionMask);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public PersonalProfileModel getParcel()
    {
        return personalProfileModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // The fresh collection keeps keys local to this one record.
        write(personalProfileModel, parcel, i, new IdentityCollection());
    }

}
