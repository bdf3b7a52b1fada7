package androidx.appcompat.app

import androidx.activity.j_2

/** Stand-in for androidx's AppCompatActivity (served only as an AAR): the component activity. */
open class AppCompatActivity : j_2()
