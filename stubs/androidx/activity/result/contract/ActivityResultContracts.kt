// Stand-ins for androidx.activity.result.contract (served only as an AAR).
package androidx.activity.result.contract

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult

/** How a request with input [I] is started; its answer of type [O] comes back by request code. */
abstract class ActivityResultContract<I, O> {
    abstract fun launch(activity: Activity, requestCode: Int, input: I)
}

class ActivityResultContracts {
    class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
        @Suppress("DEPRECATION")
        override fun launch(activity: Activity, requestCode: Int, input: Intent) = activity.startActivityForResult(input, requestCode)
    }

    class RequestPermission : ActivityResultContract<String, Boolean>() {
        override fun launch(activity: Activity, requestCode: Int, input: String) = activity.requestPermissions(arrayOf(input), requestCode)
    }
}
