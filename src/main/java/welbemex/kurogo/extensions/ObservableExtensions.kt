package welbemex.kurogo.extensions

import androidx.databinding.Observable

/** Calls [callback] with the sender and the property id on every property change; returns the registered callback. */
fun Observable.addOnPropertyChangedCallback(callback: (Observable, Int) -> Unit): Observable.OnPropertyChangedCallback =
    `ObservableExtensionsKt$addOnPropertyChangedCallback$1`(callback).also { addOnPropertyChangedCallback(it) }
