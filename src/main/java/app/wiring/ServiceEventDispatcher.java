/*
 * Turns numeric event callbacks from the measurement service into EventBus posts. It extends the
 * library's ServiceEventHandler and also serves as the app's EventHandler, returning itself as the
 * service handler. handleEvent picks one event class per known category and uses the context for
 * localized messages in a few cases. It reads the value only for categories 13, 25 and 28, and
 * unknown categories post nothing.
 */
package app.wiring;

import android.content.Context;

import com.galvadex.mpmlib.service.ServiceEventHandler;
import com.galvadex.mpmpanel.R;
import com.galvadex.mpmpanel.app.bus.BusEvents;

import org.greenrobot.eventbus.EventBus;

import core.EventHandler;

/**
 * Created by ServiceEventModule, and holds only the bus and context given to it.
 */
class ServiceEventDispatcher extends ServiceEventHandler implements EventHandler {
    private final EventBus bus;
    private final Context context;

    public ServiceEventDispatcher(Context context, EventBus bus) {
        this.bus = bus;
        this.context = context;
    }

    @Override
    public ServiceEventHandler getServiceHandler() {
        // Returns itself, so whoever asks for the service handler gets this same dispatcher.
        return this;
    }

    @Override
    public void handleEvent(int category, long value) {
        // Event categories as reported by the measurement service
        switch (category) {
            case 0:
                bus.post(new BusEvents.ServiceBoundEvent());
                break;
            case 2:
                bus.post(new BusEvents.ServiceStoppedEvent());
                break;
            case 8: {
                // The message text comes from string resources, so it follows the app's locale.
                String message = context.getString(R.string.files_uploaded);
                bus.post(new BusEvents.FilesUploadedEvent(message));
                break;
            }
            case 13: {
                String message;
                // The long is narrowed to int. A value of -1 picks the no-URL message; any other
                // value picks the general upload error.
                int resultCode = (int) value;
                if (resultCode == -1)
                    message = context.getString(R.string.files_upload_error_no_url);
                else
                    message = context.getString(R.string.files_upload_error);
                bus.post(new BusEvents.FilesUploadErrorEvent(message));
            }
            break;
            case 21: {
                bus.post(new BusEvents.ConnectionErrorEvent());
            }
            break;
            case 19: {
                String message = context.getString(R.string.update_error);
                bus.post(new BusEvents.UpdateErrorEvent(message));
            }
            break;
            case 24:
                bus.post(new BusEvents.AppReportGenerationStartEvent());
                break;
            case 25: {
                // Only codes 1, 0 and 2 post an event; any other code is dropped without a post.
                int code = (int) value;
                if (code == 1) {
                    bus.post(new BusEvents.AppReportGenerationEndSuccessEvent());
                }
                else if (code == 0) {
                    bus.post(new BusEvents.AppReportGenerationEndFailureEvent());
                }
                else if (code == 2)
                {
                    bus.post(new BusEvents.AppReportGenerationFailedLimitExceededEvent());
                }
            }
            break;
            case 26:
                bus.post(new BusEvents.UserPauseRemovedEvent());
                break;
            case 22:
                bus.post(new BusEvents.SettingsUpdateEvent());
                break;
            case 30:
                bus.post(new BusEvents.YandexBrowserPluginInstalled());
                break;
            case 28:
                // The only case that forwards the raw value, passing it on unchanged.
                bus.post(new BusEvents.AccessibilityStatEvent(value));
                break;
            case 29:
                bus.post(new BusEvents.LibraryInitialised());
                break;
            case 27:
                bus.post(new BusEvents.LocationTrackerColdStartUpdateEvent());
                break;
        }
    }
}
