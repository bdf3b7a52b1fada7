package tasks

import android.app.AlertDialog
import app.webview.UpdateInfo
import com.evvotec.webview.MainActivity
import com.evvotec.webview.R

/**
 * Runs on the main thread: offers the update when info is newer than the installed version. Below
 * minVersionCode the update is required, so the dialog has no Later button and can't be cancelled.
 */
class UpdateNotifier(private val activity: MainActivity, kind: Int, private val info: UpdateInfo) : Runnable {
    override fun run() {
        @Suppress("DEPRECATION")
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        if (info.versionCode <= installed) return
        val optional = installed >= info.minVersionCode
        AlertDialog.Builder(activity)
            .setTitle(R.string.update_title)
            .setMessage(info.notes)
            .setCancelable(optional)
            .setPositiveButton(R.string.update_download) { _, _ ->
                activity.requestDownloadPermission(info.apkUrl, null, null, "application/vnd.android.package-archive")
            }
            .apply { if (optional) setNegativeButton(R.string.update_later, null) }
            .show()
    }
}
