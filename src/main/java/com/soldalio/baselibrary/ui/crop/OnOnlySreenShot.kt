package com.soldalio.baselibrary.ui.crop

/**
 * Single callback; implementers provide callOnlySreenShot.
 */
interface OnOnlySreenShot {
    fun callOnlySreenShot()
}
