package app.ui

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/** Startup configuration: declares the Android context and loads [KoinModules.modules]. */
class KoinStartupConfig(private val application: Application) : (KoinApplication) -> Unit {
    override fun invoke(app: KoinApplication) {
        app.androidContext(application)
        app.modules(modules)
    }
}
