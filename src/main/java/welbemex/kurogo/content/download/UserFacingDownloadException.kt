/*
 * Exception type that carries only a message string, with no cause.
 */
package welbemex.kurogo.content.download

class UserFacingDownloadException(message: String) : Exception(message)
