package androidx.appcompat.app

import androidx.activity.ComponentActivity

/** Stand-in for androidx's AppCompatActivity (served only as an AAR): the component activity. */
open class AppCompatActivity : ComponentActivity()
