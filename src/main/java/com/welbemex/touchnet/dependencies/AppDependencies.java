/*
 * Declares what the app's dependency container must supply. Four getters return a
 * ResourceProvider, a TouchNetRepository, an AppBuildConfig and a ProvisionClearer. Four factories
 * build objects from per-screen inputs: a URI with footer state, an activity with card state, a
 * coroutine scope, or an activity.
 */
package com.welbemex.touchnet.dependencies;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.binding.FooterState;
import app.binding.ToolbarViewModel;
import com.welbemex.touchnet.ScreenState;
import com.welbemex.touchnet.api.ApiResult;
import com.welbemex.touchnet.content.CardStateViewModel;
import com.welbemex.touchnet.content.ContentActionHandler;
import com.welbemex.touchnet.content.LinkViewModelFactory;
import com.welbemex.touchnet.repository.ProvisionClearer;
import com.welbemex.touchnet.repository.TouchNetRepository;
import app.resources.ResourceProvider;
import kotlin.Triple;
import kotlinx.coroutines.flow.Flow;
import welbemex.kurogo.activity.HostActivity;

/** Aggregates the app's dependency accessors. */
public interface AppDependencies {

    ResourceProvider getNavigator();

    TouchNetRepository getRepository();

    AppBuildConfig getStore();

    ProvisionClearer getSettings();

    ToolbarViewModel fetchResource(String uri, FooterState footerState);

    /**
     * Returns three results at once as a Kotlin Triple: a ToolbarViewModel, a Flow of ApiResult
     * values and a ScreenState, all derived from the given activity and CardStateViewModel.
     */
    Triple<ToolbarViewModel, Flow<ApiResult>, ScreenState> buildRequest(HostActivity activity, CardStateViewModel source);

    ContentActionHandler createViewModel(LifecycleCoroutineScope scope);

    LinkViewModelFactory createSession(HostActivity activity);
}
