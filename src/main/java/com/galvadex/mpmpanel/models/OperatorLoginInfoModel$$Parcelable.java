/*
 * Carries an OperatorLoginInfoModel through an Android Parcel as an identity key followed by
 * interleaved int and string fields. The static write and read pair share an IdentityCollection,
 * so an instance already written in the same record is sent as its key alone and restored as the
 * same object. The field order is fixed and mirrored exactly between write and read; it follows
 * neither declaration nor alphabetical sense, so it must be copied rather than guessed when fields
 * change.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public class OperatorLoginInfoModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private OperatorLoginInfoModel operatorLoginInfoModel;
    public static final android.os.Parcelable.Creator<OperatorLoginInfoModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<OperatorLoginInfoModel$$Parcelable>() {

        public OperatorLoginInfoModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // Starts a new IdentityCollection so keys are resolved only within this single record.
            return new OperatorLoginInfoModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public OperatorLoginInfoModel$$Parcelable[] newArray(int i)
        {
            return new OperatorLoginInfoModel$$Parcelable[i];
        }

    };

    public OperatorLoginInfoModel$$Parcelable(OperatorLoginInfoModel operatorlogininfomodel)
    {
        operatorLoginInfoModel = operatorlogininfomodel;
    }

    public static OperatorLoginInfoModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        OperatorLoginInfoModel operatorlogininfomodel;
        int i;
label0:
        {
            // A key seen before yields the existing instance, while a reserved key means the
            // object is still being built and read throws.
            i = parcel.readInt();
            if (identitycollection.containsKey(i))
            {
                if (identitycollection.isReserved(i))
                {
                    throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue." + "  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                }
                operatorlogininfomodel = (OperatorLoginInfoModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            operatorlogininfomodel = new OperatorLoginInfoModel();
            identitycollection.put(j, operatorlogininfomodel);
            // Ints and strings alternate here exactly as write emits them. Reading an int where a
            // string was written would desynchronize every field after it, not just this one.
            operatorlogininfomodel.bonusQ3 = parcel.readInt();
            operatorlogininfomodel.firstName = parcel.readString();
            operatorlogininfomodel.bonusQ2 = parcel.readInt();
            operatorlogininfomodel.bonusQ4 = parcel.readInt();
            operatorlogininfomodel.cityName = parcel.readString();
            operatorlogininfomodel.amount50 = parcel.readInt();
            operatorlogininfomodel.amount100 = parcel.readInt();
            operatorlogininfomodel.middleName = parcel.readString();
            operatorlogininfomodel.bonusQ1 = parcel.readInt();
            // Registering under the written key i lets later back-references in the same record
            // resolve to this instance.
            identitycollection.put(i, operatorlogininfomodel);
        }
        return operatorlogininfomodel;
    }

    public static void write(OperatorLoginInfoModel operatorlogininfomodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // A result other than -1 means the instance is already in this record, so only its key is
        // written.
        int j = identitycollection.getKey(operatorlogininfomodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // New instances get a key from put before any field, followed by the ints and strings
            // in the order read expects.
            parcel.writeInt(identitycollection.put(operatorlogininfomodel));
            parcel.writeInt(operatorlogininfomodel.bonusQ3);
            parcel.writeString(operatorlogininfomodel.firstName);
            parcel.writeInt(operatorlogininfomodel.bonusQ2);
            parcel.writeInt(operatorlogininfomodel.bonusQ4);
            parcel.writeString(operatorlogininfomodel.cityName);
            parcel.writeInt(operatorlogininfomodel.amount50);
            parcel.writeInt(operatorlogininfomodel.amount100);
            parcel.writeString(operatorlogininfomodel.middleName);
            parcel.writeInt(operatorlogininfomodel.bonusQ1);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public OperatorLoginInfoModel getParcel()
    {
        return operatorLoginInfoModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // The fresh collection keeps key numbering local to this parcel record.
        write(operatorLoginInfoModel, parcel, i, new IdentityCollection());
    }

}
