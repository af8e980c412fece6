package app.runtime;

/**
 * The application context as ContextProvider hands it out.
 */
public interface AppContext {
}
