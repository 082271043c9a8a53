/*
 * Builds the app's Hilt view models for one view-model instance. FragmentComponentImpl's factory
 * holds a Builder. Once a saved-state handle and a lifecycle are set, the built component's map
 * lets a view model be looked up by class and made through its provider. The front, history and
 * details view models draw their services from the singleton component, while helpers such as
 * SoundTaskHolder and LocalFileStore are made new for each one.
 */
package app.soundmeter.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.halo.sound.SoundTaskHolder
import app.wrapper.MultiWrapper
import com.quanoria.android.apps.soundmeter.ui.details.DetailsViewModelImpl
import com.quanoria.android.apps.soundmeter.ui.front.FrontViewModelImpl
import com.quanoria.android.apps.soundmeter.ui.history.HistoryViewModelImpl
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import util.AppModule

/** The component of one view model: it builds the app's Hilt view models. */
class ViewModelComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val activityRetainedComponent: ActivityRetainedComponentImpl,
    @JvmField val savedStateHandle: SavedStateHandle,
    @JvmField val viewModelLifecycle: ViewModelLifecycle
) : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * A new map on every call. Each entry constructs a fresh view model only when its provider is
     * invoked, passing the cached singletons plus the per-model helpers below.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
        FrontViewModelImpl::class.java to Provider<ViewModel> {
            FrontViewModelImpl(
                singletonComponent.soundManagerStateHandlerProvider.get(),
                singletonComponent.dataStoreProvider.get(),
                singletonComponent.soundDataManagerProvider.get(),
                AppModule.lifecycleTracker,
                singletonComponent.recommendationViewerProvider.get()
            )
        },
        HistoryViewModelImpl::class.java to Provider<ViewModel> {
            // Each history view model gets its own SoundTaskHolder, built with MultiWrapper(0),
            // and its own LocalFileStore.
            HistoryViewModelImpl(
                singletonComponent.soundDataManagerProvider.get(),
                SoundTaskHolder(AppModule.context, MultiWrapper(0)),
                SingletonComponentImpl.localFileStore(),
                AppModule.timeFormatter
            )
        },
        DetailsViewModelImpl::class.java to Provider<ViewModel> {
            // Of the three view models, only this one receives the SavedStateHandle that was given
            // to the builder.
            DetailsViewModelImpl(
                savedStateHandle,
                singletonComponent.dataStoreProvider.get(),
                SoundTaskHolder(AppModule.context, MultiWrapper(0)),
                SingletonComponentImpl.localFileStore()
            )
        }
    )

    // No view model here is built with assisted injection.
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    /**
     * The factory in FragmentComponentImpl receives this builder with the singleton and retained
     * components already bound. The handle and the lifecycle are set per view model.
     */
    class Builder(
        private val singletonComponent: SingletonComponentImpl,
        private val activityRetainedComponent: ActivityRetainedComponentImpl
    ) : ViewModelComponentBuilder {
        private var savedStateHandle: SavedStateHandle? = null
        private var viewModelLifecycle: ViewModelLifecycle? = null

        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = apply { savedStateHandle = handle }

        override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = apply { viewModelLifecycle = lifecycle }

        // Throws IllegalArgumentException unless both savedStateHandle() and viewModelLifecycle()
        // were called first.
        override fun build() = ViewModelComponentImpl(
            singletonComponent, activityRetainedComponent, requireNotNull(savedStateHandle), requireNotNull(viewModelLifecycle)
        )
    }
}

