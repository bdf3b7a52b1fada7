/*
 * Computes a value once, on first request, with double-checked locking. A volatile read returns an
 * already-computed value without taking the lock. Only a caller that still sees the Uninitialized
 * marker locks and runs the Initializer.
 */
package app.result;

import java.io.Serializable;

import functions.Initializer;
import runtime.Checks;

public final class SynchronizedLazy implements Serializable {
    public Initializer initializer;
    public volatile Object value;
    public final Object lock;

    public SynchronizedLazy(Initializer initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
        // The lock is the instance itself, so outside code that synchronizes on this object also
        // contends with initialization.
        this.lock = this;
    }

    public final Object getValue() {
        Object obj;
        Object obj2 = this.value;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        if (obj2 != uninitialized) {
            return obj2;
        }
        synchronized (this.lock) {
            // The value is read again under the lock because another thread may have finished
            // initializing after the unlocked check.
            Object value = this.value;
            if (value == uninitialized) {
                Initializer inv = this.initializer;
                Checks.requireNotNull(inv);
                value = inv.invoke();
                this.value = value;
                // Dropping the initializer lets whatever it captured be collected. It is not
                // needed again, because value no longer holds the marker.
                this.initializer = null;
            }
            obj = value;
        }
        return obj;
    }

    public final String toString() {
        // Reports the uninitialized state instead of calling getValue, so printing never triggers
        // the computation.
        return this.value != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
