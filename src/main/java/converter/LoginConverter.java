package converter;

import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.net.mpm.ResponseEntities;

import errors.NoOperatorException;

/**
 * Turns the server's answers into the app's models.
 */
public class LoginConverter {

    /**
     * A refused login (wrong household or login) gives a model with isLoggedIn false.
     */
    public LoginDataModel convertLoginResponse(ResponseEntities.LoginResponse response)
    {
        LoginDataModel model = new LoginDataModel();
        model.isLoggedIn = response.status == ResponseEntities.STATUS_OK;
        model.licenseUrl = response.licenseUrl;
        model.uploadUrl = response.uploadUrl;
        model.timeUrl = response.timeUrl;
        model.mpmCityId = response.mpmCityId;
        model.cityName = response.cityName;
        model.teleFmCityId = response.teleFmCityId;
        model.operator = response.operator;
        model.contacts = response.contacts;
        return model;
    }

    /**
     * A server that does not know the device (no household logged in on it) has no operator.
     */
    public OperatorLoginInfoModel convertOperatorLoginInfo(ResponseEntities.OperatorLoginInfo info) throws NoOperatorException
    {
        if (info.status != ResponseEntities.STATUS_OK)
        {
            throw new NoOperatorException();
        }
        OperatorLoginInfoModel model = new OperatorLoginInfoModel();
        model.firstName = info.firstName;
        model.middleName = info.middleName;
        model.cityName = info.cityName;
        model.amount50 = info.amount50;
        model.amount100 = info.amount100;
        model.bonusQ1 = info.bonusQ1;
        model.bonusQ2 = info.bonusQ2;
        model.bonusQ3 = info.bonusQ3;
        model.bonusQ4 = info.bonusQ4;
        return model;
    }
}
