package api.sites

/**
 * The device's registration with the site's messaging service (the device_register reply), in the
 * order RegistrationParser reads it and RegistrationJsonWriter writes it.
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
