package app.ui;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import welbemex.kurogo.activity.ActivityLifecycleMonitor;
import welbemex.kurogo.activity.ActivityResult;
import welbemex.kurogo.api.updated.ApiSessionRepository;
import welbemex.kurogo.content.ContentPipeline;
import welbemex.kurogo.logging.DeviceMetadataRepository;

import org.jetbrains.annotations.NotNull;

import app.browser.ModalHostViewModel;
import app.content.AppViewModel;
import app.content.Matcher2;
import app.content.OfflineBannerViewModel;
import dialog.ModalDependenciesRegistry;
import nativecontent.ResultChannel;

public interface AppServices {

	@NotNull
    ContentPipeline getContentRepository();

	@NotNull
    ModalDependenciesRegistry getDetailRepository();

	@NotNull
	Matcher2 getSettings();

	@NotNull
	AppViewModel getSessionSettings();

	@NotNull
	ModalHostViewModel getDataRepository();

	@NotNull
	OfflineBannerViewModel getPreferences();

	@NotNull
	DeviceMetadataRepository getLogger();
	
	void init();

	@NotNull
	ApiSessionRepository getUpdateService();

	/**
	 * Untyped, so collectors get plain Objects and must check types themselves.
	 */
	@NotNull
	MutableSharedFlow getEventFlow();

	@NotNull
	MutableSharedFlow<ActivityResult> getActivityEvents();

	@NotNull
	ActivityLifecycleMonitor getLifecycleMonitor();

	@NotNull
	ResultChannel getMenuRepository();

	/**
	 * Being a StateFlow, it always holds a current value, so a new collector sees the present
	 * loading flag at once.
	 */
	@NotNull
	MutableStateFlow<Boolean> getLoadingState();

void refresh();
}
