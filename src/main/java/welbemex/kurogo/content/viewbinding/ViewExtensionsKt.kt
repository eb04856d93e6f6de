/*
 * Bridges views and LiveData to coroutines: clicks become a Flow, and the collect helpers launch
 * collection in a caller's scope, sequentially or latest-only, with LiveData converted by asFlow
 * and nulls optionally dropped first.
 */
package welbemex.kurogo.content.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import androidx.viewbinding.ViewBinding

/**
 * Setting a listener replaces any earlier click listener on this view.
 */
fun View.clicks(): Flow<Unit> {
    return callbackFlow {
        val listener = ClickSignalListener(this)
        setOnClickListener(listener)
        awaitClose { setOnClickListener(null) }
    }
}

/**
 * Fits the generated three-argument Binding.inflate signature; this group supplies the
 * LayoutInflater's context and the parent.
 */
fun <VB : ViewBinding> ViewGroup.inflateBinding(
    inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
    attachToRoot: Boolean
) = inflate(LayoutInflater.from(context), this, attachToRoot)

fun <T> Flow<T>.collectIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    // The returned Job is dropped, so the collection stops only when scope is cancelled.
    this.onEach(onEach).launchIn(scope)
}

/**
 * Collects every value in order (none is skipped for a newer one) until scope is cancelled.
 */
fun <T> Flow<T>.collectFlowIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    collectIn(scope, onEach)
}

fun <T> LiveData<T>.collectFlowIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    asFlow().collectIn(scope, onEach)
}

fun <T> LiveData<T>.collectLatestIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    asFlow().collectLatestIn(scope, onEach)
}

/**
 * collectLatest cancels a still-running onEach when a new value arrives: values 1 and 2 in quick
 * succession leave only 2's handler finishing.
 */
fun <T> Flow<T>.collectLatestIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    scope.launch {
        collectLatest(onEach)
    }
}

fun <T : Any> LiveData<T?>.collectNonNullLatestIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    asFlow().collectNonNullLatestIn(scope, onEach)
}

fun <T : Any> Flow<T?>.collectNonNullLatestIn(
    scope: CoroutineScope,
    onEach: suspend (T) -> Unit
) {
    filterNotNull().collectLatestIn(scope, onEach)
}
