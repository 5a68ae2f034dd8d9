/*
 * Shows the view model's messages in a RecyclerView and marks the first fully visible message as
 * read each time scrolling settles. onCreate injects the error handler and builds the view model
 * and adapter, which onViewCreated then binds. While started, the view collects the message flow
 * into the adapter. Each resume launches a refresh whose failures are logged and shown. As the
 * adapter's InteractionListener, the fragment opens links in an external activity and navigates to
 * a gallery with shared-element transitions.
 */
package com.melvobex.connect.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActivityNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.ImagesMessage
import com.melvobex.connect.app.ConnectApp
import com.melvobex.connect.app.ViewModelFactory
import com.melvobex.connect.error.ErrorHandler
import com.melvobex.connect.message.gallery.Gallery
import com.melvobex.connect.message.interaction.InteractionListener
import com.melvobex.connect.ui.BaseFragment
import dev.chrisbanes.insetter.applySystemWindowInsetsToPadding
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

class MessageListFragment : BaseFragment(R.layout.interact_fragment), InteractionListener {

    private lateinit var viewModel: MessageListViewModel

    @Inject
    lateinit var errorHandler: ErrorHandler

    private lateinit var adapter: MessageAdapter

    /**
     * Reacts only to the change to idle, so read-marking runs once per settled scroll rather than
     * on every frame of movement.
     */
    private val recyclerViewScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setMessageRead()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before errorHandler is used; doing it in onCreate puts it ahead of every view
        // and resume callback.
        ConnectApp.get(requireActivity()).component().inject(this)
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(requireContext())
        ).get(MessageListViewModel::class.java)

        // The adapter gets this fragment as its interaction listener and shares the same view
        // model.
        adapter = MessageAdapter(this@MessageListFragment, viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            applySystemWindowInsetsToPadding(bottom = true)
            // Inside apply, a plain adapter would be the RecyclerView's own property, so the
            // qualifier is needed to read the fragment's field.
            adapter = this@MessageListFragment.adapter
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(recyclerViewScrollListener)

        // Tied to the view lifecycle, so collection pauses below STARTED and is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.observeMessages().collect { messages ->
                adapter.submitList(messages)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, including a return from the gallery or a browser.
        refreshNewMessages()
    }

    private fun refreshNewMessages() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                viewModel.refreshNewMessages()
            } catch (c: CancellationException) {
                // Cancellation is expected when the view goes away; nothing to report
            } catch (e: Exception) {
                // Any other failure is both logged and turned into a user-facing label.
                errorHandler.logError(e)
                showError(errorHandler.getLabel(e))
            }
        }
    }

    fun scrollToLatestMessage() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
    }

    private fun setMessageRead() {
        // With a safe cast, a layout manager that is not linear simply skips read-marking.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        (layoutManager as? LinearLayoutManager)?.let { linearLayoutManager ->
            val position = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            // When no item is fully visible the position is -1, so getOrNull yields null and
            // nothing is marked.
            adapter.currentList.getOrNull(position)?.let { item ->
                viewModel.setMessageRead(item)
            }
        }
    }

    override fun onLinkClicked(url: String) {
        try {
            // If no app handles the URL, startActivity throws; the catch shows the error instead
            // of crashing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showError(errorHandler.getLabel(e))
            errorHandler.logError(e)
        }
    }

    override fun onGalleryClicked(
        imagesMessage: ImagesMessage,
        imageViews: List<View>
    ) {
        // Expects at least one view: with exactly one it pairs that view, otherwise it pairs only
        // the first two, so views beyond two get no transition.
        val options: ActivityOptionsCompat = if (imageViews.size == 1) {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                Pair.create(imageViews[0], imageViews[0].transitionName)
            )
        } else {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                Pair.create(imageViews[0], imageViews[0].transitionName),
                Pair.create(imageViews[1], imageViews[1].transitionName)
            )
        }

        val extras = ActivityNavigatorExtras(options)
        findNavController().navigate(
            MessageListFragmentDirections.actionMessageListFragmentToGalleryActivity(imagesMessage.run {
                // The gallery argument carries only the message's id and its images.
                Gallery(id, images)
            }),
            extras
        )
    }
}
