package app.ui

import android.app.Application
import org.koin.core.logger.Level

/** Startup configuration: declares the Android context and loads [KoinModules.modules]. */
class KoinStartupConfig(private val application: Application) : (yh.b_2) -> Unit {
    override fun invoke(app: yh.b_2) {
        val level = Level.INFO
        val koinInstance = app.a
        // androidContext(application)
        if (koinInstance.c.c(level)) {
            koinInstance.c.d(level, "[init] declare Android Context")
        }
        // Both branches register the same application; only the wrapping definition differs.
        if (application is Application) {
            koinInstance.b(
                tb.o_2.b(
                    ji.a_2.a(wh.b_2(application))
                ),
                true, false
            )
        } else {
            koinInstance.b(
                tb.o_2.b(
                    ji.a_2.a(wh.d_2(application))
                ),
                true, false
            )
        }
        // modules(KoinModules.modules)
        val moduleList = KoinModules.modules
        // Module loading is timed only at INFO level; nanoseconds divided by 1e6 give
        // milliseconds, e.g. 2,500,000 ns becomes 2.5 ms.
        if (koinInstance.c.c(level)) {
            val start = System.nanoTime()
            koinInstance.b(moduleList, app.b, false)
            val end = System.nanoTime()
            val duration = (end - start) / 1e6
            val count = koinInstance.b.b.size
            koinInstance.c.b(level, "Started $count definitions in $duration ms")
        } else {
            koinInstance.b(moduleList, app.b, false)
        }
    }
}
