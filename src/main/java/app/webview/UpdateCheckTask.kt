/*
 * A Runnable whose kind picks the job. A kind of 0 calls activity.refresh(true). Any other kind
 * fetches update metadata as JSON over HTTP and, when it parses with an apk_url, posts an
 * UpdateNotifier to the main thread. The fetch blocks on the network, so that kind has to run off
 * the main thread.
 */
package app.webview

import android.os.Handler
import android.os.Looper
import com.evvotec.webview.MainActivity
import org.json.JSONObject
import tasks.UpdateNotifier
import java.net.HttpURLConnection
import java.net.URL

internal class UpdateCheckTask(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.refresh(true)
            else -> {
                if ("https://files.updates.example/apk/app/version.json".isBlank()) return
                val info = fetchUpdateInfo() ?: return
                val mainLooper = Looper.getMainLooper()
                // The notifier is posted to the main looper because it works with the activity's
                // UI.
                Handler(mainLooper).post(UpdateNotifier(activity, 1, info))
            }
        }
    }



    /**
     * Returns null for a non-2xx status, a missing or blank apk_url, or any exception. The
     * connection is disconnected in every case.
     */
    private fun fetchUpdateInfo(): UpdateInfo? {
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL("https://files.updates.example/apk/app/version.json").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 8000
                readTimeout = 8000
                instanceFollowRedirects = true
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Cache-Control", "no-cache")
            }
            // For example, 404 or 503 returns null here, and the finally block still disconnects.
            if (connection.responseCode !in 200..299) return null

            val response = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(response)
            val apkUrl = json.optString("apk_url").trim()
            if (apkUrl.isEmpty()) return null

            // Missing fields fall back to defaults: both version codes become 0, and version_name
            // and notes become empty.
            UpdateInfo(
                json.optInt("version_code", 0),
                json.optString("version_name", ""),
                apkUrl,
                json.optInt("min_version_code", 0),
                json.optString("notes", ""),
            )
        } catch (e: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

}
