/*
 * Declares a single accessor through which implementers hand out the app's AppContext to callers.
 */
package app.context;

import app.runtime.AppContext;

public interface ContextProvider {
    AppContext getContext();
}
