package app.ui

import app.url.KgoUrl
import welbemex.kurogo.content.WebContentRequest

class MenuRequestHandler2(private val owner: AppContainer) : (KgoUrl) -> Unit {
  override fun invoke(url: KgoUrl) {
    // Marks the request as menu-initiated for the web content opener.
    owner.openWebContent(url, WebContentRequest.RequestInitiator.MENU)
  }
}
