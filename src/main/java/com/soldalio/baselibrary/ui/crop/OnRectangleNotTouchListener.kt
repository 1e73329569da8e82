package com.soldalio.baselibrary.ui.crop

abstract class OnRectangleNotTouchListener {
    /**
     * Receives crop items, a mutable list of unselected items, and a page tag.
     */
    abstract fun OnRectangleNotTouch(cropImageData: List<CropImageAdapter.CropImageData>,
                                     notSelected : MutableList<CropImageAdapter.CropImageData>,
                                     tag: String)
    abstract fun  getAdapterData(): List<CropImageAdapter.CropImageData>
}
