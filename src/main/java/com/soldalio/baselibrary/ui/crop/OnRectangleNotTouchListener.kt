package com.soldalio.baselibrary.ui.crop

interface OnRectangleNotTouchListener {
    /**
     * Receives crop items, the list of unselected items, and a page tag.
     */
    fun OnRectangleNotTouch(cropImageData: List<CropImageAdapter.CropImageData>,
                                     notSelected : List<CropImageAdapter.CropImageData>,
                                     tag: String)
    fun  getAdapterData(): List<CropImageAdapter.CropImageData>
}
