package app.rx.completable;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableCreate extends w3.b_2 {

    final w3.e_2 source;

    public CompletableCreate(w3.e_2 source)
    {
        this.source = source;
    }

    @Override
    protected void i(w3.d_2 observer)
    {

        CreateEmitter parent = new CreateEmitter(observer);
        // Downstream gets its handle before the source runs, so it can dispose before or during
        // emission.
        observer.c(parent);

        try {
            source.a(parent);
        } catch (Throwable ex) {
            // A throwing source is reported as an error. If a terminal event already went out,
            // onError passes it to Q3.a_2.q instead.
            y3.b_2.b(ex);
            parent.onError(ex);
        }

    }

    static final class CreateEmitter extends AtomicReference implements w3.c_2, x3.c_2
    {

        final w3.d_2 downstream;

        CreateEmitter(w3.d_2 downstream)
        {
            this.downstream = downstream;
        }

        @Override
        public void a() {
            if (get() != A3.b_2.DISPOSED) {
                // getAndSet lets exactly one of several racing terminal calls see a value other
                // than DISPOSED; the others do nothing.
                x3.c_2 d = (x3.c_2) getAndSet(A3.b_2.DISPOSED);
                if (d != A3.b_2.DISPOSED) {
                    try {
                        downstream.a();
                    } finally {
                        // The stored resource is released even when downstream throws. Null means
                        // none was set.
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        public void onError(Throwable e) {
            if (!tryOnError(e)) {
                Q3.a_2.q(e);
            }
        }

        public boolean tryOnError(Throwable e) {
            if (e == null) {
                // A null error is replaced by a generated exception, so downstream never receives
                // null.
                e = M3.e_2.b("onError called with a null Throwable.");
            }
            if (get() != A3.b_2.DISPOSED) {
                x3.c_2 d = (x3.c_2) getAndSet(A3.b_2.DISPOSED);
                if (d != A3.b_2.DISPOSED) {
                    try {
                        downstream.onError(e);
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return true;
                }
            }
            // Returns false when the emitter is already terminated or disposed, meaning the error
            // was not delivered.
            return false;
        }

        @Override
        public void dispose() {
            A3.b_2.d(this);
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }

    }
}
