/*
 * Declares a single no-argument hook for implementers to register routes.
 */
package com.soldalio.baselibrary.util

interface IRouteRegister {
    fun registerRoutes()
}
