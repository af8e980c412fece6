/*
 * Lets a ContactModel travel in an Android Parcel as an identity key followed by its phone number
 * and email strings. The static write and read methods take an IdentityCollection shared with the
 * other wrappers. A contact that occurs more than once in one record is therefore written once,
 * later referenced only by its key, and read back as the same instance. write must emit fields in
 * exactly the order read consumes them.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public class ContactModel$$Parcelable
    implements Parcelable, ParcelWrapper
{

    private ContactModel contactModel;
    /**
     * Rebuilds the wrapper from a parcel with a fresh IdentityCollection, matching the fresh one
     * writeToParcel starts with, so keys only refer to objects within a single record.
     */
    public static final android.os.Parcelable.Creator<ContactModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ContactModel$$Parcelable>() {

        public ContactModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ContactModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ContactModel$$Parcelable[] newArray(int i)
        {
            return new ContactModel$$Parcelable[i];
        }

    };

    public ContactModel$$Parcelable(ContactModel contactmodel)
    {
        contactModel = contactmodel;
    }

    /**
     * Reads the key first. A key already holding a finished object returns that shared instance,
     * while a key that is still only reserved throws, since the object would be half built.
     * Otherwise a new contact is filed under a freshly reserved key before its strings are read,
     * then under key i once complete.
     */
    public static ContactModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        ContactModel contactmodel;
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
                contactmodel = (ContactModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            contactmodel = new ContactModel();
            identitycollection.put(j, contactmodel);
            contactmodel.phoneNumber = parcel.readString();
            contactmodel.email = parcel.readString();
            identitycollection.put(i, contactmodel);
        }
        return contactmodel;
    }

    public static void write(ContactModel contactmodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        // getKey gives -1 for a contact not yet written through this collection. Any other value
        // is written alone as a back-reference, so a second occurrence costs one int and no
        // strings.
        int j = identitycollection.getKey(contactmodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put registers the contact and returns its new key, which must precede the fields so
            // read can tell new objects from repeats.
            parcel.writeInt(identitycollection.put(contactmodel));
            parcel.writeString(contactmodel.phoneNumber);
            parcel.writeString(contactmodel.email);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public ContactModel getParcel()
    {
        return contactModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // Each top-level write starts a new collection, so sharing is only detected inside this
        // one parcel record.
        write(contactModel, parcel, i, new IdentityCollection());
    }

}
