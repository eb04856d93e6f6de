/*
 * Adapts a Kotlin two-argument function to a data binding property-change callback: each
 * onPropertyChanged call passes the sender and the changed property id, boxed as an Integer, to
 * the stored function.
 */
package welbemex.kurogo.extensions;

import androidx.databinding.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ObservableExtensionsKt$addOnPropertyChangedCallback$1 extends Observable.OnPropertyChangedCallback {
    final Function2<Observable, Integer, Unit> $callback;

    public ObservableExtensionsKt$addOnPropertyChangedCallback$1(Function2<? super Observable, ? super Integer, Unit> function2) {
        this.$callback = (Function2<Observable, Integer, Unit>) function2;
    }

    @Override // androidx.databinding.Observable.OnPropertyChangedCallback
    public void onPropertyChanged(Observable sender, int p1) {
        this.$callback.invoke(sender, Integer.valueOf(p1));
    }
}
