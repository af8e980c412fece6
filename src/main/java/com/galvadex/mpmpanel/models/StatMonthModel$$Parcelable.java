/*
 * Lets a StatMonthModel travel in an Android Parcel as an identity key followed by its YearMonth
 * date. Unlike the other wrappers' field-by-field values, the date is sent through Java
 * serialization with writeSerializable and readSerializable. The static write and read pair use an
 * IdentityCollection, so one instance written twice in a record is restored as one object.
 * writeToParcel and the CREATOR each start a fresh collection.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.YearMonth;
import org.parceler.IdentityCollection;

public class StatMonthModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private StatMonthModel statMonthModel;
    public static final android.os.Parcelable.Creator<StatMonthModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<StatMonthModel$$Parcelable>() {

        public StatMonthModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new StatMonthModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public StatMonthModel$$Parcelable[] newArray(int i)
        {
            return new StatMonthModel$$Parcelable[i];
        }

    };

    public StatMonthModel$$Parcelable(StatMonthModel statmonthmodel)
    {
        statMonthModel = statmonthmodel;
    }

    /**
     * A repeated key returns the existing instance, and a reserved key throws. Otherwise a new
     * model is registered before the date is read and then filed under key i.
     */
    public static StatMonthModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        StatMonthModel statmonthmodel;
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
                statmonthmodel = (StatMonthModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            statmonthmodel = new StatMonthModel();
            identitycollection.put(j, statmonthmodel);
            // readSerializable returns a plain Serializable, so the cast to YearMonth depends on
            // write having stored that type in this position.
            statmonthmodel.date = (YearMonth)parcel.readSerializable();
            identitycollection.put(i, statmonthmodel);
        }
        return statmonthmodel;
    }

    public static void write(StatMonthModel statmonthmodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey returns -1 for an instance not yet in this record, and any other key is written
        // alone as a back-reference.
        int j = identitycollection.getKey(statmonthmodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(statmonthmodel));
            // The date goes out in Java's serialized form of YearMonth, which is what read's
            // readSerializable expects in this slot.
            parcel.writeSerializable(statmonthmodel.date);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public StatMonthModel getParcel()
    {
        return statMonthModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(statMonthModel, parcel, i, new IdentityCollection());
    }

}
