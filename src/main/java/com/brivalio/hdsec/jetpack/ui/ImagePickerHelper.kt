package com.brivalio.hdsec.jetpack.ui

import android.app.Activity
import android.content.Intent
import java.io.File

/**
 * Picks one image from the gallery: open() asks the system picker, and the host hands its
 * onActivityResult here. The picked image is copied into the app's cache, and the callback gets
 * that file's path; a cancelled pick or an unreadable image calls onCancel.
 */
class ImagePickerHelper(private val activity: Activity, private val callback: PickerCallback) {

    interface PickerCallback {
        fun onCancel()

        fun onPicked(info: PhotoInfo?)
    }

    data class PhotoInfo(val path: String?)

    fun open() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_PICK)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK) {
            return
        }
        val uri = data?.data
        val input = if (resultCode == Activity.RESULT_OK && uri != null) activity.contentResolver.openInputStream(uri) else null
        if (input == null) {
            callback.onCancel()
            return
        }
        val file = File(activity.cacheDir, "pick_" + System.currentTimeMillis() + ".jpg")
        input.use { src -> file.outputStream().use { src.copyTo(it) } }
        callback.onPicked(PhotoInfo(file.absolutePath))
    }

    companion object {
        private const val REQUEST_PICK = 2001
    }
}
