package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;

public interface LoginPresenterView extends Presenter {

    //
    // Public actions
    //

    void onStart();
    void onStop();

    void onBackPressed();
    void onRetry();
    void onLicenseAccepted();
    /**
     * Receives raw bytes; the interface sets no format or length for them.
     */
    void onDataReceived(byte[] bytes);
    void onResumeLogin();

    void onPause();
    void onResume();
}
