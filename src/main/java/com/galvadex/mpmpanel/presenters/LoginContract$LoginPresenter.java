package com.galvadex.mpmpanel.presenters;

import com.galvadex.mpmdagger.presenters.Presenter;
import com.galvadex.mpmpanel.models.OperatorInfoModel;

// Контракт презентера экрана входа
public interface LoginContract$LoginPresenter extends Presenter {

    void logout();

    // Информация о текущем операторе
    OperatorInfoModel getOperatorInfo();

    void checkSession();

    void login(String login, String password);
}
