package api.sites

/**
 * The device's registration with the site's messaging (the device_register answer): the ids the
 * device unregisters with, and where and with which token the message center fetches its messages.
 * [tokenExpires] is the token's lifetime in seconds. Fields in [RegistrationParser]'s order.
 */
data class MessagingRegistrationResponse(
    val deviceId: String?,
    val passKey: String?,
    val messagingUrl: String?,
    val appId: String?,
    val targetType: String?,
    val token: String?,
    val tokenExpires: Long?,
)
