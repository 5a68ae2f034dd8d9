/*
 * Extension properties that look up the gallery layout's views on any Activity. Every read calls
 * findViewById again, and it fails if the current layout has no view with that id.
 */
package kotlinx.android.synthetic.main.gallery

import android.app.Activity
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.melvobex.connect.R
import com.rd.PageIndicatorView

// The views of layout gallery, as the activity reads them.

val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)

val Activity.shareButton: Button get() = findViewById(R.id.shareButton)

val Activity.downloadButton: Button get() = findViewById(R.id.downloadButton)

val Activity.pageIndicatorView: PageIndicatorView get() = findViewById(R.id.pageIndicatorView)
