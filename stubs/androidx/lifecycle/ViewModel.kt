// Stand-ins for androidx.lifecycle (served only as AARs): the view model types and the keys of
// creation extras that SavedStateVmProvider uses.
package androidx.lifecycle

/** Stand-in for ViewModel; clear() is called when a stored model is replaced. */
open class ViewModel {
    open fun clear() {}
}

/** Stand-in for the saved-state handles view model. */
class SavedStateHandlesVM : ViewModel()

/** Stand-in for an owner with default view model extras. */
interface HasDefaultViewModelProviderFactory

/** Stand-ins for the saved-state keys: registry owner, view model store owner, default arguments. */
@JvmField val SAVED_STATE_REGISTRY_OWNER_KEY = Any()
@JvmField val VIEW_MODEL_STORE_OWNER_KEY = Any()
@JvmField val DEFAULT_ARGS_KEY = Any()

/** Stand-in for the view model provider's keys: view model key and application. */
object ViewModelProvider {
    @JvmField val VIEW_MODEL_KEY = Any()

    object AndroidViewModelFactory {
        @JvmField val APPLICATION_KEY = Any()
    }
}
