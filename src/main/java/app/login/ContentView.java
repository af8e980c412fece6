package app.login;

/**
 * View of a web page: title, loading state, content and the no-internet state.
 */
public interface ContentView {
    void setViewTitle(String title);
    void showLoading();
    void hideLoading();
    void displayContent(String content);
    void displayContent(String baseUrl, String content);
    void displayNoInet();
    void hideNoInet();
}
