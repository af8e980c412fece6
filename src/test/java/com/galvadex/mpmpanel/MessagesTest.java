/*
 * Checks the messages page against messages added through the meter library. Three JSON messages
 * are listed unread in the order they were added. Opening the first one shows its title, text and
 * time and marks it read, and an empty store shows the error view instead of the list. The main
 * screen is paused and resumed by hand around the read screen so that the list is redrawn on
 * return.
 */
package com.galvadex.mpmpanel;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvadex.mpmdagger.ui.MessagesFragment;
import com.galvadex.mpmdagger.ui.ReadMessageActivity;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.ui.MainActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Issue 12: the messages the SDK keeps, listed and read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Kept in a field because the test needs the activity after openMessages returns.
     */
    private MainActivity main;

    /** Logs in and opens the messages screen from the drawer. */
    private Fragment openMessages(String... messages) {
        main = TestSupport.loginAndAccept("100200", "k7f3q2");
        for (String message : messages) {
            // Messages are added after login and before the page is opened, so they already exist
            // when the page is created.
            MobilePeopleMeter.addMessage(message);
        }
        TestSupport.open(main, R.string.messages);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.cont_bg) instanceof MessagesFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.cont_bg);
    }

    private static RecyclerView list(Fragment screen) {
        // Without a measure and layout pass the RecyclerView attaches no rows, and getChildAt
        // would return null. The fixed 1000 by 2000 size leaves room for all three rows.
        RecyclerView list = screen.getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * A row shows its read state only by its background colour, which the cast expects to be a
     * ColorDrawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void keptMessagesShowUnreadAndOpeningOneMarksItRead() throws Exception {
        Fragment screen = openMessages(
                "{\"id\":\"m1\",\"title\":\"Hello\",\"text\":\"First text\",\"msgtime\":\"2026-12-01 10:00\"}",
                "{\"id\":\"m2\",\"title\":\"Second\",\"text\":\"Second text\",\"msgtime\":\"2026-12-02 10:00\"}",
                "{\"id\":\"m3\",\"text\":\"Untitled text\",\"msgtime\":\"2026-12-03 10:00\"}");
        int unread = main.getColor(R.color.bgMessageUnread);
        RecyclerView list = list(screen);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("First text", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        assertEquals("Second text", ((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString());
        assertEquals("Untitled text", ((TextView) list.getChildAt(2).findViewById(R.id.message)).getText().toString());
        assertEquals(unread, background(list.getChildAt(0)));
        assertEquals(unread, background(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        // The main screen is paused by hand, as starting another activity would do, before the
        // read screen is taken.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReadMessageActivity read = TestSupport.next(ReadMessageActivity.class);
        // The read screen shows the title with a colon appended.
        assertEquals("Hello:", ((TextView) read.findViewById(R.id.mgstitle)).getText().toString());
        assertEquals("First text", ((TextView) read.findViewById(R.id.message)).getText().toString());
        assertEquals("2026-12-01 10:00", ((TextView) read.findViewById(R.id.msgtime)).getText().toString());
        // The read mark appears asynchronously, so the test waits for the OK status before
        // checking that the other status is hidden.
        TestSupport.waitFor(() -> read.findViewById(R.id.messageReadStatusOK).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, read.findViewById(R.id.messageReadStatusOK).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.messageReadStatus).getVisibility());

        read.finish();
        // Back on the main screen, resumed as the system does it.
        Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
        resume.setAccessible(true);
        resume.invoke(main, false, "back");
        TestSupport.waitFor(() -> list(screen).getVisibility() == View.VISIBLE);
        list = list(screen);
        assertEquals(View.VISIBLE, list.getVisibility());
        // After returning, the opened message turns white while the second one stays unread.
        assertEquals(main.getColor(android.R.color.white), background(list.getChildAt(0)));
        assertEquals(unread, background(list.getChildAt(1)));
    }

    @Test
    public void noMessagesShowsEmptyState() {
        Fragment screen = openMessages();
        assertEquals(View.GONE, screen.getView().findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.error).getVisibility());
    }
}
