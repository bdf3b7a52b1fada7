// Stand-ins for androidx.lifecycle's creation extras and view model initializer (served only as
// AARs).
package M

import androidx.lifecycle.G_2

/** Creation extras: a map from key to value. */
open class b {
    @JvmField val a = LinkedHashMap<Any?, Any?>()
}

/** The empty extras. */
class a_2 : b() {
    companion object {
        @JvmField val b: M.b = a_2()
    }
}

/** Mutable extras, starting from a copy of [initial]. */
class c_2(initial: b) : b() {
    init {
        a.putAll(initial.a)
    }
}

/** The initializer of the saved-state handles view model: the class it creates. */
class d_2 {
    @JvmField val a: Class<*> = G_2::class.java
}
