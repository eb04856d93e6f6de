package welbemex.kurogo.content.viewbinding;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import androidx.viewbinding.ViewBinding;

import org.koin.core.component.KoinComponent;

/**
 * Implementations connect a binding's views to the view model inside the given scope.
 */
public interface ViewBindingHandler<VB extends ViewBinding, VM extends ViewModel> extends KoinComponent {
    void bind(@NotNull CoroutineScope scope, @NotNull VB binding, @NotNull VM viewModel);
}
