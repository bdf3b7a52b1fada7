package app.webview

import android.content.Context
import androidx.lifecycle.E_2
import androidx.lifecycle.G_2
import androidx.lifecycle.H_2
import androidx.lifecycle.I_2
import base.BaseActivity
import com.evvotec.webview.MainActivity
import functions.Initializer
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 returns the private "app" preferences. Any other kind returns the saved-state handles
 * view model from the owner's store.
 */
internal class SavedStateVmProvider(private val owner: BaseActivity, private val kind: Int) : Lambda<Any>(0), () -> Any, Initializer {
    override fun invoke(): Any {
        return when (kind) {
            0 -> (owner as MainActivity).getSharedPreferences("app", Context.MODE_PRIVATE)
            else -> {
                val initializerList = ArrayList<M.d_2>()
                initializerList.add(M.d_2())
                val initializers = arrayOf(*initializerList.toTypedArray())

                val store = owner.b()
                // Extras carry the application, the activity under both E_2 keys, and intent
                // extras only when present. Other owners get the default extras.
                val extras: M.b = if (owner is androidx.lifecycle.h_2) {
                    val activity = owner as androidx.activity.j_2
                    M.c_2(M.a_2.b).also {
                        activity.application?.let { application ->
                            it.a[I_2.a] = activity.application
                        }
                        it.a[E_2.a] = activity
                        it.a[E_2.b] = activity

                        if (activity.intent != null && activity.intent.extras != null) {
                            it.a[E_2.c] = activity.intent.extras
                        }
                    }
                } else {
                    M.a_2.b
                }

                // Reuse the stored view model, or create and store a new one
                var viewModel = store.a["androidx.lifecycle.internal.SavedStateHandlesVM"] as H_2?
                if (!G_2::class.java.isInstance(viewModel)) {
                    val creationExtras = LinkedHashMap<Any?, Any?>()
                    creationExtras.putAll(extras.a)
                    creationExtras[I_2.b] = "androidx.lifecycle.internal.SavedStateHandlesVM"
                    val created: H_2 = try {
                        var found: H_2? = null
                        for (initializer in initializers) {
                            if (initializer.a == G_2::class.java) {
                                found = G_2()
                            }
                        }
                        // Creation succeeds only when some initializer targets G_2.
                        found ?: throw IllegalArgumentException("No initializer set for given class ${G_2::class.java.name}")
                    } catch (e: AbstractMethodError) {
                        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
                    }
                    (store.a.put("androidx.lifecycle.internal.SavedStateHandlesVM", created) as H_2?)?.a()
                    viewModel = created
                }
                viewModel as G_2
            }
        }
    }

}
