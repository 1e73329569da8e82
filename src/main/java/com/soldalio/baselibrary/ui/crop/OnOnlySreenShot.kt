package com.soldalio.baselibrary.ui.crop

/**
 * Single abstract callback; subclasses implement callOnlySreenShot.
 */
abstract class OnOnlySreenShot {
    abstract fun callOnlySreenShot()
}
