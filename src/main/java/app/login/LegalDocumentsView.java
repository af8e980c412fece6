/*
 * Calls that a legal documents screen accepts: document or license text, loading and retry states,
 * no-internet state, closing, and a notification check.
 */
package app.login;

import org.json.JSONObject;

public interface LegalDocumentsView {

    void displayMultipleLegalDocuments(JSONObject document);
    void displayLicense(String description);

    void showLoading();
    void hideLoading();
    void showErrorRetry();

    void displayNoInet();
    void hideNoInet();

    void closeView();
    void checkPostNotifications();
}
