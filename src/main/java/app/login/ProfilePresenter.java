/*
 * Actions the profile screen asks of its presenter: pausing or resuming measuring, raw recording,
 * settings updates, reports and uploads.
 */
package app.login;

import com.galvadex.mpmdagger.presenters.Presenter;

public interface ProfilePresenter extends Presenter {

    //
    // Public actions
    //

    void resumeMeasuring();
    void pauseMeasuring();

    void hideYandexPlugin();
    void enableRawRecord();
    void requestSettingsUpdate();
    /**
     * The screenshot arrives as a byte array.
     */
    void sendAppReport(byte[] screenshot);
    void refreshStatus();

    void disableRawRecord();
    void uploadFilesNow();
}
