/*
 * Image helpers for sharing: shrinking bitmaps, rendering a view container into one bitmap, and
 * writing PNGs to the public DCIM folder or an app cache folder. They also resolve file paths from
 * capture or picker Intents and read the status bar height. The functions share no mutable state;
 * PATH_PIC, computed once when the object is first used, serves only getNewPhotoPath. Write
 * failures are caught and printed rather than thrown, so the album save reports nothing and the
 * temp save returns null.
 */
package com.renmera.share.sharepic.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.common.business.base.BaseActivity
import com.common.business.photoselector.util.PhotoFileHelper
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StorageUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ShareImageUtils {
    /**
     * Evaluated once at object initialisation, so a later change to the StorageUtils save path is
     * not picked up.
     */
    private val PATH_PIC = StorageUtils.getSavePath() + File.separator + "pic" + File.separator

    fun bitmapCompress(bitmap: Bitmap): Bitmap {
        var bitmap: Bitmap = bitmap
        // The target side is sqrt(64000), about 253 px; bitmaps with both sides at or below it are
        // returned unchanged.
        val areatarget: Double = 320 * 200.toDouble()
        val target = Math.sqrt(areatarget)
        if (bitmap.width > target || bitmap.height > target) {
            val m = Matrix()

            val sx: Double = target / bitmap.width.toDouble()
            val sy: Double = target / bitmap.height.toDouble()
            // The larger ratio brings the shorter side to the target, capped at 1 so the image is
            // never enlarged. For example, 1000x500 gives s ≈ 0.506, so the result is about 506x253.
            val s = Math.min(Math.max(sx, sy), 1.0)
            // When only one side exceeds the target, the larger ratio is above 1 and s clamps to
            // 1. For example, 400x200 gives sx≈0.63 and sy≈1.26, so s=1 and the size is kept.
            m.postScale(s.toFloat(), s.toFloat());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        return bitmap
    }

    fun getNewPhotoPath(): String {
        var path = PATH_PIC + PhotoFileHelper.getPhotoFileName()
        if (!FileUtils.isFileExist(path)) {
            FileUtils.makeFile(path)
        }
        return path
    }


    /**
     * 从所给的Intent中获取保存在本地的文件路径
     *
     * @param sourceIntent 原始Intent对象，可在extras中指定保存的路径
     * @param dataIntent 需要获取保存路径的Intent对象
     * @return 取不到时为null，出现异常时为空字符串，否则返回路径
     */
    fun retrievePath(context: Context, sourceIntent: Intent?, dataIntent: Intent?): String? {
        // Tries the picked or captured URI from dataIntent first, then the EXTRA_OUTPUT URI of
        // sourceIntent.
        var path: String? = null
        try {
            if (dataIntent != null) {
                val srcUri = dataIntent.data
                if (srcUri != null) {
                    path = FileUtils.getPath(context, srcUri)
                }
                // The dataIntent path is returned only if its file exists; otherwise it is logged
                // and stays in path as the fallback result.
                if (FileUtils.isFileExists(path)) {
                    return path
                }
                Log.w(BaseActivity.TAG, String.format("retrievePath failed from dataIntent:%s, extras:%s", dataIntent, dataIntent.extras))
            }
            // Only a file-scheme EXTRA_OUTPUT URI replaces path, so any other scheme leaves the
            // earlier value. The file check below only logs, so a path to a missing file is still
            // returned.
            if (sourceIntent != null) {
                val srcUri: Uri? = sourceIntent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                if (srcUri != null) {
                    val scheme = srcUri.scheme
                    if (scheme != null && scheme.startsWith("file")) {
                        path = srcUri.path
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    val file = File(path!!)
                    if (!file.exists() || !file.isFile()) {
                        Log.w(BaseActivity.TAG, String.format("retrievePath file not found from sourceIntent path:%s", path))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // An empty string marks an exception, as distinct from null when nothing was found.
            return ""
        }
        return path
    }


    @Throws(IOException::class)
    fun savePicToPhotoAlbum(context: Context, bitmap: Bitmap) {
        val photoName = PhotoFileHelper.getPhotoFileName()
        val fileDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
        val photoPath = fileDir + File.separator + photoName
        val file = File(photoPath)
        // Any existing file with the same name is removed first so the stream writes a fresh one.
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { fos ->
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush()
                fos.close()
                //发送广播,在相册中显示该图片
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                context?.sendBroadcast(intent)
            }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun savePicToPhotoToTempDir(context: Context, bitmap: Bitmap): String? {
        val photoName = PhotoFileHelper.getPhotoFileName()
        val fileDir = context?.externalCacheDir?.absolutePath + "/tempPic/"
        // The folder is created on first use; the same folder is reused for every later temp
        // picture.
        val fileDirObj = File(fileDir)
        if (!fileDirObj.exists()) {
            fileDirObj.mkdirs()
        }
        val photoPath = fileDir + photoName
        LogUtils.d("888", "localPath:" + photoPath)
        val file = File(photoPath)
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { fos ->
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush()
                fos.close()
                // Because use is inline, this return leaves the whole function with the path, and
                // use still closes the stream.
                return photoPath
            }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            LogUtils.d("888", "FileNotFoundException:" + photoPath)
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.d("888", "IOException:" + photoPath)
        }
        // null when writing failed.
        return null
    }

    /**
     * Draws viewContainer into an RGB_565 bitmap whose height is the sum of its children's
     * heights. The scale shrinks by 0.1 until width × height × scale² is at most 10,000,000
     * pixels. For example, width 1080, children 10000 tall and factor 1 gives 10.8M, which is too
     * many, so the scale becomes 0.9, giving 8.748M and a 972x9000 bitmap. The result is null when
     * the children have zero total height.
     */
    fun getBitmapByshotScrollView(viewContainer: ViewGroup, factor: Float): Bitmap? {
        var scale = factor
        var bitmap: Bitmap? = null
        var h = 0
        val keepX = 10000000
        var theWH: Float

        // 获取scrollView实际高度
        for (i in 0 until viewContainer.childCount) {
            h += viewContainer.getChildAt(i).height
        }

        // 逐步减小缩放比，直到位图大小不超过上限
        while (true) {
            theWH = h * scale
            // theWH already includes one factor of scale, so this compares the pixel count of the
            // scaled bitmap against the cap; with h at 0 the product is 0 and the loop exits at
            // once.
            if (!(viewContainer.width * theWH * scale > keepX)) {
                break
            }
            scale -= 0.1f
        }
        // 创建对应大小的bitmap
        if (h > 0) {
            bitmap = Bitmap.createBitmap((viewContainer.width * scale).toInt(), theWH.toInt(), Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap!!)
            // Scaling the canvas shrinks the full-size drawing to fit the reduced bitmap.
            canvas.scale(scale, scale)
            viewContainer.draw(canvas)
        }
        return bitmap
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name. The result is in pixels, and -1 means the
        // resource was not found, so callers must check before using it.
        val sbar_id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (sbar_id > 0) {
            val result = context.resources.getDimensionPixelSize(sbar_id)
            return result
        }
        return -1
    }


}
