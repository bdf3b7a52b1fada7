/*
 * Connects WebView's browser-chrome events to MainActivity's views and fields. Page progress
 * drives the progress bar, and file inputs open a system chooser that can also offer camera
 * capture. Geolocation and other web permission requests are denied, popup windows get a fresh
 * WebView, and fullscreen video is shown in a container. Chooser state (filePathCallback,
 * cameraImageUri) is stored on the activity so it outlives each call. Fullscreen state
 * (customView, customViewCallback) is shared by onShowCustomView and onHideCustomView, so each
 * show must be followed by a hide.
 */
package app.webview

import android.content.ActivityNotFoundException
import android.content.pm.ActivityInfo
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.evvotec.webview.MainActivity
import com.evvotec.webview.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChromeClient(private val activity: MainActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // The bar is shown only while loading is below 100 and the separate loadingBar is hidden.
        // For example, 40 with loadingBar hidden shows the bar at 40. Reaching 100, or loadingBar
        // being visible, hides it.
        if (newProgress < 100 && activity.binding.loadingBar.visibility != View.VISIBLE) {
            activity.binding.progressBar.visibility = View.VISIBLE
            activity.binding.progressBar.progress = newProgress
        } else {
            activity.binding.progressBar.visibility = View.GONE
        }
    }

    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        // A callback left from an earlier chooser is answered with null before it is replaced, so
        // that earlier file input is not left waiting.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = callback

        val acceptTypes = params.acceptTypes
        val mimeType = acceptTypes.firstOrNull { !it.isBlank() } ?: "*/*"

        val gallery = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
            // Multiple selection is requested only when the page's input asked for it.
            if (params.mode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
        val chooser = Intent.createChooser(gallery, activity.getString(R.string.file_chooser_title))

        // Offer a camera capture option when a camera app is available
        val cameraIntent = try {
            val camIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (camIntent.resolveActivity(activity.packageManager) != null) {
                // We have a camera activity, prepare a temp file
                val dir = File(activity.cacheDir, "captures").apply { mkdirs() }
                // The name has one-second precision, so two captures started in the same second
                // get the same file name.
                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val file = File(dir, "IMG_$timestamp.jpg")
                activity.cameraImageUri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri)
                // Without this write grant, the camera app could not write into the app's private
                // cache file behind the content URI.
                camIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                camIntent
            } else null
        } catch (e: Exception) {
            activity.cameraImageUri = null
            null
        }

        // If camera intent is available, add it as an extra initial intent
        if (cameraIntent != null) {
            // The camera app appears as an extra entry beside the content pickers in the same
            // chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
        }

        // Returning true tells WebView the callback will be answered later. If no activity can
        // handle the chooser, the callback is answered with null and false is returned.
        return try {
            activity.fileChooserLauncher.launch(chooser)
            true
        } catch (e: ActivityNotFoundException) {
            activity.filePathCallback?.onReceiveValue(null)
            activity.filePathCallback = null
            false
        }
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        // Every origin is refused, and retain is false, so the page is prompted again on its next
        // request.
        callback.invoke(origin, false, false)
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // Every web permission request, such as camera or microphone access, is refused.
        request.deny()
    }

    override fun onCreateWindow(
        view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message,
    ): Boolean {
        // The popup WebView is not added to any layout here. It gets its own WebClient, and it is
        // handed back through the transport so WebView loads the new window into it.
        val popup = WebView(view.context)
        popup.webViewClient = WebClient(activity, popup)
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Only one fullscreen view is allowed at a time. A second request is dismissed at once
        // through its own callback.
        if (activity.customView != null) {
            callback.onCustomViewHidden()
            return
        }
        activity.customView = view
        activity.customViewCallback = callback
        activity.binding.customContainer.addView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        )
        activity.binding.customContainer.visibility = View.VISIBLE
        // While fullscreen, the web content and pull-to-refresh are hidden and disabled, the
        // screen is forced to sensor landscape, and the display is kept on.
        activity.binding.swipeRefresh.visibility = View.GONE
        activity.binding.swipeRefresh.isEnabled = false
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onHideCustomView() {
        val view = activity.customView
        if (view != null) {
            activity.binding.customContainer.removeView(view)
        }
        activity.customView = null
        // Tells WebView the fullscreen view is gone. The callback is then dropped so it is not
        // signalled twice.
        activity.customViewCallback?.onCustomViewHidden()
        activity.customViewCallback = null
        activity.binding.customContainer.visibility = View.GONE
        activity.binding.swipeRefresh.visibility = View.VISIBLE
        // Pull-to-refresh comes back only when the page is scrolled to the top. For example,
        // scrollY 0 enables it and 250 leaves it disabled.
        activity.binding.swipeRefresh.isEnabled = activity.binding.webView.scrollY == 0
        // The orientation is set to portrait, not restored to whatever it was before fullscreen.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
