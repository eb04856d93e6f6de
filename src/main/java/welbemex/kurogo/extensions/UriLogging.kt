package welbemex.kurogo.extensions

import android.net.Uri

/** The address for a log line: scheme, host and path, without the query and fragment it may carry. */
fun Uri.toLoggableString(): String = buildUpon().clearQuery().fragment(null).build().toString()
