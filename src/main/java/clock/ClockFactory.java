package clock;

import java.time.Clock;

import dagger.internal.Factory;

/**
 * The system clock in the default time zone.
 */
public final class ClockFactory implements Factory<Clock> {
    @Override
    public Clock get() {
        return Clock.systemDefaultZone();
    }

    public static ClockFactory create() {
        return new ClockFactory();
    }
}
