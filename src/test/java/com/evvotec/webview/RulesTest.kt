/*
 * Checks rules of the app's helpers under Robolectric: the allowed-host list, host parsing,
 * content equality of the value types, and that the saved-state view model is stored once per
 * activity. Each test calls the code directly and compares its result with fixed values. The
 * view-model test needs a launched activity and reads that activity's store map by a fixed key.
 */
package com.evvotec.webview

import androidx.lifecycle.SavedStateHandlesVM
import app.result.Failure
import app.result.Pair
import app.webview.AllowedHostsLoader
import app.webview.SavedStateVmProvider
import app.webview.UpdateInfo
import app.webview.UrlUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun allowedHostsAreTheOriginAlone() {
        // The list has one entry with its scheme included, so any added host fails the test.
        assertEquals(listOf("https://site.example"), AllowedHostsLoader.INSTANCE.invoke())
    }

    @Test
    fun hostOfLowerCasesAndIsEmptyWithoutAHost() {
        // Expects the scheme and path to be dropped and the host to be lowercased.
        assertEquals("site.example", UrlUtils.hostOf("HTTPS://Site.EXAMPLE/x"))
        // A string with no host gives an empty string, not null.
        assertEquals("", UrlUtils.hostOf("no host"))
    }

    @Test
    fun valuesAreEqualByContentAlone() {
        val info = UpdateInfo(2, "2.0", "https://site.example/a.apk", 1, "notes")
        assertEquals(info, UpdateInfo(2, "2.0", "https://site.example/a.apk", 1, "notes"))
        assertEquals(info.hashCode(), UpdateInfo(2, "2.0", "https://site.example/a.apk", 1, "notes").hashCode())
        // Each value differs from info in just one of the five fields, so every field must count
        // in equals.
        for (other in listOf(
            UpdateInfo(3, "2.0", "https://site.example/a.apk", 1, "notes"),
            UpdateInfo(2, "2.1", "https://site.example/a.apk", 1, "notes"),
            UpdateInfo(2, "2.0", "https://site.example/b.apk", 1, "notes"),
            UpdateInfo(2, "2.0", "https://site.example/a.apk", 2, "notes"),
            UpdateInfo(2, "2.0", "https://site.example/a.apk", 1, "other"),
        )) assertNotEquals(info, other)
        val error = IllegalStateException()
        assertEquals(Failure(error), Failure(error))
        // Two distinct exceptions are unequal, because Throwable keeps identity equality.
        assertNotEquals(Failure(error), Failure(IllegalStateException()))
        assertEquals(Pair("a", null), Pair("a", null))
        assertNotEquals(Pair("a", null), Pair("a", "b"))
        assertNotEquals(Pair("a", "b"), Pair("c", "b"))
    }

    @Test
    fun savedStateViewModelIsCreatedOnceInTheActivityStore() {
        val activity = Launcher.launch()
        val first = SavedStateVmProvider(activity, 1).invoke()
        assertTrue(first is SavedStateHandlesVM)
        // The model must be stored under exactly this key.
        assertSame(first, activity.viewModelStore.map["androidx.lifecycle.internal.SavedStateHandlesVM"])
        assertSame(first, SavedStateVmProvider(activity, 1).invoke())
    }
}
