package welbemex.kurogo.applock

import app.biometric.dialog.ObscureScreenDialog

/** Called with the obscure screen dialog once it is attached. */
typealias DialogAttachedCallback = (ObscureScreenDialog) -> Unit
