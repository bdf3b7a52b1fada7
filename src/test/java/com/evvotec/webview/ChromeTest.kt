/*
 * Exercises the WebChromeClient that MainActivity installs. It covers the file chooser with
 * gallery and camera intents, delivery and release of a pending chooser callback, full-screen
 * video with landscape and keep-screen-on, pop-up windows, and refusal of geolocation and web
 * permission requests. Parsing a chooser result normally belongs to the WebView engine, so a
 * reflective proxy provider is installed before each test and removed after it. The callback
 * records every answer, null included, so each test compares the whole sequence.
 */
package com.evvotec.webview

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import android.webkit.WebViewFactory
import android.webkit.WebViewFactoryProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Suppress("DEPRECATION")
class ChromeTest {
    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    private val controller = Launcher.start()
    private val activity = controller.get()
    private val binding = activity.binding
    private val webView = binding.webView
    /**
     * The shadow exposes the chrome client the activity set on its WebView.
     */
    private val chrome = shadowOf(webView).webChromeClient
    private val answers = ArrayList<List<Uri>?>()
    /**
     * A null answer is stored as a null entry, which tells a cancel or release apart from an empty
     * pick.
     */
    private val callback = ValueCallback<Array<Uri>?> { answers.add(it?.toList()) }

    @Before
    fun engineParsesChooserResults() {
        // Plays the web engine's part: an OK result gives the picked URIs, anything else null.
        val statics = Proxy.newProxyInstance(loader, arrayOf(WebViewFactoryProvider.Statics::class.java)) { _, _, args ->
            (args[1] as Intent?)?.takeIf { args[0] == Activity.RESULT_OK }?.let { data ->
                data.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } } ?: data.data?.let { arrayOf(it) }
            }
        }
        // Every method of the provider proxy returns the Statics proxy, so its statics lookup gets
        // it.
        val provider = Proxy.newProxyInstance(loader, arrayOf(WebViewFactoryProvider::class.java)) { _, _, _ -> statics }
        // Setting WebViewFactory's cached provider field makes its lookups find the proxy.
        // dropEngine clears it so later tests do not inherit it.
        ReflectionHelpers.setStaticField(WebViewFactory::class.java, "sProviderInstance", provider)
    }

    @After
    fun dropEngine() = ReflectionHelpers.setStaticField(WebViewFactory::class.java, "sProviderInstance", null)

    @Test
    fun chooserReturnsThePicksAndANewChooserOrDestroyReleasesTheOld() {
        assertTrue(chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN_MULTIPLE, " ", "image/*")))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser wraps the gallery intent as its EXTRA_INTENT.
        val gallery = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        assertEquals("image/*", gallery.type)
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val picks = listOf(Uri.parse("content://a/1"), Uri.parse("content://a/2"))
        // Two picks arrive as ClipData items, so the parse proxy returns both in order.
        val data = Intent().apply { clipData = ClipData.newRawUri("", picks[0]).apply { addItem(ClipData.Item(picks[1])) } }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, data)
        assertEquals(listOf(picks), answers)

        chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN))
        val single = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("*/*", single.type)
        assertFalse(single.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE))
        // Opening a chooser while one is pending answers the old callback with null before
        // replacing it. Destroying the activity releases the last one the same way, giving the
        // third null.
        chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN))
        assertEquals(listOf(picks, null), answers)
        controller.pause().stop().destroy()
        assertEquals(listOf(picks, null, null), answers)
    }

    @Test
    fun cameraCaptureWithoutDataReportsTheFileProviderUriButACancelReportsNothing() {
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Capture" } }
        // Once something resolves ACTION_IMAGE_CAPTURE, the activity adds a capture intent as the
        // chooser's single initial intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        // The capture writes to a content URI from the app's FileProvider authority, not to a file
        // path.
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.evvotec.webview.fileprovider", uri.authority)
        // A camera returns RESULT_OK without data, so the parse proxy gives null and the activity
        // answers with the capture URI itself. A later cancel still answers null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(uri)), answers)
        chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(uri), null), answers)
    }

    @Test
    fun noAppForTheChooserAnswersAndClearsTheCallback() {
        // checkActivities makes starting an unresolvable intent throw, so the chooser cannot
        // start. The client then returns false, answers null and drops the callback.
        shadowOf(activity.application).checkActivities(true)
        assertFalse(chrome.onShowFileChooser(webView, callback, params(FileChooserParams.MODE_OPEN)))
        assertEquals(listOf(null), answers)
        assertNull(activity.filePathCallback)
    }

    @Test
    fun fullScreenViewTakesLandscapeUntilHidden() {
        val view = View(activity)
        var hidden = 0
        chrome.onShowCustomView(view, WebChromeClient.CustomViewCallback { hidden++ })
        assertSame(view, binding.customContainer.getChildAt(0))
        assertEquals(View.GONE, binding.swipeRefresh.visibility)
        assertFalse(binding.swipeRefresh.isEnabled)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertTrue(keepsScreenOn())
        var second = 0
        // A second show while a view is up is refused: its own callback fires at once, and the
        // first view stays the only child.
        chrome.onShowCustomView(View(activity), WebChromeClient.CustomViewCallback { second++ })
        assertEquals(1, second)
        assertEquals(1, binding.customContainer.childCount)
        // Hiding restores swipeRefresh, portrait orientation and the screen timeout, and fires the
        // first callback exactly once.
        chrome.onHideCustomView()
        assertEquals(0, binding.customContainer.childCount)
        assertEquals(1, hidden)
        assertEquals(View.VISIBLE, binding.swipeRefresh.visibility)
        assertTrue(binding.swipeRefresh.isEnabled)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(keepsScreenOn())
    }

    @Test
    fun popUpLoadsInTheMainViewOrOpensOutside() {
        val inApp = popup()
        // The pop-up's client is the WebClient set on the new window. An in-app URL loads in the
        // main WebView and destroys the pop-up.
        shadowOf(inApp).webViewClient.shouldOverrideUrlLoading(inApp, request("https://site.example/p"))
        assertEquals("https://site.example/p", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(inApp).wasDestroyCalled())
        val outside = popup()
        // A host that shouldOpenExternally accepts starts a view intent and leaves the main
        // WebView's last loaded URL unchanged.
        shadowOf(outside).webViewClient.shouldOverrideUrlLoading(outside, request("https://t.me/x"))
        assertEquals("https://t.me/x", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals("https://site.example/p", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun geolocationAndWebPermissionsAreRefused() {
        var answer: List<Any>? = null
        // The callback receives origin, allow and retain, and both flags must be false.
        chrome.onGeolocationPermissionsShowPrompt("https://site.example", GeolocationPermissions.Callback { origin, allow, retain -> answer = listOf(origin, allow, retain) })
        assertEquals(listOf("https://site.example", false, false), answer)
        var denied = false
        chrome.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://site.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            // Any grant throws and fails the test, so only deny is acceptable.
            override fun grant(resources: Array<String>) = throw AssertionError("granted")
            override fun deny() { denied = true }
        })
        assertTrue(denied)
    }

    /**
     * Declared after use, but it is still set before engineParsesChooserResults, because Before
     * methods run after construction.
     */
    private val loader = WebViewFactory::class.java.classLoader

    /**
     * The named infix and binds tighter than !=, so the masked flag is compared with 0.
     */
    private fun keepsScreenOn() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    private fun popup(): WebView {
        val transport = webView.WebViewTransport()
        // The transport travels in the message, and onCreateWindow must set a new WebView on it
        // for popup to return.
        assertTrue(chrome.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        return transport.webView
    }

    /**
     * Only mode and accept types vary. createIntent returns an empty Intent, so the gallery intent
     * checked above is built by the activity's client.
     */
    private fun params(mode: Int, vararg accept: String) = object : FileChooserParams() {
        override fun getMode() = mode
        override fun getAcceptTypes() = arrayOf(*accept)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }
}
