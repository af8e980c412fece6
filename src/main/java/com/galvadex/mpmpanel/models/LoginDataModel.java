/*
 * Login result that LoginScreenPresenter keeps and posts in LoginSuccessEvent; isLoggedIn stays
 * false when the server refuses the household id or login.
 */
package com.galvadex.mpmpanel.models;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class LoginDataModel {
    public String mpmCityId;
    public String licenseUrl;
    public String uploadUrl;
    public String cityName;
    public int teleFmCityId;
    public boolean isLoggedIn;
    public String timeUrl;
    public List<ContactModel> contacts;
    public OperatorModel operator;
}
