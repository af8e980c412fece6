package app.rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.Objects;

/**
 * Defers the creation of the actual Completable the
 * incoming CompletableObserver is subscribed to.
 */
public final class CompletableDefer extends Completable {

    final Supplier supplier;

    public CompletableDefer(Supplier supplier)
    {
        this.supplier = supplier;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer)
    {
        CompletableSource c;

        // The supplier runs once per subscription. A throw or a null result goes to EmptyDisposable.error, and
        // nothing is subscribed.
        try {
            c = (CompletableSource) Objects.requireNonNull(
                    supplier.get(),
                    "The completableSupplier returned a null CompletableSource");
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            EmptyDisposable.error(t, observer);
            return;
        }

        c.subscribe(observer);
    }

}
