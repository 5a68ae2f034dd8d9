/*
 * Robolectric tests of the authenticate screen's camera permission flow and its camera fragment.
 * Each test starts MainActivity and switches to that screen through the bottom navigation. The
 * helpers reach the fragment the NavHostFragment shows and that fragment's first child, which the
 * tests expect to be the camera fragment once permission is held. tapAndAnswer taps the request
 * button and checks that only the camera permission was asked for. It then grants the permission
 * when the answer is a grant and passes the answer to the screen's fragment.
 */
package com.melvobex.connect

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import androidx.fragment.app.Fragment
import com.melvobex.connect.authenticate.AuthenticateCameraFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class AuthenticateTest : AppTest() {

    private fun openAuthenticate() = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { open(R.id.authenticateFragment) }

    private fun MainActivity.authenticateFragment() =
        supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    private fun MainActivity.cameraFragment(): Fragment? = authenticateFragment().childFragmentManager.fragments.firstOrNull()

    private fun MainActivity.tapAndAnswer(result: Int) {
        findViewById<android.view.View>(R.id.requestCameraPermissionButton).performClick()
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // Granting in the shadow application too keeps any later permission check consistent with
        // the answer passed in.
        if (result == PERMISSION_GRANTED) shadowOf(application).grantPermissions(CAMERA)
        // the system hands the answer to the fragment that asked
        authenticateFragment().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // Idling the main looper lets the fragment finish reacting, for example by adding the
        // camera fragment, before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCameraShowsOnceThePermissionIsGranted() {
        val activity = openAuthenticate()
        activity.tapAndAnswer(PERMISSION_DENIED)
        assertNotNull(activity.findViewById(R.id.requestCameraPermissionButton))
        // A denial keeps the request button and adds no camera fragment; the later grant must
        // remove the button and add it.
        assertNull(activity.cameraFragment())

        activity.tapAndAnswer(PERMISSION_GRANTED)
        assertNull(activity.findViewById(R.id.requestCameraPermissionButton))
        assertTrue(activity.cameraFragment() is AuthenticateCameraFragment)
    }

    @Test
    fun withThePermissionGrantedTheCameraShowsAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        val activity = openAuthenticate()
        assertNull(activity.findViewById(R.id.requestCameraPermissionButton))
        assertTrue(activity.cameraFragment() is AuthenticateCameraFragment)
    }

    @Test
    fun theCameraPreviewsOnItsSurfaceAndIsReleasedWhenTheViewGoes() {
        // Registers one back-facing camera so that Camera.open() returns a camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA)
        val activity = openAuthenticate()
        val fragment = activity.cameraFragment()!!
        val holder = (fragment.requireView() as SurfaceView).holder
        // The test calls surfaceCreated on each registered callback itself, which opens the camera
        // and starts its preview.
        shadowOf(fragment.requireView() as SurfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(holder) }

        // camera is private, so reflection reads it to check its shadow's preview and release
        // state.
        val camera = AuthenticateCameraFragment::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(fragment) as Camera
        assertTrue(shadowOf(camera).isPreviewing)
        // Leaving for the message list destroys the screen's view, which must stop and release the
        // camera.
        activity.open(R.id.messageListFragment)
        assertTrue(shadowOf(camera).isReleased)
    }
}
