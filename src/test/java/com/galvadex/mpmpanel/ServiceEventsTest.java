/*
 * Checks that the library's service events come out as events on the app's EventBus. A Recorder
 * registered on the bus collects everything posted. Each test fires events through
 * MobilePeopleMeter or straight into the service event handler, then takes the expected event off
 * the end of the list. Because last() removes what it checks, the final test can prove that some
 * codes post nothing.
 */
package com.galvadex.mpmpanel;

import android.app.Application;

import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmlib.service.ServiceEventHandler;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.app.bus.BusEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.wiring.MpmSettings;
import dagger.internal.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5: the SDK stand-in's events reach ServiceEventDispatcher and the app's EventBus. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEventsTest {

    /** Records every event posted on the bus. */
    public static class Recorder {
        /**
         * last() removes from the end, so each check consumes the event it asserted.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Subscribing to Object receives every posted event type.
         */
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        <T> T last(Class<T> type) {
            // Fails, with the whole list in the message, when the list is empty or the newest
            // event has another type. Older events are not searched.
            assertTrue("last event " + events, !events.isEmpty() && type.isInstance(events.get(events.size() - 1)));
            return type.cast(events.remove(events.size() - 1));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();

    @Before
    public void subscribe() throws Exception {
        // getDeclaredField looks only at the component's own class, so setup throws
        // NoSuchFieldException if that class has no busProvider field.
        Object component = MpmPanelApp.getAppComponent();
        Field bus = component.getClass().getDeclaredField("busProvider");
        bus.setAccessible(true);
        ((Provider<EventBus>) bus.get(component)).get().register(recorder);
    }

    @Test
    public void startAndUploadPostTheirEvents() {
        MobilePeopleMeter.startService();
        // Starting the service must post a bound event; last() both checks it and removes it.
        recorder.last(BusEvents.ServiceBoundEvent.class);
        MobilePeopleMeter.uploadFiles();
        // With no upload URLs set, the upload fails with the no-URL message. Setting both URLs
        // lets the next upload succeed.
        assertEquals(app.getString(R.string.files_upload_error_no_url), recorder.last(BusEvents.FilesUploadErrorEvent.class).getMessage());
        new MpmSettings().setUrls("https://api.panel-service.example/upload/hh100200.php", "https://api.panel-service.example/time.php");
        MobilePeopleMeter.uploadFiles();
        assertEquals(app.getString(R.string.files_uploaded), recorder.last(BusEvents.FilesUploadedEvent.class).getMessage());
    }

    @Test
    public void dispatcherBranches() {
        // Events are fed straight to the handler, skipping the library, to reach each branch.
        ServiceEventHandler handler = MpmPanelApp.getAppComponent().eventHandler().getServiceHandler();
        // Code 13 with argument 3 must post the generic upload error.
        handler.handleEvent(13, 3);
        assertEquals(app.getString(R.string.files_upload_error), recorder.last(BusEvents.FilesUploadErrorEvent.class).getMessage());
        // For code 25 the argument picks the outcome: 1 posts success, 0 failure and 2 limit
        // exceeded. Argument 3 posts nothing, as the final check shows.
        handler.handleEvent(25, 1);
        recorder.last(BusEvents.AppReportGenerationEndSuccessEvent.class);
        handler.handleEvent(25, 0);
        recorder.last(BusEvents.AppReportGenerationEndFailureEvent.class);
        handler.handleEvent(25, 2);
        recorder.last(BusEvents.AppReportGenerationFailedLimitExceededEvent.class);
        // 1L << 40 is 1099511627776, above the int range, so the accessibility event must carry
        // the full long value.
        handler.handleEvent(28, 1L << 40);
        assertEquals(1L << 40, recorder.last(BusEvents.AccessibilityStatEvent.class).getValue());
        handler.handleEvent(25, 3);
        handler.handleEvent(99, 0);
        // Every earlier event was popped, so an empty list proves that code 25 with argument 3 and
        // code 99 post nothing.
        assertEquals(new ArrayList<>(), recorder.events);
    }
}
