/*
 * Shows a camera screen only once the CAMERA runtime permission is held. On view creation it
 * either shows the camera child fragment at once or wires a button that requests the permission.
 * The permission callback re-checks the grant and swaps in the camera fragment.
 */
package com.melvobex.connect.authenticate

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.melvobex.connect.R
import com.melvobex.connect.ui.BaseFragment

class AuthenticateFragment : BaseFragment(R.layout.authenticate_fragment) {

    /**
     * Passed to requestPermissions, but the result callback does not compare against it.
     */
    private val requestCameraCode = 4238

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showCamera()
        } else {
            requireView().findViewById<Button>(R.id.requestCameraPermissionButton).setOnClickListener {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCameraCode)
            }
        }
    }

    private fun showCamera() {
        // Clears whatever the frame currently holds, such as the request button, before the child
        // fragment is placed into it.
        requireView().findViewById<FrameLayout>(R.id.rootView).removeAllViews()
        childFragmentManager.beginTransaction()
            .replace(com.melvobex.connect.deschalm.R.id.rootView, AuthenticateCameraFragment())
            .commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Reads the live permission state instead of grantResults or requestCode, so any result
        // that arrives while CAMERA is granted shows the camera.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showCamera()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
