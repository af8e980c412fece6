package com.galvadex.mpmdagger.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for MessageModel. msgData travels as its JSON string, since a JSONObject cannot
 * be parcelled itself. Read and write must handle the same fields in the same order.
 */
public class MessageModel$$Parcelable
    implements Parcelable, ParcelWrapper<MessageModel>
{

    private MessageModel messageModel;
    public static final android.os.Parcelable.Creator<MessageModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<MessageModel$$Parcelable>() {

        public MessageModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new MessageModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MessageModel$$Parcelable[] newArray(int i)
        {
            return new MessageModel$$Parcelable[i];
        }

    };

    public MessageModel$$Parcelable(MessageModel messagemodel)
    {
        messageModel = messagemodel;
    }

    /**
     * Returns the instance already rebuilt for a repeated key; otherwise reads a new MessageModel.
     */
    public static MessageModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        MessageModel messagemodel;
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
                messagemodel = (MessageModel)identitycollection.get(i);
                break label0;
            }
            int j = identitycollection.reserve();
            messagemodel = new MessageModel();
            identitycollection.put(j, messagemodel);
            messagemodel.id = parcel.readString();
            try
            {
                messagemodel.msgData = new JSONObject(parcel.readString());
            }
            catch (JSONException e)
            {
                throw new ParcelerRuntimeException("msgData is not a JSON object", e);
            }
            messagemodel.isRead = parcel.readInt() == 1;
            identitycollection.put(i, messagemodel);
        }
        return messagemodel;
    }

    /**
     * An instance already seen by this collection is written as its key alone. Otherwise the new
     * key is followed by the id, the JSON string of msgData and the read flag.
     */
    public static void write(MessageModel messagemodel, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int j = identitycollection.getKey(messagemodel);
        if (j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(messagemodel));
            parcel.writeString(messagemodel.id);
            parcel.writeString(messagemodel.msgData.toString());
            parcel.writeInt(messagemodel.isRead ? 1 : 0);
            return;
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public MessageModel getParcel()
    {
        return messageModel;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(messageModel, parcel, i, new IdentityCollection());
    }

}
