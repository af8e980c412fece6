package app.login;

import com.galvadex.net.mpm.ErrorRetryHandler;

import java.util.ArrayList;

import w3.m_2;
import w3.p_2;

class CountRetryHandler extends ErrorRetryHandler {

    final LoginPresenter presenter;

    CountRetryHandler(LoginPresenter presenter, int retryMaxAttempts, ArrayList<String> exceptionNames) {
        super(retryMaxAttempts, exceptionNames);

        this.presenter = presenter;
    }

    /**
     * The fallback -1 lands under "s" in combineLicenseResult, and onLicenseResult turns it into a
     * retry prompt.
     */
    @Override
    public p_2 defaultValue(Throwable e) {
        return m_2.L(-1);
    }
}
