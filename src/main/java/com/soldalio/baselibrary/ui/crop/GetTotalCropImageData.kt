/*
 * Supplies the full map of crop items keyed by string id.
 */
package com.soldalio.baselibrary.ui.crop

interface GetTotalCropImageData {
    fun getTotalCropImageData(): HashMap<String, CropImageAdapter.CropImageData>
}
