/*
 * Lets an OperatorModel travel in an Android Parcel as an identity key followed by four string
 * fields. LoginDataModel$$Parcelable calls the static write and read here with its own
 * IdentityCollection, so an operator shared across one record is written once and read back as one
 * instance. Standalone use goes through writeToParcel and the CREATOR, each starting a fresh
 * collection.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public class OperatorModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private OperatorModel operatorModel;
    public static final android.os.Parcelable.Creator<OperatorModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<OperatorModel$$Parcelable>() {

        public OperatorModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new OperatorModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public OperatorModel$$Parcelable[] newArray(int i)
        {
            return new OperatorModel$$Parcelable[i];
        }

    };

    public OperatorModel$$Parcelable(OperatorModel operatormodel)
    {
        operatorModel = operatormodel;
    }

    /**
     * A repeated key returns the instance already built, and a reserved key throws. Otherwise an
     * empty model is registered, its four strings are read in write's order, and it is filed under
     * key i.
     */
    public static OperatorModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        OperatorModel operatormodel;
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
                operatormodel = (OperatorModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            operatormodel = new OperatorModel();
            identitycollection.put(j, operatormodel);
            // Because every field is a string, a reordering on one side only would go undetected
            // and swap values between fields.
            operatormodel.site = parcel.readString();
            operatormodel.address = parcel.readString();
            operatormodel.credentials = parcel.readString();
            operatormodel.name = parcel.readString();
            identitycollection.put(i, operatormodel);
        }
        return operatormodel;
    }

    public static void write(OperatorModel operatormodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey returns -1 for a new instance, and any other value is written on its own as a
        // back-reference.
        int j = identitycollection.getKey(operatormodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // The new key must come before the fields so read can match repeats.
            parcel.writeInt(identitycollection.put(operatormodel));
            parcel.writeString(operatormodel.site);
            parcel.writeString(operatormodel.address);
            parcel.writeString(operatormodel.credentials);
            parcel.writeString(operatormodel.name);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public OperatorModel getParcel()
    {
        return operatorModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per call means sharing is only tracked inside this record.
        write(operatorModel, parcel, i, new IdentityCollection());
    }

}
