package base

import android.app.Activity
import androidx.lifecycle.H_2

/** Stand-in for androidx's base activity: an Activity that owns a store of view models. */
open class BaseActivity : Activity() {
    private val store = Store()

    fun b(): Store = store

    /** Stand-in for androidx.lifecycle's ViewModelStore: view models by key. */
    class Store {
        @JvmField val a = LinkedHashMap<String, H_2>()
    }
}
