/*
 * Groups the login screen's presenter contract, the calls the login view makes on its presenter.
 */
package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.OperatorInfoModel;

public class LoginContract {

    // Контракт презентера экрана входа
    public interface LoginPresenter extends Presenter {

        void logout();

        // Информация о текущем операторе
        OperatorInfoModel getOperatorInfo();

        void checkSession();

        void login(String login, String password);

        void requestLicense();

        /**
         * Unlike login, attemptLogin takes a householdId and a login but no password.
         */
        void attemptLogin(String householdId, String login);
    }
}
