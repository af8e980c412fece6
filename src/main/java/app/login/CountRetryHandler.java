/*
 * This is the retry handler for the license download, and its default value is the Integer -1.
 * combineLicenseResult stores that value under "s", where onLicenseResult treats any non-zero
 * status as a retry prompt.
 */
package app.login;

import com.galvadex.net.mpm.ErrorRetryHandler;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

class CountRetryHandler extends ErrorRetryHandler {

    final LoginPresenter presenter;

    CountRetryHandler(LoginPresenter presenter, int retryMaxAttempts, ArrayList<String> exceptionNames) {
        super(retryMaxAttempts, exceptionNames);

        this.presenter = presenter;
    }

    @Override
    public ObservableSource defaultValue(Throwable e) {
        return Observable.just(-1);
    }
}
