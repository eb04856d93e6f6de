/*
 * Outcomes of handling a content request: NotHandled with its request and reason,
 * AddToContentStack with its request and a link-click flag, and the singletons Rejected and
 * Ignored. The two classes compare, hash and print by their fields, like data classes.
 */
package app.contentrequest

import app.content.PageContent

sealed class ContentRequestResult {
    /**
     * Indicates that a content request was not handled.
     */
    class NotHandled(val contentRequest: PageContent, val reason : ErrorKind = ErrorKind.DefaultReason) : ContentRequestResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotHandled) return false

            if (contentRequest != other.contentRequest) return false
            if (reason != other.reason) return false

            return true
        }

        /**
         * Combines both fields as 31 times the request hash plus the reason hash, so equal results
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = contentRequest.hashCode()
            result = 31 * result + reason.hashCode()
            return result
        }

        override fun toString(): String {
            return "NotHandled(contentRequest=$contentRequest, reason=$reason)"
        }

    }

    /**
     * General purpose request rejection.
     */
    object Rejected : ContentRequestResult()

    /**
     * General purpose signal that a [PageContent] was ignored.
     */
    object Ignored : ContentRequestResult()

    /**
     * Add the [PageContent] to the content stack.
     */
    class AddToContentStack(val contentRequest: PageContent, val isLinkClick: Boolean) : ContentRequestResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddToContentStack) return false

            if (contentRequest != other.contentRequest) return false
            if (isLinkClick != other.isLinkClick) return false

            return true
        }

        override fun hashCode(): Int {
            var result = contentRequest.hashCode()
            // Boolean.hashCode is 1231 for true and 1237 for false, so results that differ only in
            // the flag get different hashes.
            result = 31 * result + isLinkClick.hashCode()
            return result
        }

        override fun toString(): String {
            return "AddToContentStack(contentRequest=$contentRequest, isLinkClick=$isLinkClick)"
        }
    }
}
