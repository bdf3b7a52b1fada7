package androidx.lifecycle

/** Stand-in for androidx.lifecycle's ViewModelStoreOwner: what owns a store of view models. */
interface ViewModelStoreOwner {
    val viewModelStore: ViewModelStore
}

/** Stand-in for androidx.lifecycle's ViewModelStore: view models by key. */
class ViewModelStore {
    @JvmField val map = LinkedHashMap<String, ViewModel>()
}
