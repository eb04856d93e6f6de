/*
 * Pairs a web content filter with a navigation request handler so both travel as one value.
 */
package app.content

import webcontent.WebContentFilter


data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(val contentRequestHandler: WebContentFilter, val javaScriptPostInterceptHelper: NavigationRequestHandler)
