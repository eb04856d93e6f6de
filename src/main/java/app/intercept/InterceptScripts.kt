/*
 * Exposes two JavaScript-callable methods that wrap the raw values a page reports into value
 * objects for a WebRequestListener. The companion's script runs in the page and wraps form submit
 * and XMLHttpRequest. Every submit and every XHR send then calls onRequest, and every finished XHR
 * calls onResponse with its status.
 */
package app.intercept

import android.webkit.JavascriptInterface

/**
 * The object a page's JavaScript reaches as "interception": the header script
 * ([getInterceptHeader]) hooks form submits and XHR sends and reports each one here, and this
 * passes it on to [listener].
 */
class InterceptScripts(private val listener: WebRequestListener) {

    interface WebRequestListener {
        fun onRequest(contents: WebRequestContents)
        fun onResponse(contents: WebResponseContents)
        fun resolveUrl(url: String?)
    }

    /** One request the page sends: [json] holds the form fields or the XHR body. */
    class WebRequestContents(
        val method: String?,
        val url: String?,
        val json: String?,
        val contentType: String?,
        val containsFile: Boolean,
    )

    /** The status of an XHR request the page sent. */
    class WebResponseContents(val url: String?, val status: Int)

    @JavascriptInterface
    fun onRequest(method: String?, url: String?, json: String?, contentType: String?, containsFile: Boolean) {
        /**
         * resolveUrl runs before onRequest, so the listener sees the URL first.
         */
        listener.resolveUrl(url)
        /**
         * The method is upper-cased here; the script upper-cases form methods itself but passes
         * XHR methods as the page gave them.
         */
        listener.onRequest(WebRequestContents(method?.uppercase(), url, json, contentType, containsFile))
    }

    @JavascriptInterface
    fun onResponse(url: String?, status: Int) {
        listener.onResponse(WebResponseContents(url, status))
    }

    /**
     * The script stops early if it is already installed or if interception is absent. A submit
     * reports named fields and skips unchecked boxes and file inputs, which only set containsFile;
     * a later field with the same name overwrites an earlier one. An XHR send reports only string
     * bodies, and FormData bodies are flagged as containsFile. URLs are resolved against the page
     * address.
     */
    companion object {
        /** Hooks form submit and XMLHttpRequest once per page and reports to "interception". */
        @JvmStatic
        fun getInterceptHeader(): String = """
(function() {
  if (window.__kgoIntercept || !window.interception) return;
  window.__kgoIntercept = true;
  function report(method, url, body, type, hasFile) {
    window.interception.onRequest(method || 'GET', new URL(url || location.href, location.href).href,
      body, type || null, !!hasFile);
  }
  document.addEventListener('submit', function(e) {
    var f = e.target, data = {}, hasFile = false;
    for (var i = 0; i < f.elements.length; i++) {
      var el = f.elements[i];
      if (!el.name) continue;
      if (el.type === 'file') { hasFile = hasFile || el.files.length > 0; continue; }
      if ((el.type === 'checkbox' || el.type === 'radio') && !el.checked) continue;
      data[el.name] = el.value;
    }
    report((f.method || 'GET').toUpperCase(), f.action, JSON.stringify(data), f.enctype, hasFile);
  }, true);
  var open = XMLHttpRequest.prototype.open, send = XMLHttpRequest.prototype.send;
  XMLHttpRequest.prototype.open = function(method, url) {
    this.__kgo = { method: method, url: url };
    return open.apply(this, arguments);
  };
  XMLHttpRequest.prototype.send = function(body) {
    var r = this.__kgo, xhr = this;
    if (r) {
      report(r.method, r.url, typeof body === 'string' ? body : null, null, body instanceof FormData);
      xhr.addEventListener('loadend', function() { window.interception.onResponse(r.url, xhr.status); });
    }
    return send.apply(this, arguments);
  };
})();
"""
    }
}
