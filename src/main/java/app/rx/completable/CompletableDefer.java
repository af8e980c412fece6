package app.rx.completable;

import java.util.Objects;

/**
 * Defers the creation of the actual Completable the
 * incoming CompletableObserver is subscribed to.
 */
public final class CompletableDefer extends w3.b_2 {

    final z3.j_2 supplier;

    public CompletableDefer(z3.j_2 supplier)
    {
        this.supplier = supplier;
    }

    @Override
    protected void i(w3.d_2 observer)
    {
        w3.f_2 c;

        // The supplier runs once per subscription. A throw or a null result goes to A3.c_2.g, and
        // nothing is subscribed.
        try {
            c = (w3.f_2) Objects.requireNonNull(
                    supplier.get(),
                    "The completableSupplier returned a null CompletableSource");
        } catch (Throwable t) {
            y3.b_2.b(t);
            A3.c_2.g(t, observer);
            return;
        }

        c.a(observer);
    }

}
