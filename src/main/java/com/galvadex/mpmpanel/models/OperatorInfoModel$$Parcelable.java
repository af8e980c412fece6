/*
 * Lets an OperatorInfoModel travel in an Android Parcel as an identity key followed by six string
 * fields. The static write and read methods use an IdentityCollection, so the same instance
 * written twice in one record becomes one full entry plus a key-only back-reference and is read
 * back as one object. writeToParcel and the CREATOR each start a fresh collection, so keys only
 * have meaning within a single record.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public class OperatorInfoModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private OperatorInfoModel operatorInfoModel;
    public static final android.os.Parcelable.Creator<OperatorInfoModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<OperatorInfoModel$$Parcelable>() {

        public OperatorInfoModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new OperatorInfoModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public OperatorInfoModel$$Parcelable[] newArray(int i)
        {
            return new OperatorInfoModel$$Parcelable[i];
        }

    };

    public OperatorInfoModel$$Parcelable(OperatorInfoModel operatorinfomodel)
    {
        operatorInfoModel = operatorinfomodel;
    }

    /**
     * A known key returns the shared instance, and a key still marked reserved throws because its
     * object is not finished. A new key builds an empty model, registers it, reads the strings and
     * registers it again under i.
     */
    public static OperatorInfoModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        OperatorInfoModel operatorinfomodel;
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
                operatorinfomodel = (OperatorInfoModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            operatorinfomodel = new OperatorInfoModel();
            identitycollection.put(j, operatorinfomodel);
            // All six fields are strings, so reading them in a different order than write would
            // not fail but would silently put values into the wrong fields.
            operatorinfomodel.aboutProject = parcel.readString();
            operatorinfomodel.operatorEmail = parcel.readString();
            operatorinfomodel.hhHelp = parcel.readString();
            operatorinfomodel.operatorAddress = parcel.readString();
            operatorinfomodel.loginHelp = parcel.readString();
            operatorinfomodel.operatorPhone = parcel.readString();
            identitycollection.put(i, operatorinfomodel);
        }
        return operatorinfomodel;
    }

    public static void write(OperatorInfoModel operatorinfomodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey returns -1 when this instance has not been written through this collection yet,
        // and otherwise only its key is emitted.
        int j = identitycollection.getKey(operatorinfomodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // The key from put goes first so read can recognise the object, then the strings
            // follow in read's order.
            parcel.writeInt(identitycollection.put(operatorinfomodel));
            parcel.writeString(operatorinfomodel.aboutProject);
            parcel.writeString(operatorinfomodel.operatorEmail);
            parcel.writeString(operatorinfomodel.hhHelp);
            parcel.writeString(operatorinfomodel.operatorAddress);
            parcel.writeString(operatorinfomodel.loginHelp);
            parcel.writeString(operatorinfomodel.operatorPhone);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public OperatorInfoModel getParcel()
    {
        return operatorInfoModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // The fresh collection restricts back-references to this one record.
        write(operatorInfoModel, parcel, i, new IdentityCollection());
    }

}
