/*
 * One contact from a login answer, with a phone number and an email.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.Parcel;

@Parcel
public class ContactModel {
    public String phoneNumber;
    public String email;
}
