/*
 * Builds and shows Material snackbars in the activity that getCurrentActivity returns, using a
 * Config that sets the message, an optional progress spinner, an optional action and an indefinite
 * or long length. show switches to the main thread and takes one of two paths. For a one-off
 * config it builds and shows a snackbar wrapped in SnackbarHandle. For a reusable config it reuses
 * or creates a ReusableSnackbarHandle cached in handles. createSnackbar picks a parent view, makes
 * the snackbar, then adds the anchor, spinner and action.
 */
package app.snackbar

import welbemex.kurogo.activity.HostActivity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import welbemex.kurogo.R
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * When the duration parameter is non-null, it is used only as a view id for setAnchorView.
 * getCurrentActivity is awaited once per show call.
 */
class SnackbarController(
    private val getCurrentActivity: suspend () -> HostActivity,
    private val duration: Int?
) {
    /**
     * As a data class, Config is compared by value when used as a handles key. Because action
     * holds a lambda, two configs with different lambda instances are different keys even if their
     * text is equal.
     */
    data class Config(
        val message: String? = null,
        val isProgress: Boolean = false,
        val length: Duration = Duration.Indefinite,
        val action: Action? = null,
        val isReusable: Boolean = false
    )

    data class Action(
        val message: String?,
        val execute: () -> Unit
    )

    /**
     * Each object's equals is a type check with a fixed hashCode, so Config equality and the when
     * in createSnackbar treat any instance of the same kind as equal.
     */
    sealed class Duration {
        object Indefinite : Duration() {
            override fun equals(other: Any?): Boolean {
                return this === other || other is Indefinite
            }

            override fun hashCode(): Int {
                return 649466131
            }

            override fun toString(): String {
                return "Indefinite"
            }
        }

        object LongDuration : Duration() {
            override fun equals(other: Any?): Boolean {
                return this === other || other is LongDuration
            }

            override fun hashCode(): Int {
                return -34471558
            }

            override fun toString(): String {
                return "Long"
            }
        }
    }

    /**
     * Shared with every ReusableSnackbarHandle as activeReusableConfigs. This class hands it over
     * but never writes to it.
     */
    val configs = MutableStateFlow<Set<Config>>(linkedSetOf())

    /**
     * Reusable handles keyed by Config. It is touched only inside withContext(Dispatchers.Main) or
     * from the lifecycle observer, both on the main thread.
     */
    private val handles = linkedMapOf<Config, MessageHandleWithActivity>()

    private fun createSnackbar(
        activity: HostActivity,
        config: Config
    ): Snackbar {
        val duration = when (config.length) {
            Duration.Indefinite -> BaseTransientBottomBar.LENGTH_INDEFINITE
            Duration.LongDuration -> BaseTransientBottomBar.LENGTH_LONG
        }

        // If no content view is found, the loop below runs once with null and matches nothing.
        // lastParent stays null and the IllegalArgumentException is thrown.
        var view: View? = activity.findViewById(android.R.id.content)
        val message = config.message ?: ""

        // Walks up from the content view. A CoordinatorLayout is taken at once, and the
        // FrameLayout with id android.R.id.content stops the walk. Any other FrameLayout is kept
        // as a candidate until a better parent appears higher up or a non-View parent ends the
        // walk.
        val parent = run {
            var containingView: View? = view
            var lastParent: ViewGroup? = null
            do {
                if (containingView is CoordinatorLayout) {
                    // We've found a CoordinatorLayout, use it
                    lastParent = containingView
                    break
                } else if (containingView is FrameLayout) {
                    if (containingView.id == android.R.id.content) {
                        // If we've hit the decor content view, then we didn't find a CoL in the
                        // hierarchy, so use it.
                        lastParent = containingView
                        break
                    }

                    // If this FrameLayout isn't the decor, set it as the parent for now, but
                    // keep iterating up the hierarchy in case we find a CoL
                    lastParent = containingView
                }
                val parent = containingView?.parent
                containingView = if (parent is View) parent else null
            } while (containingView != null)
            lastParent
        } ?: throw IllegalArgumentException(
            "No suitable parent found from the given view. Please provide a valid view."
        )

        // Snackbar.make inflates the content layout the theme asks for into the chosen parent.
        val snackbar = Snackbar.make(parent, message, duration)

        val snackbarLayout =
            snackbar.view as ViewGroup
        // Assumes the first child of the snackbar view is a SnackbarContentLayout, so the cast
        // throws otherwise.
        val snackbarTextView =
            (snackbarLayout.getChildAt(0) as SnackbarContentLayout)
                .messageView
        snackbarTextView.text = message

        snackbar.setDuration(duration)

        // If the library rejects the anchor id, that only produces a debug log, and the snackbar
        // is still returned unanchored.
        try {
            this.duration?.let { snackbar.setAnchorView(it) }
        } catch (e: IllegalArgumentException) {
            Timber.d(
                e,
                "Unable to show transient message"
            )
        }

        // The spinner is inflated without attaching, so the text parent's layout params apply. It
        // is then inserted at index 0, before the message. If its drawable is not an
        // AnimationDrawable, the spinner is added but not started.
        if (config.isProgress) {
            val snackbarTextId = MaterialR.id.snackbar_text
            val snackbarText = snackbarLayout.findViewById<View>(snackbarTextId)
            val textParent = snackbarText?.parent
            if (textParent is ViewGroup) {
                val progressDrawable =
                    LayoutInflater.from(snackbar.context)
                        .inflate(
                            R.layout.snackbar_progress_spinner,
                            textParent,
                            false
                        )
                val spinner =
                    progressDrawable.findViewById<ImageView>(R.id.progress_spinner)
                val d = spinner
                    ?.drawable as? AnimationDrawable
                d?.start()

                textParent.addView(progressDrawable, 0)
            }
        }

        // With no action config, nothing is set. A null or empty action message clears the action
        // instead of adding an unlabelled button.
        config.action?.let { action ->
            val listener =
                FunctionClickListener(
                    action.execute
                )

            val button =
                (snackbarLayout.getChildAt(0) as SnackbarContentLayout).actionView
            val text: CharSequence? = action.message

            if (!TextUtils.isEmpty(text)) {
                snackbar.setAction(text, listener)
            } else {
                snackbar.setAction(null, null)
            }
        }
        return snackbar
    }

    // This will make sure only one reusable snackbar for a given config and activity is shown.
    suspend fun show(
        config: Config
    ): ContentState =
        config.run {
            // The activity is fetched on the caller's dispatcher. All view work and handles access
            // follow on the main thread.
            val activity=getCurrentActivity()
            withContext(Dispatchers.Main) {
                if (isReusable) {
                    // A cached handle is reused only if its weak reference still points to this
                    // activity. Otherwise, for example when a new activity instance is current,
                    // the stale entry is removed and a new snackbar is built.
                    val handle =
                        handles[this@run]
                            .takeIf { h -> h?.activity?.get() == activity }
                            ?.messageHandle
                            ?: handles
                                .remove(this@run)
                                .let {
                                    createSnackbar(
                                        activity = activity,
                                        config = config
                                    ).let {
                                        ReusableSnackbarHandle(
                                            snackbar = it,
                                            config = config,
                                            activeReusableConfigs = configs
                                        )
                                    }.also {
                                        handles[config] =
                                            MessageHandleWithActivity(
                                                messageHandle = it,
                                                activity = WeakReference(
                                                    activity
                                                )
                                            )
                                        // The handle's snackbar holds the activity's views, so
                                        // its entry goes when the activity is destroyed.
                                        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                                            if (event == Lifecycle.Event.ON_DESTROY) {
                                                // Drops every cached entry tied to the destroyed
                                                // activity, not only the entry just added.
                                                handles.values.removeAll { h -> h.activity.get() === activity }
                                            }
                                        })
                                    }
                                }

                    // showReusable runs whether the handle was reused or newly built, and that
                    // handle is the result of show.
                    handle.also { it.showReusable() }
                } else {
                    // Non-reusable configs are never cached, so each call builds, shows and wraps
                    // a fresh snackbar.
                    createSnackbar(activity=activity, config = config).apply(Snackbar::show)
                        .let(::SnackbarHandle)
                }
            }
        }

    /**
     * The weak reference is used only to check that a cached handle belongs to the current
     * activity and to find entries to drop on destroy.
     */
    private data class MessageHandleWithActivity(
        val messageHandle: ReusableSnackbarHandle,
        val activity: WeakReference<HostActivity>
    )
}
