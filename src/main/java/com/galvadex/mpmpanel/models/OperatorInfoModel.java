/*
 * Operator help and contact texts that the login screen lays out, as ApiClient.loadOperatorInfo
 * reads them.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.Parcel;

@Parcel
public class OperatorInfoModel {
    public String aboutProject;
    public String operatorEmail;
    public String hhHelp;
    public String operatorAddress;
    public String loginHelp;
    public String operatorPhone;
}
