package core;

import com.galvadex.mpmlib.service.ServiceEventHandler;

/**
 * Handles the SDK's service events; getServiceHandler is what is registered with the SDK.
 */
public interface EventHandler {

    ServiceEventHandler getServiceHandler();
}
