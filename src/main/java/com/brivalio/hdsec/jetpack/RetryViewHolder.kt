/*
 * Shows one list row that reflects a NetworkState: a spinner while running, a retry button after a
 * failure, and a message text. create inflates the row and wires the caller's callback to the
 * button once, and bind can then be called on every rebind.
 */
package com.brivalio.hdsec.jetpack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.R
import com.brivalio.hdsec.net.NetworkState
import com.brivalio.hdsec.net.NetworkStatus

/**
 * A RecyclerView ViewHolder that displays a retry button, in addition to an error message
 * when visible.
 */
class RetryViewHolder(view: View, private val retryCallback: () -> Unit)
    : RecyclerView.ViewHolder(view) {
    /**
     * The !! makes a layout that lacks any of these three ids fail when the holder is built, not
     * later in bind.
     */
    private val progressBar: ProgressBar = view.findViewById<ProgressBar>(R.id.progress_bar)!!
    private val retryButton: Button = view.findViewById<Button>(R.id.retry_button)!!
    private val errorText: TextView = view.findViewById<TextView>(R.id.error_msg)!!

    init {
        retryButton.setOnClickListener { retryCallback() }
    }

    /**
     * A null state hides the spinner, the button and the text. msg defaults to an empty string, so
     * any non-null state shows the text view, which stays empty for running or success.
     */
    fun bind(state: NetworkState?) {
        progressBar.visibility = toVisibility(state?.status == NetworkStatus.RUNNING)
        retryButton.visibility = toVisibility(state?.status == NetworkStatus.FAILED)
        errorText.visibility = toVisibility(state?.msg != null)
        errorText.text = state?.msg
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): RetryViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.network_state_item, parent, false)
            return RetryViewHolder(view, retryCallback)
        }

        fun toVisibility(constraint: Boolean): Int {
            return if (constraint) View.VISIBLE else View.GONE
        }
    }
}
