/*
 * Stateless file helpers: checking that a path exists, creating a file along with its parent
 * directories, and turning a file or content Uri into a filesystem path.
 */
package com.renmera.share.sharepic.image

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {

    fun isFileExists(path: String?): Boolean {
        // A null or empty path gives false without touching the filesystem.
        return !path.isNullOrEmpty() && File(path).exists()
    }

    fun isFileExist(path: String): Boolean {
        return isFileExists(path)
    }

    /**
     * 创建文件，连同所在目录
     */
    fun makeFile(path: String) {
        val file = File(path)
        // mkdirs returns false when the directory already exists, so its result is ignored;
        // createNewFile returns false if the file is already there and throws IOException if it
        // cannot be made.
        file.parentFile?.mkdirs()
        file.createNewFile()
    }

    /**
     * file:// 取其路径，content:// 从媒体库查出文件路径，查不到为null
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            // Only the DATA column is asked for; a null cursor or an empty result falls through to
            // null.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(0)
                }
            }
        }
        return null
    }
}
