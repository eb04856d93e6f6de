/*
 * Content result naming a URL and whether to show it modally.
 */
package nativecontent

import app.url.KgoUrl

data class KgoUrlResult(val resultUrl: KgoUrl, val isShowModally: Boolean): ContentResult()
