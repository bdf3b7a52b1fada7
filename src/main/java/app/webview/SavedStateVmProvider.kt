/*
 * Acts as a zero-argument function whose result depends on kind. A kind of 0 returns
 * MainActivity's private "app" SharedPreferences, which requires the owner to be a MainActivity.
 * Any other kind returns the SavedStateHandlesVM held in the owner's ViewModelStore under a fixed
 * key, creating and storing one when the entry is missing. The creation extras are built from the
 * activity's application, itself as both owners, and its intent extras.
 */
package app.webview

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import com.evvotec.webview.MainActivity
import functions.Initializer
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Lambda

internal class SavedStateVmProvider(private val owner: ViewModelStoreOwner, private val kind: Int) : Lambda<Any>(0), () -> Any, Initializer {
    override fun invoke(): Any {
        return when (kind) {
            0 -> (owner as MainActivity).getSharedPreferences("app", Context.MODE_PRIVATE)
            else -> {
                val initializerList = ArrayList<ViewModelInitializer>()
                initializerList.add(ViewModelInitializer())
                // The list holds a single initializer, and it is copied into the array that the
                // creation loop scans.
                val initializers = arrayOf(*initializerList.toTypedArray())

                val store = owner.viewModelStore
                // Extras carry the application, the activity under both owner keys, and intent
                // extras only when present. Other owners get the default extras.
                val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
                    val activity = owner as ComponentActivity
                    MutableCreationExtras(CreationExtras.Empty).also {
                        activity.application?.let { application ->
                            it.map[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = activity.application
                        }
                        it.map[SAVED_STATE_REGISTRY_OWNER_KEY] = activity
                        it.map[VIEW_MODEL_STORE_OWNER_KEY] = activity

                        if (activity.intent != null && activity.intent.extras != null) {
                            it.map[DEFAULT_ARGS_KEY] = activity.intent.extras
                        }
                    }
                } else {
                    CreationExtras.Empty
                }

                // Reuse the stored view model, or create and store a new one
                var viewModel = store.map["androidx.lifecycle.internal.SavedStateHandlesVM"]
                // isInstance is false for null as well, so both a missing entry and an entry of
                // another type lead to creation.
                if (!SavedStateHandlesVM::class.java.isInstance(viewModel)) {
                    val creationExtras = LinkedHashMap<Any?, Any?>()
                    creationExtras.putAll(extras.map)
                    creationExtras[ViewModelProvider.VIEW_MODEL_KEY] = "androidx.lifecycle.internal.SavedStateHandlesVM"
                    val created: ViewModel = try {
                        var found: ViewModel? = null
                        // Every initializer is checked. Each match builds a new
                        // SavedStateHandlesVM, and the last match is the one kept.
                        for (initializer in initializers) {
                            if (initializer.clazz == SavedStateHandlesVM::class.java) {
                                found = SavedStateHandlesVM()
                            }
                        }
                        // Creation succeeds only when some initializer targets SavedStateHandlesVM.
                        found ?: throw IllegalArgumentException("No initializer set for given class ${SavedStateHandlesVM::class.java.name}")
                    } catch (e: AbstractMethodError) {
                        // An AbstractMethodError raised during creation is rethrown as
                        // UnsupportedOperationException.
                        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
                    }
                    // put returns the entry previously stored under the key. If one existed, it
                    // was not a SavedStateHandlesVM, and it is cleared after being replaced.
                    store.map.put("androidx.lifecycle.internal.SavedStateHandlesVM", created)?.clear()
                    viewModel = created
                }
                // The cast covers both paths: the reused entry already passed the isInstance
                // check, and a newly created one is a SavedStateHandlesVM.
                viewModel as SavedStateHandlesVM
            }
        }
    }

}
