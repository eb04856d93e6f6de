package welbemex.kurogo.logging

/**
 * The state SessionIdCallback is built with. It holds nothing: the session id itself is kept in
 * preferences by DeviceMetadataRepository.saveSessionId.
 */
class SessionIdState
