/*
 * Shows a SurfaceView that fills the fragment and drives the old Camera API from its holder
 * callbacks.
 */
package com.melvobex.connect.authenticate

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The camera's live preview: opened when the preview surface is ready (none without a back camera),
 * released when the view goes.
 */
@Suppress("DEPRECATION")
class AuthenticateCameraFragment : Fragment(), SurfaceHolder.Callback {

    private var camera: Camera? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SurfaceView(requireContext()).also { it.holder.addCallback(this) }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // A null result from open leaves camera null, and releaseCamera and every later use go
        // through a safe call.
        camera = Camera.open()?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = releaseCamera()

    /**
     * The surface may go before or after the view; both paths call releaseCamera. Setting camera
     * to null there makes the second call a no-op, so one camera is never stopped or released
     * twice.
     */
    override fun onDestroyView() {
        releaseCamera()
        super.onDestroyView()
    }

    private fun releaseCamera() {
        camera?.apply {
            stopPreview()
            release()
        }
        camera = null
    }
}
