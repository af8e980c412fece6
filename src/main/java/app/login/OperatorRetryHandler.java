package app.login;

import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import java.util.ArrayList;

import w3.m_2;
import w3.p_2;

class OperatorRetryHandler extends ErrorRetryHandler {

    final LoginPresenter presenter;

    OperatorRetryHandler(LoginPresenter presenter, int retryMaxAttempts, ArrayList<String> exceptionNames) {
        super(retryMaxAttempts, exceptionNames);

        this.presenter = presenter;
    }

    /**
     * Supplies a fresh empty OperatorLoginInfoModel as the fallback for any error; the error
     * itself is not read.
     */
    @Override
    public p_2 defaultValue(Throwable e) {
        return m_2.L(new OperatorLoginInfoModel());
    }
}
