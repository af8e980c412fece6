/*
 * Receives the device id and stored login in one call.
 */
package app.login;

public interface CredentialsView {
    void displayCredentials(long id, String login);
}
