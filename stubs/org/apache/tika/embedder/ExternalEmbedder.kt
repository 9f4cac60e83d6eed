// Stand-in: tika-core is served, but its ExternalEmbedder copies streams only in a private method.
package org.apache.tika.embedder

import java.io.InputStream
import java.io.OutputStream

/** Copies an embedder's streams. */
object ExternalEmbedder {
    @JvmStatic fun copy(input: InputStream?, output: OutputStream?) { input!!.copyTo(output!!) }
}
