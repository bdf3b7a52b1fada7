/*
 * Immutable holder of two arbitrary, possibly null values, with value-based equality, hashing and
 * a "(first, second)" string form.
 */
package app.result;

import java.io.Serializable;

import runtime.Checks;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return Checks.equal(this.first, pair.first) && Checks.equal(this.second, pair.second);
    }

    public final int hashCode() {
        Object obj = this.first;
        // A null component hashes as 0, and the first hash is multiplied by 31 before the second
        // is added, so order matters: component hashes 1 and 2 give 33, while 2 and 1 give 63.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        return hashCode + (obj2 != null ? obj2.hashCode() : 0);
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
