package `in`.torvenor.sdk.kyc.offline

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Keeps the downloaded offline eKYC file in the app's files folder ("offline_ekyc"), not under
 * cacheDir/torvenor, which TorvenorActivity deletes when it finishes: the Uri handed to the host
 * must still point at the file afterwards.
 */
object FileSaver {
    private const val FOLDER = "offline_ekyc"

    @JvmStatic
    fun createFile(context: Context?): File {
        val ctx = requireNotNull(context) { "no context to save the file in" }
        val folder = File(ctx.filesDir, FOLDER)
        if (!folder.exists() && !folder.mkdirs()) {
            throw java.io.IOException("cannot create $folder")
        }
        return File.createTempFile("offline_ekyc_", ".zip", folder)
    }

    @JvmStatic
    fun write(input: InputStream, file: File) {
        FileOutputStream(file).use { output -> input.copyTo(output) }
    }
}
