package androidx.core.splashscreen

import android.app.Activity

/**
 * Stand-in for androidx.core's SplashScreen (served only as an AAR). The app draws its own splash
 * box, so installing it changes nothing here.
 */
class SplashScreen private constructor() {
    companion object {
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen()
    }
}
