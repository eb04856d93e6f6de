package links

import android.net.Uri

/** The host of this URI with its port when it names one, as in "example.edu:8080". */
fun Uri.hostPart(): String = if (port == -1) host!! else "$host:$port"
