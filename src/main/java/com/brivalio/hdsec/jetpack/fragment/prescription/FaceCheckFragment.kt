/*
 * Opens the front camera into the layout's texture view with simple face detection on every
 * preview frame, and closes the host activity on the first face seen or the first failure. Control
 * runs from onViewCreated to the surface becoming available, then open(), the camera opening, the
 * session being configured and a repeating request whose results reach faceCallback. Camera and
 * session callbacks run on a main-looper handler, alongside the lifecycle calls. finish() writes
 * at most one DataCache entry per fragment, guarded by done.
 */
package com.brivalio.hdsec.jetpack.fragment.prescription

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.brivalio.hdsec.R
import com.brivalio.hdsec.binding.TexturePreviewBinding
import com.brivalio.hdsec.util.DataCache

/**
 * The face check before a prescription audit (jetpack MainActivity, navId 1; params "type": true to
 * approve, false to reject). The front camera's preview shows in fragment_camera with face detection
 * on; once the camera reports a face, DataCache "formFaceType" ("1" approve, "0" reject) is left for
 * PrescriptionDetailActivity.onResume and the page closes. Without a front camera, camera permission
 * or on a camera error, "faceError" is left instead.
 */
class FaceCheckFragment : Fragment() {
    private lateinit var binding: TexturePreviewBinding
    /**
     * Main-looper handler for the camera, session and capture callbacks, so they run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set once the device opens; closed both in finish() and in onDestroyView.
     */
    private var camera: CameraDevice? = null
    /**
     * Set by the first finish(); the repeating request keeps delivering frames until the camera
     * closes, so every later call must return at once.
     */
    private var done = false

    /** Receives the preview frames' face detection results. */
    private val faceCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            // STATISTICS_FACES may be null or empty on frames without a face; only a non-empty
            // array counts.
            val faces = result.get(CaptureResult.STATISTICS_FACES)
            if (!faces.isNullOrEmpty()) {
                (binding.texture as FaceTextureView).setFace(faces)
                // An argument "type" of true gives "1"; false, or missing arguments, gives "0".
                finish("formFaceType", if (arguments?.getBoolean("type") == true) "1" else "0")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_camera, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val manager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The first camera whose LENS_FACING is front, or null when there is none.
        val front = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        }
        // A missing front camera or an ungranted CAMERA permission both end the page at once; the
        // permission is not requested here.
        if (front == null || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            finish("faceError", "无法打开前置摄像头，请检查摄像头权限")
            return
        }
        binding.texture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = open(manager, front, surface)
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * open() is reached only after the permission check in onViewCreated has passed.
     */
    @SuppressLint("MissingPermission")
    private fun open(manager: CameraManager, id: String, texture: SurfaceTexture) {
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                camera = device
                val surface = Surface(texture)
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                request.addTarget(surface)
                // SIMPLE mode asks the camera for face rectangles in each result, which
                // faceCallback reads.
                request.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE)
                device.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // The request repeats until the camera closes, each result going to
                        // faceCallback on the handler.
                        session.setRepeatingRequest(request.build(), faceCallback, handler)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) = finish("faceError", "摄像头预览失败")
                }, handler)
            }

            // A disconnect and an error both end the page with faceError, each with its own
            // message.
            override fun onDisconnected(device: CameraDevice) = finish("faceError", "摄像头已断开")
            override fun onError(device: CameraDevice, error: Int) = finish("faceError", "摄像头打开失败")
        }, handler)
    }

    override fun onDestroyView() {
        // Closes the camera when the view goes before any outcome, e.g. when the user leaves the
        // page.
        camera?.close()
        super.onDestroyView()
    }

    private fun finish(key: String, value: String) {
        if (done) return
        done = true
        // The camera is closed before the result is written, so no further frames arrive; the
        // toast shows only for errors, while the activity finishes in both cases.
        camera?.close()
        DataCache.getInstance().put(key, value)
        if (key == "faceError") Toast.makeText(requireContext(), value, Toast.LENGTH_SHORT).show()
        requireActivity().finish()
    }
}
