/*
 * Reads and writes operator, login and credential data and works out a 0 to 100 access score from
 * device capabilities, exposing each step as a lazily started Observable or Completable. Stored
 * data comes from PreferencesStore and MpmSettings, network calls go through the two API wrappers,
 * and operator details are also read from a bundled JSON asset. Every score computation overwrites
 * the shared cachedAccessMask and pendingUpdate fields under lock. getCachedAccessScore and
 * getAapPermissionSource read those fields back, so what they see depends on the most recent
 * computation. fetchAapAccess ties these together: it emits a quick first score, then settled
 * ones, and saves them as the stored percentage depending on the prompt type.
 */
package app.operator;

import converter.LoginConverter;

import app.device.DeviceCapabilities;
import core.JsonEncryptor;

import errors.NoLoginDataException;
import errors.NoOperatorException;

import app.login.PermissionButtonsPresenter;
import app.login.StatusPresenter;

import app.wiring.MpmSettings;
import app.wiring.PreferencesStore;

import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Response;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorInfoModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.net.mpm.MPMApiWrapper;
import com.galvadex.net.mpm.OperatorApiWrapper;
import com.galvadex.net.mpm.ResponseEntities;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

/**
 * Every public operation returns a deferred Rx type, so no storage or network work happens until
 * it is subscribed; the write operations add subscribeOn(Schedulers.io()), while reads run on the
 * subscriber's thread.
 */
public class OperatorRepository implements ApiClient
{
    /**
     * Injected collaborators, all set once in the constructor: the two wrappers make the network
     * calls, storage and settings hold persisted values, and deviceCapabilities plus config answer
     * the permission questions the score is built from.
     */
    private final MPMApiWrapper api;
    private final OperatorApiWrapper operatorApi;
    private final LoginConverter converter;
    private final DeviceCapabilities deviceCapabilities;
    private final PreferencesStore storage;
    private final MpmSettings settings;
    private final JsonEncryptor encoder;
    private final AppConfig config;

    @Override
    public Completable clearCredentialsAll()
    {
        // defer plus create means settings and storage are only touched when a subscriber arrives,
        // and again on each resubscription.
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                // Empty URLs make later loadLoginData calls fail the length check and emit
                // NoLoginDataException instead of building a default model.
                settings.setUrls("", "");
                storage.clearLoginData();
                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    public OperatorRepository(MPMApiWrapper api,
                              OperatorApiWrapper operatorApi,
                              LoginConverter converter,
                              DeviceCapabilities deviceCapabilities,
                              PreferencesStore storage,
                              MpmSettings settings,
                              JsonEncryptor encoder,
                              AppConfig config)
    {
        this.api = api;
        this.operatorApi = operatorApi;
        this.converter = converter;
        this.deviceCapabilities = deviceCapabilities;
        this.storage = storage;
        this.settings = settings;
        this.encoder = encoder;
        this.config = config;
    }

    /**
     * Capability bits found on the device during the latest score computation; -1 (all 64 bits
     * set) until the first computation publishes a value.
     */
    private long cachedAccessMask = -1;
    /**
     * Set by the latest computation when the VPN or accessibility service is present but not
     * ready; getAapPermissionSource uses it to decide whether to keep polling.
     */
    private boolean pendingUpdate = false;
    /**
     * Monitor object guarding the two fields above, because computations and their readers can run
     * on different subscriber threads.
     */
    private Integer lock = new Integer(0);

    /**
     * Returns -1 when access checks are unsupported or disabled; otherwise it returns a percentage
     * where each bit of permissionMask counts as one equal share, credited only when the matching
     * permission is satisfied, capped at 100.
     */
    private Integer computeAccessScore(long permissionMask)
    {
        int result = -1;

        // These locals shadow the fields on purpose: the capability mask and pending flag are
        // built up here and then published together in the synchronized block at the end.
        long cachedAccessMask = 0;
        boolean pendingUpdate = false;

        if (deviceCapabilities.isAccessCheckSupported() && deviceCapabilities.isAccessCheckEnabled())
        {
            result = 0;

            // The exact-alarm bit is always added, so every computation has at least one share and
            // the exact-alarm check below always has a bit to credit.
            permissionMask |= (1<<PermissionButtonsPresenter.ButtonType.SCHEDULE_EXACT_PERMISSION.ordinal());
            // Each share is 100 divided by the bit count, rounded up; for three bits 100/3 is 33
            // with remainder 1, giving 34, so three satisfied shares sum to 102 and are capped
            // back to 100.
            long permissionCount = Long.bitCount(permissionMask);
            int value = 100;
            if (permissionCount > 0)
            {
                value = (int)(100/permissionCount);
                if (100%permissionCount > 0)
                {
                    value += 1;
                }
            }

            // The VPN share is credited from the mask alone, before the device is checked, so the
            // reset just below can take it back.
            if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.VPN_SERVICE.ordinal())) > 0)
            {
                result += value;
            }

            // A VPN service that is present but neither ready nor both prepared and running sets
            // pendingUpdate and zeroes the score; since this is the first credit, that drops only
            // the VPN share, and later shares are still added. For a mask of only the VPN bit, the
            // score is 50 if exact alarm is granted and 0 otherwise.
            if (deviceCapabilities.hasVpnService() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.VPN_SERVICE.ordinal());
                if (deviceCapabilities.isVpnReady() == false && (deviceCapabilities.isVpnPrepared() == false || deviceCapabilities.isVpnRunning() == false))
                {
                    pendingUpdate = true;
                    result = 0;
                }
            }

            // Pattern repeated for most permissions below: if the device has the capability, its
            // bit is recorded in the cached mask and the share is credited only when the
            // permission is granted; if the device lacks the capability, the share is credited
            // whenever its bit is requested.
            if (deviceCapabilities.hasIbo() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.IBO.ordinal());
                if (deviceCapabilities.isIboDisabled() == false)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.IBO.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.IBO.ordinal())) > 0)
            {
                result += value;
            }

            if (deviceCapabilities.hasAppUsage() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.APP_USAGE.ordinal());
                if (config.isAppUsageGranted() == true)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.APP_USAGE.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.APP_USAGE.ordinal())) > 0)
            {
                result += value;
            }

            // Accessibility is the second case that sets pendingUpdate, here when the service
            // exists but is not enabled; no share is credited then.
            if (deviceCapabilities.hasAccessibilityService() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.ACC_SERVICE.ordinal());
                if (config.isAccessibilityEnabled() == true)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.ACC_SERVICE.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
                else
                {
                    pendingUpdate = true;
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.ACC_SERVICE.ordinal())) > 0)
            {
                result += value;
            }

            // Location tracking is only checked against the device when settings grant permission
            // group 0; without that group, a requested bit is credited outright.
            if (settings.hasPermissionGroup(0) == true && deviceCapabilities.hasLocationTracker() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.LOCATION_TRACKER.ordinal());
                if (config.isLocationTrackerEnabled() == true && config.isLocationGranted() == true)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.LOCATION_TRACKER.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.LOCATION_TRACKER.ordinal())) > 0)
            {
                result += value;
            }

            // This button type has no device or config check, so a requested bit is always
            // credited.
            if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.YANDEX_BROWSER_PLUGIN.ordinal())) > 0)
            {
                result += value;
            }

            // Record audio depends on permission group 1, following the same granted-or-unchecked
            // rule as location.
            if (settings.hasPermissionGroup(1) && deviceCapabilities.hasRecordAudio() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.RECORD_AUDIO_PERMISSION.ordinal());
                if (config.isRecordAudioGranted() == true)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.RECORD_AUDIO_PERMISSION.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.RECORD_AUDIO_PERMISSION.ordinal())) > 0)
            {
                result += value;
            }

            if (settings.hasPermissionGroup(0) && deviceCapabilities.hasLocationPermission() == true)
            {
                cachedAccessMask |= (1<<PermissionButtonsPresenter.ButtonType.LOCATION_PERMISSION.ordinal());
                if (config.isLocationGranted() == true)
                {
                    if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.LOCATION_PERMISSION.ordinal())) > 0)
                    {
                        result += value;
                    }
                }
            }
            else if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.LOCATION_PERMISSION.ordinal())) > 0)
            {
                result += value;
            }

            //Проверим включен ли точный будильник
            if (config.isExactAlarmGranted() == true)
            {
                // The exact-alarm bit is always set in the mask, so this share depends only on
                // whether the alarm permission is granted.
                if ((permissionMask & (1<<PermissionButtonsPresenter.ButtonType.SCHEDULE_EXACT_PERMISSION.ordinal())) > 0)
                {
                    result += value;
                }
            }

            if (permissionMask == 0)
            {
                result = 100;
            }

            // Rounding the shares up can push the sum past 100, as in the 3 × 34 case, so the
            // total is clamped.
            if (result > 100)
            {
                result = 100;
            }
        }

        // Publishes both values under one lock so readers never pair a new mask with an old flag;
        // when checks are disabled, a zero mask and false flag are stored.
        synchronized (this.lock)
        {
            this.cachedAccessMask = cachedAccessMask;
            this.pendingUpdate = pendingUpdate;
        }

        return result;
    }

    /**
     * Builds a map with key "om" holding an OperatorModel and key "cm" holding a ContactModel from
     * the bundled asset; a null or empty asset yields an empty map.
     */
    private HashMap parseOperatorInfo(Context context)
    {
        HashMap result = new HashMap();

        // A JSONException is swallowed, so the caller gets whatever entries were put before the
        // failure, possibly none.
        try
        {
            String json = readOperatorInfoJson(context);
            if (json != null && json.length() > 0)
            {
                JSONObject jsonObject;

                jsonObject = new JSONObject(json);
                OperatorModel operatorModel = new OperatorModel();
                if (jsonObject.has("name")) {
                    operatorModel.name = jsonObject.getString("name");
                }
                if (jsonObject.has("credentials")) {
                    operatorModel.credentials = jsonObject.getString("credentials");
                }
                if (jsonObject.has("site")) {
                    operatorModel.site = jsonObject.getString("site");
                }
                if (jsonObject.has("address")) {
                    operatorModel.address = jsonObject.getString("address");
                }
                result.put("om", operatorModel);

                ContactModel contactModel = new ContactModel();
                if (jsonObject.has("email")) {
                    contactModel.email = jsonObject.getString("email");
                }
                if (jsonObject.has("phoneNumber")) {
                    contactModel.phoneNumber = jsonObject.getString("phoneNumber");
                }
                result.put("cm", contactModel);
            }
        }
        catch (JSONException e)
        {
        }

        return result;
    }

    /**
     * Reads the bundled asset operator_info.json as UTF-8 text, sized by available(); returns null
     * if the asset cannot be opened or read.
     */
    private String readOperatorInfoJson(Context context)
    {
        String result = null;

        try
        {
            InputStream is = context.getApplicationContext().getAssets().open("operator_info.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            result = new String(buffer, "UTF-8");
        }
        catch(IOException ex)
        {
            return null;
        }

        return result;
    }

    @Override
    public Observable loadSettingsSecret()
    {
        // Emits the stored login value decoded from Base64, the reverse of saveCredentials; a
        // null, empty or empty-decoding value emits "" rather than an error.
        return Observable.defer(() -> {
            return Observable.create(emitter -> {
                String stored = settings.getLoginValue();
                if (stored == null) {
                    emitter.onNext("");
                } else if (stored.length() > 0) {
                    // The decoded bytes are turned into text with the platform default charset,
                    // while saveCredentials encodes with UTF-8.
                    byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
                    if (bytes != null && bytes.length > 0) {
                        emitter.onNext(new String(bytes));
                    } else {
                        emitter.onNext("");
                    }
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            });
        });
    }

    @Override
    public Observable loadOperatorLoginInfo()
    {
        return Observable.defer(() -> {
            return Observable.create(emitter -> {
                // With no stored info the stream ends with NoOperatorException; the onComplete
                // that follows has no effect after an error.
                OperatorLoginInfoModel info = storage.getOperatorLoginInfo();
                if (info == null) {
                    emitter.onError(new NoOperatorException());
                } else {
                    emitter.onNext(info);
                }
                emitter.onComplete();
            });
        });
    }

    @Override
    public Completable saveLoginData(LoginDataModel data)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                // URLs go to settings and the full model to storage, because loadLoginData falls
                // back to the settings upload URL when the stored model is missing.
                settings.setUrls(data.uploadUrl, data.timeUrl);
                storage.setLoginData(data);
                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable loadStoredCredential()
    {
        return Observable.defer(() -> {
            return Observable.create(emitter -> {
                // Same decoding rules as loadSettingsSecret, applied to the household id that
                // saveCredentials stores in Base64.
                String stored = storage.getHouseholdId();
                if (stored == null) {
                    emitter.onNext("");
                } else if (stored.length() > 0) {
                    byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
                    if (bytes != null && bytes.length > 0) {
                        emitter.onNext(new String(bytes));
                    } else {
                        emitter.onNext("");
                    }
                } else {
                    emitter.onNext("");
                }
                emitter.onComplete();
            });
        });
    }

    @Override
    public Observable fetchOperatorLoginInfo(long mpmGuid, String mpmAppId)
    {
        // The wrapper response is cast to ResponseEntities.OperatorLoginInfo and converted into
        // the panel model, one item per response.
        return api.client().getOperatorLoginInfo(config.getApiKey(), mpmGuid, mpmAppId)
                .flatMap(r -> Observable.just(converter.convertOperatorLoginInfo((ResponseEntities.OperatorLoginInfo) r)));
    }

    @Override
    public Observable fetchAapAccess(StatusPresenter.AppKillerPromptType aapPromptType)
    {
        // Two score sources are built from the prompt type: permissionSource gives the settled
        // value, and accessSource gives a quick first value.
        ObservableSource permissionSource = getAapPermissionSource(aapPromptType);
        ObservableSource accessSource = getAapAccessSource(aapPromptType);

        // A LinkedHashMap keeps key order equal to the order of sources.values(), so returns[i] in
        // the combiner pairs with the right key.
        HashMap sources = new LinkedHashMap();
        sources.put("aapAccess", permissionSource);

        Observable updates = Observable.combineLatest(sources.values(), (rr) ->
        {
            Object[] returns = (Object[])rr;
            LinkedHashMap hMap = new LinkedHashMap();
            List<String> allKeys = new ArrayList<>(sources.keySet());
            for (int i = 0; i < allKeys.size(); i++)
            {
                hMap.put(allKeys.get(i), returns[i]);
            }
            return hMap;
        });

        //Для получения доступа
        LinkedHashMap fastSources = new LinkedHashMap();
        fastSources.put("aapAccess", accessSource);

        Observable fastUpdates = Observable.combineLatest(fastSources.values(), (rr) ->
        {
            Object[] returns = (Object[])rr;
            LinkedHashMap hMap = new LinkedHashMap();
            List<String> allKeys = new ArrayList<>(fastSources.keySet());
            for (int i = 0; i < allKeys.size(); i++)
            {
                hMap.put(allKeys.get(i), returns[i]);
            }
            // The FastUpdate marker lets the flatMap below tell the quick first value from the
            // settled ones.
            hMap.put("FastUpdate", true);
            return hMap;
        });

        // startWith emits everything from fastUpdates first and subscribes to updates only after
        // fastUpdates completes, so the settled score always follows the quick one.
        Observable l3 = updates.startWith(fastUpdates);

        return l3.flatMap(result ->
        {
            HashMap mResult = (HashMap)result;

            // Every source feeding this stream emits an Integer score or stored percentage, which
            // this cast relies on.
            int aapAccess = (Integer)mResult.get("aapAccess");

            Observable reactiveStream = Observable.just((Object)mResult);

            if (aapPromptType == StatusPresenter.AppKillerPromptType.AAP_SETTINGS_TYPE)
            {
                return loadAapAccessSetting().flatMap(aapSettingsAccess ->
                        {
                            int aapAccessSetting = (Integer)aapSettingsAccess;
                            // For the settings prompt, a quick score above 60 does not replace a
                            // negative stored setting. For example, a stored -1 with a quick score
                            // of 75 emits {aapAccess: -1}, without FastUpdate, and saves nothing.
                            if (mResult.containsKey("FastUpdate") && aapAccessSetting < 0 && aapAccess > 60)
                            {
                                //Получили актуальное состояние. Сохраняем старое значение в мапу
                                LinkedHashMap resultMap = new LinkedHashMap();
                                resultMap.put("aapAccess", aapAccessSetting);
                                return Observable.just(resultMap);
                            }

                            // Otherwise the score is saved first and the original map is emitted
                            // only after the save completes.
                            return saveAapAccess(aapAccess).andThen(reactiveStream);
                        }
                );
            }
            else if (aapPromptType == StatusPresenter.AppKillerPromptType.AAP_ACCESS_TYPE || aapPromptType == StatusPresenter.AppKillerPromptType.AAP_NONE_WITH_SERVICE_TYPE)
            {
                // These two prompt types always persist the score before passing the map on; any
                // other type passes it on without saving.
                return saveAapAccess((Integer)mResult.get("aapAccess")).andThen(reactiveStream);
            }
            else
            {
                return reactiveStream;
            }
        });
    }

    @Override
    public Completable clearCredentials()
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                // Empties both values, after which loadSettingsSecret and loadStoredCredential
                // emit "". saveCredentials skips empty arguments, so this is the only way to clear
                // them.
                settings.setLoginValue("");
                storage.setHouseholdId("");
                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable resetStorage()
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                storage.clearOperatorInfo();
                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable setOperatorLoginInfo(OperatorLoginInfoModel info)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                storage.setOperatorLoginInfo(info);
                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The computation runs at subscription, and it also overwrites cachedAccessMask and
     * pendingUpdate just as the full score does.
     */
    public Observable computeAccessScoreFor(long permissionMask)
    {
        return Observable.fromCallable(() -> computeAccessScore(permissionMask));
    }

    @Override
    public Completable saveCredentials(String householdId, String login)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                // Null or empty arguments leave the stored value unchanged; non-empty ones are
                // stored as UTF-8 bytes in Base64 without line breaks.
                if (login != null && login.length() > 0)
                {
                    settings.setLoginValue(new String(Base64.encode(login.getBytes("UTF-8"), Base64.NO_WRAP)));
                }

                if (householdId != null && householdId.length() > 0)
                {
                    //Original householdId
                    storage.setHouseholdId(new String(Base64.encode(householdId.getBytes("UTF-8"), Base64.NO_WRAP)));
                }

                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable getAccessScore()
    {
        // Each subscription reloads the default mask from storage and recomputes, so the shared
        // cached fields are refreshed on every subscription.
        Observable loadedPermissionMask = loadPermissionMask();
        Observable reactiveStream = loadedPermissionMask.flatMap(current -> {
            long permissionMask = (Long) current;
            return Observable.fromCallable(() -> {
                return computeAccessScore(permissionMask);
            });
        });
        return reactiveStream;
    }

    @Override
    public Observable getCachedAccessScore()
    {
        long cachedAccessScore;
        // The cached mask is read when this method is called, not when the result is subscribed.
        // Before any computation it is -1, giving 64 bits and shares of 2 (100/64 = 1, remainder
        // 36).
        synchronized (lock)
        {
            cachedAccessScore = cachedAccessMask;
        }

        // Scoring the device's own capability mask also republishes the cached fields from that
        // computation.
        return Observable.fromCallable(() -> computeAccessScore(cachedAccessScore));
    }
    @Override
    public Observable fetchRawResponse(String query)
    {
        return api.client().getRawResponse(query)
                .flatMap(r ->
                        {
                            Response httpResponse = (Response)r;
                            ResponseBody body = (ResponseBody)httpResponse.body();
                            // body.string() reads the whole body into memory; an IOException
                            // thrown here reaches the subscriber as onError.
                            return Observable.just(body.string());
                        }
                );
    }

    @Override
    public Observable requestLogin(long mpmGuid, String mpmAppId, String login, String password)
    {
        // The credentials payload uses key names from config, with version 1 and the current time
        // in milliseconds, and is encrypted as a JSON string before sending.
        JsonObject key = new JsonObject();

        key.addProperty(config.getPasswordKey(), password);
        key.addProperty(config.getLoginKey(), login);
        key.addProperty(config.getVersionKey(), 1);
        key.addProperty(config.getTimestampKey(), System.currentTimeMillis());

        //Шифруем
        String encoded = encoder.encrypt(key.toString());

        // The encrypted payload is sent with the API key, device guid, app id and a fixed
        // application identifier, and the response is converted into the login model.
        return api.client().mpmAuthEnc(config.getApiKey(), mpmGuid, mpmAppId, encoded, "com.galvadex.mpm.mediascope.internet")
                .flatMap(r -> Observable.just(converter.convertLoginResponse((ResponseEntities.LoginResponse)r)));
    }

    @Override
    public Observable loadSavedOperatorFlag()
    {
        // Emits the enabled permission mask from storage, the same value addAccessBit updates.
        return Observable.fromCallable(storage::getEnabledPermissionMask);
    }

    @Override
    public Observable loadLoginData(Context ctx)
    {
        return Observable.defer(() -> {
            return Observable.create(emitter -> {

                // A stored model takes precedence; the default model below is built only when
                // storage has none.
                LoginDataModel currentData = storage.getLoginData();

                if (currentData == null)
                {
                    String uploadUrl = settings.getUploadUrl();

                    // An upload URL of at least 3 characters counts as logged in: a default model
                    // is built from the settings URLs plus the operator asset, with empty city
                    // fields and teleFmCityId 1.
                    if (uploadUrl != null && uploadUrl.length() >= 3)
                    {
                        LoginDataModel defaultModel = new LoginDataModel();
                        defaultModel.uploadUrl = uploadUrl;
                        defaultModel.timeUrl = settings.getTimeUrl();
                        defaultModel.licenseUrl = "";
                        defaultModel.isLoggedIn = true;

                        defaultModel.mpmCityId = "";
                        defaultModel.cityName = "";
                        defaultModel.teleFmCityId = 1;

                        HashMap mResult = parseOperatorInfo(ctx);
                        if (mResult.containsKey("om"))
                        {
                            defaultModel.operator = (OperatorModel)mResult.get("om");
                        }
                        // The contacts list always exists but holds at most the single contact
                        // parsed from the asset.
                        ArrayList<ContactModel> contacts = new ArrayList<>();
                        if (mResult.containsKey("cm"))
                        {
                            contacts.add((ContactModel)mResult.get("cm"));
                        }
                        defaultModel.contacts = contacts;

                        emitter.onNext(defaultModel);
                    }
                    else
                    {
                        emitter.onError(new NoLoginDataException());
                    }
                }
                else
                {
                    emitter.onNext(currentData);
                }

                emitter.onComplete();
            });
        });
    }

    @Override
    public Observable getEmptyLoginInfo(String qrCode)
    {
        // The QR code argument is ignored; each call emits a fresh empty model.
        return Observable.just((Object)(new OperatorLoginInfoModel()));
    }

    @Override
    public Completable addAccessBit(long bit)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {

                // 1<<bit is evaluated as an int, so the shift distance is taken modulo 32 before
                // the result is ORed into the long mask.
                long mask = storage.getEnabledPermissionMask() | (1<<bit);
                storage.setEnabledPermissionMask(mask);

                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    public Completable saveAapAccess(Integer accessPercent)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {

                storage.setAccessPercent(accessPercent);

                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Completable saveKey(String key)
    {
        return Completable.defer(() -> {
            return Completable.create(completer -> {
                storage.setLoginHash(key);

                completer.onComplete();
            });
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable buildQueryParams()
    {
        return Observable.defer(() -> {
            return Observable.create(emitter -> {

                // The query holds did, guid, model, app, key and source in that order; model, app
                // and key are URL-encoded, while the device id and guid are appended as they are.
                String result = "";

                result += "?";
                result += "did";
                result += "=";
                result += MobilePeopleMeter.getMPMDeviceId();

                result += "&";
                result += "guid";
                result += "=";
                result += MobilePeopleMeter.getMPMDeviceGuid();

                result += "&";
                result += "model";
                result += "=";
                result += Uri.encode(MobilePeopleMeter.getDeviceModel());

                result += "&";
                result += "app";
                result += "=";
                result += Uri.encode("com.galvadex.mpm.mediascope.internet");

                result += "&";
                result += "key";
                result += "=";
                result += Uri.encode(config.getApiKey());

                result += "&";
                result += "source";
                result += "=";
                result += "android";

                String uploadUrl = settings.getUploadUrl();

                //Добавляем хэш
                if (uploadUrl != null && uploadUrl.length() >= 3)
                {
                    try
                    {
                        // The match lies within the last path segment of the upload URL: group 1
                        // is a run of word characters followed by at least one non-slash
                        // character. A segment "abc123.x" gives "abc123", and "abc123" alone gives
                        // "abc12" because one character must be left for the tail.
                        Pattern pattern = Pattern.compile("([\\w\\d]+)[^\\/]+$");
                        Matcher matcher = pattern.matcher(uploadUrl);
                        boolean found = matcher.find();
                        String cfg = "";
                        if (found && matcher.groupCount() > 0)
                        {
                            String sourceKey = matcher.group(1);
                            if (sourceKey != null && sourceKey.length() > 0)
                            {
                                MessageDigest md = null;
                                try
                                {
                                    md = MessageDigest.getInstance("MD5");
                                }
                                catch (NoSuchAlgorithmException e)
                                {
                                    e.printStackTrace();
                                }

                                if (md != null)
                                {
                                    md.reset();
                                    // The group is hashed with MD5 over its default-charset bytes
                                    // and appended hex-encoded as the cfg parameter.
                                    md.update(sourceKey.getBytes());
                                    byte[] digest = md.digest();

                                    if (digest != null)
                                    {
                                        cfg = MobilePeopleMeter.bytesToHex(digest);
                                        if (cfg != null && cfg.length() > 0)
                                        {
                                            result += "&";
                                            result += "cfg";
                                            result += "=";
                                            result += Uri.encode(cfg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                emitter.onNext(result);
                emitter.onComplete();
            });
        });
    }

    @Override
    public Observable loadPermissionMask()
    {
        return Observable.fromCallable(() -> {
            // This stored default mask is what getAccessScore scores and what
            // getAapPermissionSource tests for project bits.
            return storage.getDefaultPermissionMask();
        });
    }

    public Observable loadAapAccessSetting()
    {
        return Observable.fromCallable(() -> {
            return storage.getAccessPercent();
        });
    }

    public ObservableSource getAapAccessSource(StatusPresenter.AppKillerPromptType aapPromptType)
    {
        // The access and settings prompt types get a freshly computed score; every other type gets
        // the stored percentage.
        if (aapPromptType != StatusPresenter.AppKillerPromptType.AAP_ACCESS_TYPE && aapPromptType != StatusPresenter.AppKillerPromptType.AAP_SETTINGS_TYPE)
        {
            return loadAapAccessSetting();
        }
        return getAccessScore();
    }

    public ObservableSource getAapPermissionSource(StatusPresenter.AppKillerPromptType aapPromptType)
    {
        // Without a service there is nothing to poll, so the stored percentage is used as is.
        if (aapPromptType == StatusPresenter.AppKillerPromptType.AAP_NONE_WITHOUT_SERVICE_TYPE)
        {
            return loadAapAccessSetting();
        }
        else
        {
            // getAccessScore is subscribed first, so its computation has already updated
            // pendingUpdate by the time the map is handled below. Values are widened to Long in
            // the map and narrowed back below.
            Observable result = Observable.combineLatest(getAccessScore(), loadAapAccessSetting(), loadPermissionMask(), (realScore, cachedScore, permissionMask) ->
                    {
                        HashMap scores = new HashMap();
                        scores.put("aapReal", (long)(int)realScore);
                        scores.put("aapCache", (long)(int)cachedScore);
                        scores.put("projectPermissionMask", (long)permissionMask);
                        return scores;
                    }
            );

            return result.concatMap(scores -> {
                HashMap param = (HashMap)scores;

                int cachedScore = param.containsKey("aapCache") ? ((Long)param.get("aapCache")).intValue() : 0;
                int realScore = param.containsKey("aapReal") ? ((Long)param.get("aapReal")).intValue() : 0;
                long projectPermissionMask = param.containsKey("projectPermissionMask") ? (Long)param.get("projectPermissionMask") : 0L;

                // -1 marks a service the project mask does not request. A requested service is
                // scored on its own bit plus the exact-alarm bit, so it yields 0, 50 or 100.
                Observable computeVpnResult = Observable.just(-1);
                Observable computeAapResult = Observable.just(-1);
                if ((projectPermissionMask&(1<<PermissionButtonsPresenter.ButtonType.ACC_SERVICE.ordinal()))  > 0)
                {
                    computeAapResult = computeAccessScoreFor(1<<PermissionButtonsPresenter.ButtonType.ACC_SERVICE.ordinal());
                }
                if ((projectPermissionMask&(1<<PermissionButtonsPresenter.ButtonType.VPN_SERVICE.ordinal()))  > 0)
                {
                    computeVpnResult = computeAccessScoreFor(1<<PermissionButtonsPresenter.ButtonType.VPN_SERVICE.ordinal());
                }

                boolean lPendingUpdate;

                synchronized (lock)
                {
                    lPendingUpdate = pendingUpdate;
                }

                // Polling starts when the stored score is 100 but the live one is lower, or when
                // the last computation left a service pending; otherwise the live score is emitted
                // at once.
                if ((cachedScore == 100 && cachedScore > realScore) || lPendingUpdate)
                {
                    // The counter is created outside the retried chain, so it keeps counting
                    // across resubscriptions. LoginRetryMapper returns the live score once both
                    // special values are settled, or after more than 3 or 10 attempts depending on
                    // the case.
                    AtomicInteger attempts = new AtomicInteger(0);

                    // Each retry resubscribes here, recomputing both special scores, which also
                    // refreshes the shared cached fields.
                    return Observable.combineLatest(computeAapResult, computeVpnResult, (aapSpecial, vpnSpecial) ->
                            {
                                HashMap specialResult = new HashMap();
                                specialResult.put("aapAccSpecial", (int)aapSpecial);
                                specialResult.put("aapVpnSpecial", (int)vpnSpecial);
                                specialResult.put("c", 0);
                                return specialResult;
                            }
                    ).concatMap(new LoginRetryMapper(this, attempts)).retryWhen(errors -> ((Observable)errors).flatMap(error ->
                    {
                        // Only the mapper's IllegalStateException triggers a retry, after blocking
                        // the current thread for 500 ms; any other error ends the stream. With the
                        // 10-attempt limit, this waits about five seconds at most.
                        if (error instanceof IllegalStateException)
                        {
                            Thread.sleep(500);//миллисекунды
                            return Observable.just((Object)(-1));
                        }

                        return Observable.error((Throwable)error);
                    }));
                }
                else
                {
                    return Observable.just(realScore);
                }
            });
        }
    }

    @Override
    public Observable getOperatorInfo(String login)
    {
        // The login argument is ignored; the lookup uses the device id and guid from the static
        // device helpers.
        return fetchOperatorLoginInfo(MobilePeopleMeter.getMPMDeviceId(), MobilePeopleMeter.getMPMDeviceGuid());
    }

    @Override
    public Observable getLicense(String url)
    {
        return fetchRawResponse(url);
    }

    @Override
    public Completable saveOperatorInfo(OperatorLoginInfoModel info)
    {
        return setOperatorLoginInfo(info);
    }

    @Override
    public Observable loadOperatorInfo(Context ctx)
    {
        // optString yields "" for any missing key. An asset that is not valid JSON makes the
        // constructor throw, and fromCallable delivers that as onError.
        return Observable.fromCallable(() -> {
            JSONObject jsonObject = new JSONObject(readOperatorInfoJson(ctx));
            OperatorInfoModel operatorInfoModel = new OperatorInfoModel();
            operatorInfoModel.operatorAddress = jsonObject.optString("address");
            operatorInfoModel.operatorPhone = jsonObject.optString("phoneNumber");
            operatorInfoModel.operatorEmail = jsonObject.optString("email");
            operatorInfoModel.hhHelp = jsonObject.optString("hhHelp");
            operatorInfoModel.loginHelp = jsonObject.optString("loginHelp");
            operatorInfoModel.aboutProject = jsonObject.optString("aboutProject");
            return operatorInfoModel;
        });
    }
}
