/*
 * Adapts up to five optional Kotlin functions to a data binding list-change callback, one function
 * for each kind of list change. Each override reads its stored function, skips the call when that
 * function is null, and otherwise passes the positions and counts boxed as Integer; the sender
 * list is never forwarded. Any subset of handlers can be supplied, and events with no handler are
 * ignored.
 */
package welbemex.kurogo.extensions;

import androidx.databinding.ObservableList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ObservableListExtensionsKt$addOnListChangedCallback$1 extends ObservableList.OnListChangedCallback<ObservableList<Object>> {
    final Function0<Unit> $onChanged;
    final Function2<Integer, Integer, Unit> $onItemRangeChanged;
    final Function2<Integer, Integer, Unit> $onItemRangeInserted;
    final Function3<Integer, Integer, Integer, Unit> $onItemRangeMoved;
    final Function2<Integer, Integer, Unit> $onItemRangeRemoved;

    /**
     * The parameter order is onChanged, removed, moved, inserted, changed, which differs from the
     * field declaration order; callers must pass the functions in this constructor order or the
     * handlers will be swapped.
     */
    public ObservableListExtensionsKt$addOnListChangedCallback$1(Function0<Unit> function0, Function2<? super Integer, ? super Integer, Unit> function2, Function3<? super Integer, ? super Integer, ? super Integer, Unit> function3, Function2<? super Integer, ? super Integer, Unit> function22, Function2<? super Integer, ? super Integer, Unit> function23) {
        this.$onChanged = function0;
        this.$onItemRangeRemoved = (Function2<Integer, Integer, Unit>) function2;
        this.$onItemRangeMoved = (Function3<Integer, Integer, Integer, Unit>) function3;
        this.$onItemRangeInserted = (Function2<Integer, Integer, Unit>) function22;
        this.$onItemRangeChanged = (Function2<Integer, Integer, Unit>) function23;
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onChanged(ObservableList<Object> sender) {
        Function0<Unit> function0 = this.$onChanged;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeRemoved(ObservableList<Object> sender, int positionStart, int itemCount) {
        Function2<Integer, Integer, Unit> function2 = this.$onItemRangeRemoved;
        if (function2 != null) {
            // Receives the first removed position and the count; for example, removing three items
            // from index 2 passes (2, 3).
            function2.invoke(Integer.valueOf(positionStart), Integer.valueOf(itemCount));
        }
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeMoved(ObservableList<Object> sender, int fromPosition, int toPosition, int itemCount) {
        Function3<Integer, Integer, Integer, Unit> function3 = this.$onItemRangeMoved;
        if (function3 != null) {
            // For a move, the arguments are the source position, the target position and the
            // number of items moved, in that order.
            function3.invoke(Integer.valueOf(fromPosition), Integer.valueOf(toPosition), Integer.valueOf(itemCount));
        }
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeInserted(ObservableList<Object> sender, int positionStart, int itemCount) {
        Function2<Integer, Integer, Unit> function2 = this.$onItemRangeInserted;
        if (function2 != null) {
            // Inserting two items at index 0 passes (0, 2), which matches the removal handler's
            // argument order.
            function2.invoke(Integer.valueOf(positionStart), Integer.valueOf(itemCount));
        }
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeChanged(ObservableList<Object> sender, int positionStart, int itemCount) {
        Function2<Integer, Integer, Unit> function2 = this.$onItemRangeChanged;
        if (function2 != null) {
            // Receives the first changed position and the number of changed items, for example (5,
            // 1) when one item at index 5 is replaced.
            function2.invoke(Integer.valueOf(positionStart), Integer.valueOf(itemCount));
        }
    }
}
