/*
 * Shows a message's images in a pager backed by GalleryAdapter, with share and download actions
 * that act on the page currently shown. onCreate postpones the enter transition until the adapter
 * signals that the first image's load has ended. It then injects the error handler and wires up
 * the pager, the page indicator and the two buttons. Downloading uses the system DownloadManager,
 * and on API 28 and below it first needs storage write permission. Sharing copies Glide's cached
 * original into the cache directory and sends it through a FileProvider content URI.
 */
package com.melvobex.connect.message.gallery

import android.Manifest.permission
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.ActivityNavigator
import androidx.navigation.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.rd.draw.data.Orientation
import com.melvobex.connect.R
import com.melvobex.connect.app.ConnectApp
import com.melvobex.connect.error.ErrorHandler
import dev.chrisbanes.insetter.applySystemWindowInsetsToMargin
import java.io.File
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.android.synthetic.main.gallery.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.github.chrisbanes.photoview.OnScaleChangedListener

class GalleryActivity : ComponentActivity(R.layout.gallery) {
    /**
     * Parsed from the launching intent's extras; its gallery field supplies both the message id
     * and the image list.
     */
    private val args: GalleryActivityArgs by navArgs()

    @Inject
    lateinit var errorHandler: ErrorHandler

    private lateinit var adapter: GalleryAdapter

    /**
     * Registered as a field initializer, so registration happens before the activity starts. When
     * the permission is granted the download is retried; when it is denied nothing happens.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                handleDownload()
            }
        }

    private fun handleDownload() {
        // currentItem indexes the same list that was submitted to the adapter, so it names the
        // image the user is looking at.
        val image = Uri.parse(args.gallery.images[viewPager.currentItem])
        // Only remote (http/https) images are handed to the download manager, which rejects others
        if (image.scheme == "http" || image.scheme == "https") {
            val downloadManager =
                ContextCompat.getSystemService(applicationContext, DownloadManager::class.java)
            // If the service lookup returns null, the click silently does nothing.
            downloadManager?.enqueue(DownloadManager.Request(image).apply {
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The file is named after the URL's last path segment, so a URL ending in
                // /img/cat.jpg is saved as Pictures/cat.jpg.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, image.lastPathSegment)
                setVisibleInDownloadsUi(true)
                allowScanningByMediaScanner()
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared-element enter transition waits until the adapter calls back from page 0's
        // image load.
        postponeEnterTransition()
        // Injection must happen before handleShare can use errorHandler.
        ConnectApp.get(this).component().inject(this)

        shareButton.applySystemWindowInsetsToMargin(bottom = true)
        downloadButton.applySystemWindowInsetsToMargin(bottom = true)

        // For example, a scale of 1.005 keeps swiping enabled, while a scale of 1.5 disables it so
        // that dragging pans the zoomed image instead of changing the page.
        adapter = GalleryAdapter(args.gallery.messageId, OnScaleChangedListener { scale, focusX, focusY ->
            // Swiping between images is only allowed while the current one is not zoomed
            viewPager.isUserInputEnabled = abs(scale - 1f) < 0.01f
        }, {
            startPostponedEnterTransition()
        })


        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Rebinds the pages so that only the newly selected page is zoomable.
                adapter.selectItem(position)
            }
        })
        pageIndicatorView.setViewPager(viewPager)
        pageIndicatorView.orientation = Orientation.VERTICAL

        adapter.submitList(args.gallery.images)

        shareButton.setOnClickListener {
            handleShare()
        }

        downloadButton.setOnClickListener {
            // Above API 28 the download starts without asking for permission. On API 28 and lower,
            // WRITE_EXTERNAL_STORAGE must already be granted, or the launcher asks for it and
            // downloads from its callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                handleDownload()
            } else {
                when (ContextCompat.checkSelfPermission(
                    this,
                    permission.WRITE_EXTERNAL_STORAGE
                )) {
                    PackageManager.PERMISSION_GRANTED -> handleDownload()
                    else -> {
                        requestPermissionLauncher.launch(permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applied after finish so that leaving the activity plays the navigation pop animations.
        ActivityNavigator.applyPopAnimationsToPendingTransition(this)
    }

    private fun handleShare() {
        // The work runs in a coroutine because Glide's get() blocks until the file is available.
        GlobalScope.launch {
            try {
                val image = Uri.parse(args.gallery.images[viewPager.currentItem])
                // downloadOnly returns the cached File of the full-size original, not a decoded
                // bitmap.
                val original = Glide.with(this@GalleryActivity)
                    .downloadOnly()
                    .load(image)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get()

                // A URI with no path makes the !! throw, and the catch below reports it. copyTo
                // overwrites any earlier file with the same name.
                val tempFile = File(applicationContext.cacheDir, image.lastPathSegment!!)
                original.copyTo(tempFile, true)
                val contentUri =
                    FileProvider.getUriForFile(applicationContext, "com.melvobex.connect.deschalm.fileprovider", tempFile)
                startActivity(Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    type = "image/*"
                    // Lets the receiving app read the content URI without needing its own storage
                    // permission.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                })
            } catch (e: Exception) {
                // Any failure in loading, copying or building the URI is shown as a snackbar label
                // and then logged.
                Snackbar.make(viewPager, errorHandler.getLabel(e), Snackbar.LENGTH_LONG).show()
                errorHandler.logError(e)
            }
        }
    }
}
