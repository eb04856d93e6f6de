/*
 * Keeps one AppDependencies2 per process. It is created on first use under the object's lock, so
 * concurrent first calls build it only once.
 */
package com.welbemex.touchnet.dependencies

import welbemex.kurogo.application.KurogoApplication

/**
 * Holds the card's dependencies, built on first use; TouchNetActivity drops them on a fresh start.
 */
object DependenciesHolder {
    /**
     * Setting this to null makes the next getDependencies call build a new set.
     */
    var dependencies: AppDependencies2? = null

    @Synchronized
    fun getDependencies(application: KurogoApplication): AppDependencies2 {
        return dependencies ?: AppDependencies2(application).also { dependencies = it }
    }
}
