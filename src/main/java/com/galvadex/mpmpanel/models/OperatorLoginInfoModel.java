/*
 * Participant name, city, amounts and quarterly bonuses returned by
 * MonitorPresenter.getOperatorLoginInfo; the fields match ResponseEntities.OperatorLoginInfo,
 * minus status.
 */
package com.galvadex.mpmpanel.models;

import org.parceler.Parcel;

@Parcel
public class OperatorLoginInfoModel {
    public int bonusQ3;
    public String firstName;
    public int bonusQ2;
    public int bonusQ4;
    public String cityName;
    public int amount50;
    public int amount100;
    public String middleName;
    public int bonusQ1;
}
