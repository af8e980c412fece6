/*
 * Exercises each Completable operator from app.rx.completable through RxJava's TestObserver,
 * checking completion, error passing and what disposal does upstream. It then checks that
 * ViewDisposables disposes the Disposable entries kept in view tags, either below a view only or
 * including the view itself. The schedulers are TestScheduler instances, so nothing scheduled runs
 * until triggerActions is called.
 */
package com.galvadex.mpmpanel;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.rx.completable.CompletableAndThen;
import app.rx.completable.CompletableCreate;
import app.rx.completable.CompletableDefer;
import app.rx.completable.CompletableObserveOn;
import app.rx.completable.CompletableSubscribeOn;
import app.view.tags.ViewDisposables;
import app.view.tags.ViewTagIds;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 3: the app.rx.completable operators and ViewDisposables work when called. */
@RunWith(RobolectricTestRunner.class)
public class CompletableTest {

    @Test
    public void andThenRunsNextAfterSourceAndPassesErrorsOn() {
        CompletableSubject next = CompletableSubject.create();
        // The source completes at once, yet the chain stays open until the second Completable
        // completes, so completion waits for the next one.
        TestObserver<Void> chain = new CompletableAndThen(Completable.complete(), next).test();
        chain.assertNotComplete();
        next.onComplete();
        chain.assertComplete();

        CompletableSubject skipped = CompletableSubject.create();
        // An error from the source must end the chain without ever subscribing to the next
        // Completable, which hasObservers confirms.
        new CompletableAndThen(Completable.error(new IOException("source")), skipped).test().assertError(IOException.class);
        assertFalse(skipped.hasObservers());
        new CompletableAndThen(Completable.complete(), Completable.error(new IOException("next"))).test()
                .assertError(e -> "next".equals(e.getMessage()));

        CompletableSubject running = CompletableSubject.create();
        // Disposing the chain after the source has completed must also unsubscribe from the next
        // Completable that is still running.
        new CompletableAndThen(Completable.complete(), running).test().dispose();
        assertFalse(running.hasObservers());
    }

    @Test
    public void createAndDeferPassEventsOnAndRelease() {
        AtomicInteger released = new AtomicInteger();
        // The release action is counted. It runs once when onComplete ends the emitter, which
        // makes the count 1, and once more when a subscription that never ended is disposed, which
        // makes it 2.
        new CompletableCreate(e -> {
            e.setCancellable(released::incrementAndGet);
            e.onComplete();
        }).test().assertComplete();
        assertEquals(1, released.get());
        new CompletableCreate(e -> e.onError(new IOException())).test().assertError(IOException.class);
        // An exception thrown by the subscribe callback itself arrives as onError instead of
        // escaping test().
        new CompletableCreate(e -> { throw new IOException(); }).test().assertError(IOException.class);
        new CompletableCreate(e -> e.setCancellable(released::incrementAndGet)).test().dispose();
        assertEquals(2, released.get());

        AtomicInteger calls = new AtomicInteger();
        // The supplier counts its calls: the first returns a completed Completable and the second
        // returns null, which the operator reports as NullPointerException. A count of 0 before
        // subscribing shows the supplier runs once per subscription, not at construction.
        Completable deferred = new CompletableDefer(() -> calls.incrementAndGet() == 1 ? Completable.complete() : null);
        assertEquals(0, calls.get());
        deferred.test().assertComplete();
        deferred.test().assertError(NullPointerException.class);
    }

    @Test
    public void observeOnAndSubscribeOnUseTheirScheduler() {
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Void> completed = new CompletableObserveOn(Completable.complete(), scheduler).test();
        TestObserver<Void> failed = new CompletableObserveOn(Completable.error(new IOException()), scheduler).test();
        // This one is disposed before the scheduler runs, so its completion must be dropped rather
        // than delivered.
        TestObserver<Void> dropped = new CompletableObserveOn(Completable.complete(), scheduler).test();
        dropped.dispose();
        completed.assertNotComplete();
        failed.assertNoErrors();
        // Only now do the queued signals reach their observers, success and error alike.
        scheduler.triggerActions();
        completed.assertComplete();
        failed.assertError(IOException.class);
        dropped.assertNotComplete();

        CompletableSubject source = CompletableSubject.create();
        TestObserver<Void> subscribed = new CompletableSubscribeOn(source, scheduler).test();
        // The subscription to the source is itself queued on the scheduler, so the source has no
        // observer until triggerActions runs.
        assertFalse(source.hasObservers());
        scheduler.triggerActions();
        source.onComplete();
        subscribed.assertComplete();
        CompletableSubject never = CompletableSubject.create();
        // Disposing before the queued subscribe runs means the source is never subscribed at all,
        // even after the scheduler fires.
        new CompletableSubscribeOn(never, scheduler).test().dispose();
        scheduler.triggerActions();
        assertFalse(never.hasObservers());
    }

    @Test
    public void disposeTreeDisposesEachEntryOfEachView() throws Exception {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        root.addView(child);
        Disposable[] entries = {Disposable.empty(), Disposable.empty(), Disposable.empty()};
        holder(root, entries[0]);
        holder(child, entries[1], entries[2]);
        // disposeChildren leaves the root's own entry alone and disposes both entries on the
        // child. disposeTree then also disposes the root's entry.
        ViewDisposables.disposeChildren(root);
        assertFalse(entries[0].isDisposed());
        assertTrue(entries[1].isDisposed() && entries[2].isDisposed());
        ViewDisposables.disposeTree(root);
        assertTrue(entries[0].isDisposed());
    }

    /** Tags the view with a DisposableHolder holding the entries, as ViewDisposables keeps it. */
    private static void holder(View view, Disposable... entries) throws Exception {
        // The holder class is loaded by name, and its no-argument constructor and its list field
        // are made accessible by reflection.
        Constructor<?> create = Class.forName("app.view.tags.DisposableHolder").getDeclaredConstructor();
        create.setAccessible(true);
        Object holder = create.newInstance();
        Field list = holder.getClass().getDeclaredField("disposables");
        list.setAccessible(true);
        for (Disposable entry : entries) {
            ((List<Object>) list.get(holder)).add(entry);
        }
        // The key must be ViewTagIds.holderKeyId, or ViewDisposables will not find the holder on
        // the view.
        view.setTag(ViewTagIds.holderKeyId, holder);
    }
}
