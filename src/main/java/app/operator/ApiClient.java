/*
 * Declares what the presenters ask of the server and of stored login state, all as RxJava types.
 * Every write to storage returns a Completable, which signals only completion or an error and
 * carries no value. Every read and server call returns a raw Observable, so a subscriber must cast
 * each item it receives to the type it expects.
 */
package app.operator;

import app.login.StatusPresenter;

import android.content.Context;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

/**
 * The panel's server and the stored login state, as the presenters use them. OperatorRepository
 * implements it.
 */
public interface ApiClient {

    /**
     * Completion means the storage change is finished; an error stops it before completion.
     */
    Completable clearCredentialsAll();
    Completable clearCredentials();
    Completable resetStorage();
    Completable saveLoginData(LoginDataModel data);
    Completable saveCredentials(String householdId, String login);
    Completable setOperatorLoginInfo(OperatorLoginInfoModel info);
    Completable saveOperatorInfo(OperatorLoginInfoModel info);
    Completable addAccessBit(long bit);
    Completable saveKey(String key);

    Observable loadSettingsSecret();
    Observable loadStoredCredential();
    Observable loadOperatorLoginInfo();
    Observable loadLoginData(Context ctx);
    Observable loadOperatorInfo(Context ctx);
    Observable loadSavedOperatorFlag();
    Observable loadPermissionMask();
    Observable getEmptyLoginInfo(String qrCode);

    /**
     * The login request is built from the device pair mpmGuid and mpmAppId plus the typed login
     * and password.
     */
    Observable requestLogin(long mpmGuid, String mpmAppId, String login, String password);
    Observable fetchOperatorLoginInfo(long mpmGuid, String mpmAppId);
    Observable getOperatorInfo(String login);
    Observable fetchRawResponse(String query);
    Observable getLicense(String url);
    Observable buildQueryParams();

    Observable fetchAapAccess(StatusPresenter.AppKillerPromptType aapPromptType);
    Observable getAccessScore();
    Observable getCachedAccessScore();
}
