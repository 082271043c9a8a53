package app.soundmeter.di

import android.app.Service
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.internal.GeneratedComponent

/** The component of one service; the service reads its bindings from [singletonComponent]. */
class ServiceComponentImpl(
    @JvmField val singletonComponent: SingletonComponentImpl,
    @JvmField val service: Service
) : ServiceComponent, GeneratedComponent
