/*
 * This is the retry handler for the operator info request. Its default value is a new empty
 * OperatorLoginInfoModel, the same kind of placeholder that onLoginSuccess puts under "i" in its
 * starting map.
 */
package app.login;

import com.galvadex.mpmpanel.models.OperatorLoginInfoModel;
import com.galvadex.net.mpm.ErrorRetryHandler;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

class OperatorRetryHandler extends ErrorRetryHandler {

    final LoginPresenter presenter;

    OperatorRetryHandler(LoginPresenter presenter, int retryMaxAttempts, ArrayList<String> exceptionNames) {
        super(retryMaxAttempts, exceptionNames);

        this.presenter = presenter;
    }

    @Override
    public ObservableSource defaultValue(Throwable e) {
        return Observable.just(new OperatorLoginInfoModel());
    }
}
