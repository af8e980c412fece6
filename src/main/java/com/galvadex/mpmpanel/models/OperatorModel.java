/*
 * The operator named in a login answer, held in LoginDataModel.operator.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.Parcel;

@Parcel
public class OperatorModel {
    public String site;
    public String address;
    public String credentials;
    public String name;
}
