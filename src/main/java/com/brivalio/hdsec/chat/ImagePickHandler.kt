/*
 * Compresses the first picked image with Luban into an app directory and sends it as an image
 * message through the activity. Empty paths and GIFs are excluded by the filter. If compression
 * fails, the original image path is sent instead.
 */
package com.brivalio.hdsec.chat

import android.net.Uri
import android.os.Build
import android.text.TextUtils

import com.esafirm.imagepicker.model.Image
import com.brivalio.hdsec.prescription.PrescriptionAddActivity
import com.brivalio.hdsec.util.LogUtil

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File

class ImagePickHandler(private val activity: CustomChatActivity) : (ArrayList<Image>) -> Unit {

    override fun invoke(images: ArrayList<Image>) {
        // Below Android N a fixed external path is used; newer versions use the app's private
        // files directory.
        val path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) "/mnt/sdcard/hdsec/" else activity.getFilesDir().absolutePath + "/hdsec/"
        // mkdir creates only the last directory level, and its result is not checked.
        File(path).mkdir()//创建目录
        val builder: Luban.Builder = Luban.with(activity)
        // Only the first image is loaded; an empty list throws on this index.
        builder.load(images[0].path)
        builder.setTargetDir(path)
        // GIFs are not compressed
        builder.filter(object : CompressionPredicate {
            override fun apply(s: String): Boolean {
                return !TextUtils.isEmpty(s) && !s.lowercase().endsWith(".gif")
            }
        })
        builder.setCompressListener(object : OnCompressListener {
            override fun onError(e: Throwable) {
                LogUtil.logInfo(PrescriptionAddActivity::class.java, "压缩失败：" + e.message)
                // Falls back to the uncompressed image, parsed from its path string rather than
                // built as a file Uri.
                val uri = Uri.parse(images[0].path)
                activity.sendImgMessage(uri)
            }

            override fun onStart() {
                LogUtil.logInfo(PrescriptionAddActivity::class.java, "开始压缩")
            }

            override fun onSuccess(file: File) {
                LogUtil.logInfo(PrescriptionAddActivity::class.java, "压缩完成")
                val uri = Uri.fromFile(file)
                activity.sendImgMessage(uri)
            }
        })
        builder.launch()
    }
}
