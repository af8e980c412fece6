/*
 * Callbacks a login screen implements for loading, web page and license display, the operator
 * layout, the no-connection state, and the two retry-on-error prompts.
 */
package app.login;

import com.galvadex.mpmpanel.models.OperatorInfoModel;

public interface LoginView {

    public void showLoading();
    public void hideLoading();

    public void showWebPage(String url);
    public void showLicense();

    public void showLayout(OperatorInfoModel operatorInfo);

    public void displayNoInet();
    public void hideNoInet();
    public void showLoginProcessErrorRetry();
    public void showInputDataErrorRetry();

}
