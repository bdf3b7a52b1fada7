// Stand-ins for androidx.lifecycle (served only as AARs): the view model types and the keys of
// creation extras that SavedStateVmProvider uses.
package androidx.lifecycle

/** Stand-in for ViewModel; a() is called when a stored model is replaced. */
open class H_2 {
    open fun a() {}
}

/** Stand-in for the saved-state handles view model. */
class G_2 : H_2()

/** Stand-in for an owner with default view model extras. */
interface h_2

/** Stand-in for the saved-state keys: registry owner, view model store owner, default arguments. */
object E_2 {
    @JvmField val a = Any()
    @JvmField val b = Any()
    @JvmField val c = Any()
}

/** Stand-in for the view model provider keys: application and view model key. */
object I_2 {
    @JvmField val a = Any()
    @JvmField val b = Any()
}
