package app.logging

import android.content.Context
import java.io.File

/** Where the keys SDK's debug log lives, and making its folders. */
object FileUtils {
    /** The app's files folder, where the log's own folder is made. */
    @JvmStatic
    fun defaultDirectory(context: Context): String = context.filesDir.absolutePath

    /** Makes the folder and its parents if they are missing; true when it is there. */
    @JvmStatic
    fun prepareDirectory(directory: File): Boolean = directory.isDirectory || directory.mkdirs()
}
