package welbemex.kurogo.content.viewbinding;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import androidx.viewbinding.ViewBinding;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

/**
 * Implementations connect a binding's views to the view model inside the given scope.
 */
public interface ViewBindingHandler<VB extends ViewBinding, VM extends ViewModel> extends KoinComponent {
    void bind(@NotNull CoroutineScope scope, @NotNull VB binding, @NotNull VM viewModel);

    /**
     * The app's Koin, as KoinComponent gives it. Declared here so Kotlin binders inherit it from
     * this Java interface instead of calling a DefaultImpls class it does not have.
     */
    @NotNull
    @Override
    default Koin getKoin() {
        return KoinPlatformTools.INSTANCE.defaultContext().get();
    }
}
