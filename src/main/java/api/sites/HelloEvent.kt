package api.sites

/**
 * What one API request of the session gives, in the order StateSyncProducer sends it:
 * [OnContentErrorLambda] as a request starts, then [LoadedJson] with the reply and [Done] with its
 * parsed data, or [OnContentLoadedLambda] when no reply or no data came; [ResourceFailure] each
 * time the session starts loading again.
 */
sealed class HelloEvent<out T>

/** Sent each time the session starts loading. */
class ResourceFailure<out T> : HelloEvent<T>()

/** Sent as a request starts. */
class OnContentErrorLambda<out T> : HelloEvent<T>()

/** Sent when a request gave no reply, or a reply with no data. */
class OnContentLoadedLambda<out T> : HelloEvent<T>()
