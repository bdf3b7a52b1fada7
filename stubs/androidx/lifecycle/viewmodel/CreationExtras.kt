// Stand-ins for androidx.lifecycle's creation extras and view model initializer (served only as
// AARs).
package androidx.lifecycle.viewmodel

import androidx.lifecycle.SavedStateHandlesVM

/** Creation extras: a map from key to value. */
open class CreationExtras {
    @JvmField val map = LinkedHashMap<Any?, Any?>()

    /** The empty extras. */
    object Empty : CreationExtras()
}

/** Mutable extras, starting from a copy of [initialExtras]. */
class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }
}

/** The initializer of the saved-state handles view model: the class it creates. */
class ViewModelInitializer {
    @JvmField val clazz: Class<*> = SavedStateHandlesVM::class.java
}
