package app.settings;

/**
 * What a ServiceClient is built with; the PresenterFactory of its screen.
 */
public interface ServiceSettings {
}
