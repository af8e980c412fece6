/*
 * Carries a LoginDataModel through an Android Parcel as one identity key followed by several
 * strings, an int city id, a login flag, a contact list and a nested operator record. Contacts and
 * the operator are handed to ContactModel$$Parcelable and OperatorModel$$Parcelable with the same
 * IdentityCollection. Shared instances anywhere in the tree are therefore written once and
 * restored as one object. write and read must agree field for field on order and type, so a new
 * field has to be added at the same position in both.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;

public class LoginDataModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private LoginDataModel loginDataModel;
    public static final android.os.Parcelable.Creator<LoginDataModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<LoginDataModel$$Parcelable>() {

        public LoginDataModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh IdentityCollection per top-level read means keys written by one
            // writeToParcel call are resolved only within that record.
            return new LoginDataModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public LoginDataModel$$Parcelable[] newArray(int i)
        {
            return new LoginDataModel$$Parcelable[i];
        }

    };

    public LoginDataModel$$Parcelable(LoginDataModel logindatamodel)
    {
        loginDataModel = logindatamodel;
    }

    /**
     * A repeated key returns the already built model, and a still-reserved key throws. For a new
     * key the empty model is registered before any nested contact or operator read, and every
     * field is then read in write's order.
     */
    public static LoginDataModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        LoginDataModel logindatamodel;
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
                logindatamodel = (LoginDataModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            logindatamodel = new LoginDataModel();
            identitycollection.put(j, logindatamodel);
            logindatamodel.mpmCityId = parcel.readString();
            logindatamodel.licenseUrl = parcel.readString();
            logindatamodel.uploadUrl = parcel.readString();
            logindatamodel.cityName = parcel.readString();
            logindatamodel.teleFmCityId = parcel.readInt();
            boolean flag;
            ArrayList<ContactModel> arraylist;
            // Booleans travel as ints, and only 1 reads back as true, so a stored 0 or any other
            // value yields false.
            if (parcel.readInt() == 1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            logindatamodel.isLoggedIn = flag;
            logindatamodel.timeUrl = parcel.readString();
            arraylist = null;
            // A negative size marks a null list
            int k = parcel.readInt();
            // Worked cases: -1 leaves arraylist null, 0 gives an empty list, and 3 reads three
            // contact records in sequence, each of which may be just a back-reference key.
            if (k >= 0)
            {
                arraylist = new ArrayList<>(k);
                for (int l = 0; l < k; l++)
                {
                    arraylist.add(ContactModel$$Parcelable.read(parcel, identitycollection));
                }

            }
            logindatamodel.contacts = arraylist;
            // The operator comes last because write emits it last, after the whole contact list.
            logindatamodel.operator = OperatorModel$$Parcelable.read(parcel, identitycollection);
            // Filing the finished model under its written key lets later back-references to it
            // resolve to this instance.
            identitycollection.put(i, logindatamodel);
        }
        return logindatamodel;
    }

    public static void write(LoginDataModel logindatamodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // A model already written through this collection is emitted as its key only, with no
        // fields following.
        int j = identitycollection.getKey(logindatamodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identitycollection.put(logindatamodel));
        parcel.writeString(logindatamodel.mpmCityId);
        parcel.writeString(logindatamodel.licenseUrl);
        parcel.writeString(logindatamodel.uploadUrl);
        parcel.writeString(logindatamodel.cityName);
        parcel.writeInt(logindatamodel.teleFmCityId);
        int k;
        Iterator<ContactModel> iterator;
        // true is encoded as 1 and false as 0 to match read's check for exactly 1.
        if (logindatamodel.isLoggedIn)
        {
            k = 1;
        } else
        {
            k = 0;
        }
        parcel.writeInt(k);
        parcel.writeString(logindatamodel.timeUrl);
        // Writing -1 for null and the real size otherwise lets read distinguish a null list from
        // an empty one.
        if (logindatamodel.contacts == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(logindatamodel.contacts.size());
            // Every contact goes through the shared collection, so a contact that appears twice in
            // the list is written in full once and then as its key.
            for (iterator = logindatamodel.contacts.iterator(); iterator.hasNext(); ContactModel$$Parcelable.write((ContactModel)iterator.next(), parcel, i, identitycollection)) { }
        }
        // The operator record is written through the same collection, after the contacts.
        OperatorModel$$Parcelable.write(logindatamodel.operator, parcel, i, identitycollection);
    }

    public int describeContents()
    {
        return 0;
    }

    public LoginDataModel getParcel()
    {
        return loginDataModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per call keeps the key numbering local to this parcel record.
        write(loginDataModel, parcel, i, new IdentityCollection());
    }

}
