// Stand-ins for androidx.activity.result (served only as an AAR).
package androidx.activity.result

import android.content.Intent

/** What a started activity answered. */
class ActivityResult(val resultCode: Int, val data: Intent?)

/** Starts the request registered with registerForActivityResult. */
fun interface ActivityResultLauncher<I> {
    fun launch(input: I)
}
