/*
 * Wraps a Throwable so that a caught failure can be passed around as an ordinary value.
 * UrlUtils.hostOf stores one in place of a host string and then tests for it with instanceof.
 */
package app.result;

import java.io.Serializable;

import runtime.Checks;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    public final boolean equals(Object o) {
        // Two failures are equal when their exceptions match under Checks.equal.
        return (o instanceof Failure) && Checks.equal(this.exception, ((Failure) o).exception);
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
