// Stand-in: tika-core is served, but its ExternalEmbedder has no method a, which the shrunk build called.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

/** Copies an embedder's streams. */
object ExternalEmbedder {
    @JvmStatic fun a(input: InputStream?, output: OutputStream?) { input!!.copyTo(output!!) }
}
