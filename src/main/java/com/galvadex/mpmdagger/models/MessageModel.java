package com.galvadex.mpmdagger.models;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One message kept by the SDK. msgData holds its "title", "text" and "msgtime"; id is the
 * message_id the read mark is sent with. Fields are public because MessageModel$$Parcelable reads
 * and writes them directly.
 */
@Parcel
public class MessageModel {
    public String id;
    public JSONObject msgData;
    public boolean isRead;
}
