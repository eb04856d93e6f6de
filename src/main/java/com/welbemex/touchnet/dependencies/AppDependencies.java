package com.welbemex.touchnet.dependencies;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import app.binding.FooterState;
import app.binding.ToolbarViewModel;
import com.welbemex.touchnet.content.ActivityEventSource;
import com.welbemex.touchnet.content.ContentActionHandler;
import com.welbemex.touchnet.content.LinkViewModelFactory;
import com.welbemex.touchnet.repository.ProvisionClearer;
import com.welbemex.touchnet.repository.TouchNetRepository;
import app.resources.ResourceProvider;
import welbemex.kurogo.activity.HostActivity;

/** Aggregates the app's dependency accessors. */
public interface AppDependencies {

    /**
     * Method names here do not always match the returned type; for example, getStore returns
     * AppBuildConfig and getNavigator returns ResourceProvider. Go by the declared return types.
     */
    ResourceProvider getNavigator();

    TouchNetRepository getRepository();

    AppBuildConfig getStore();

    ProvisionClearer getSettings();

    ToolbarViewModel fetchResource(String uri, FooterState footerState);

    q9.c_2 buildRequest(HostActivity activity, ActivityEventSource source);

    /**
     * This one takes a lifecycle coroutine scope, unlike the two factories beside it that take a
     * HostActivity.
     */
    ContentActionHandler createViewModel(LifecycleCoroutineScopeImpl scope);

    LinkViewModelFactory createSession(HostActivity activity);
}
