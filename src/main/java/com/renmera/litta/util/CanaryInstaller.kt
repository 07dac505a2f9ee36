/*
 * Offers an initCanary entry point that takes the application and does no work.
 */
package com.renmera.litta.util

import android.app.Application

class CanaryInstaller {
    companion object {
        fun initCanary(application: Application) {
        }
    }
}
