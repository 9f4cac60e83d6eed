package fonts

import android.graphics.Typeface

/** Told when a typeface is loaded. */
fun interface FontCallback {
    fun onTypeface(typeface: Typeface?)
}
