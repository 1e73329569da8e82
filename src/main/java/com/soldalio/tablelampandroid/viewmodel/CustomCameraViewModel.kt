/*
 * Drives a back-camera capture screen with CameraX and keeps the list of images waiting to be
 * cropped. startCamera binds one Preview and the shared imageCapture to a lifecycle, then hands
 * the Preview to the UI through a callback so the UI can attach its surface. Flash state lives in
 * flashStatus, which is written both by toggleFlash and by the camera's torch observer. The UI
 * should call getPreviewFrameRect before takePhoto so the saved JPEG gets a crop rect mapped into
 * image pixels. Photos and gallery picks build a new list, with new items first and old ones
 * renumbered after, and publish it through an event LiveData.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ExifInterface
import android.util.Size
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.bean.CropImageBean
import com.soldalio.tablelampandroid.bean.SerializableRect
import java.io.File
import java.util.UUID

class CustomCameraViewModel : BaseViewModel() {
    
    // LiveData for camera provider
    val cameraProvider = MutableLiveData<ProcessCameraProvider>()

    // LiveData for flash status: 1 = off, 2 = on
    val flashStatus = MutableLiveData<Int>(1) // Default off
    
    // LiveData for crop image list
    val cropImageList = MutableLiveData<List<CropImageBean>>(ArrayList())
    
    // LiveData to signal photo has been taken and list is ready to be sent back
    val photoTakenEvent = MutableLiveData<HashMap<String, Any>>()
    /**
     * Set by processGalleryResult with the new list under the key "cropImageList", the same key
     * the photo and close events use.
     */
    val gallerySelectionEvent = MutableLiveData<HashMap<String, Any>>()
    
    // LiveData to signal close action
    val closeEvent = MutableLiveData<HashMap<String, Any>>()
    
    /**
     * Null until startCamera binds successfully, so toggleFlash changes the torch only after
     * binding.
     */
    private var camera: Camera? = null
    
    /**
     * Built once per view model and bound in startCamera, so toggleFlash can change its flash mode
     * before or after binding; it targets 1920x1080 and takes the closest larger size first, then
     * a smaller one.
     */
    val imageCapture: ImageCapture = ImageCapture.Builder()
        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        .setFlashMode(ImageCapture.FLASH_MODE_OFF) // Default OFF
        .setResolutionSelector(
            ResolutionSelector.Builder()
                .setResolutionStrategy(
                    ResolutionStrategy(
                        Size(1920, 1080), // Target resolution
                        ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                    )
                )
                .build()
        )
        .build()

    /**
     * A null list is allowed: takePhoto and processGalleryResult then add no older items, and
     * handleClose sends a null close event.
     */
    fun setCropImageList(list: List<CropImageBean>?) {
        cropImageList.value = list
    }
    
    // Observe data for UI updates
    val previewFrameRect = MutableLiveData<Rect?>(null)
    
    // Frame of contentView relative to previewView
    fun getPreviewFrameRect(previewView: PreviewView, contentView: View): Rect {
        // Global visible rects are in window coordinates and clipped to what is on screen, so a
        // partly hidden view gives a smaller rect.
        val previewGlobalRect = android.graphics.Rect()
        previewView.getGlobalVisibleRect(previewGlobalRect)
        
        val contentGlobalRect = android.graphics.Rect()
        contentView.getGlobalVisibleRect(contentGlobalRect)
        
        // Subtracting the preview's origin makes the rect relative to the preview, e.g. preview at
        // (0,200) and content (100,400,900,1000) give (100,200,900,800).
        val left = contentGlobalRect.left - previewGlobalRect.left
        val top = contentGlobalRect.top - previewGlobalRect.top
        val right = contentGlobalRect.right - previewGlobalRect.left
        val bottom = contentGlobalRect.bottom - previewGlobalRect.top
        
        val rect = Rect(left, top, right, bottom)
        // Stored so takePhoto can read it when the image is saved.
        previewFrameRect.value = rect
        return rect
    }
    
    // Convert a rect in pixels relative to the PreviewView into image pixels
    fun convertPreviewRectToImageRect(
        previewRect: Rect,
        imageWidth: Int,
        imageHeight: Int,
        previewWidth: Int,
        previewHeight: Int
    ): Rect {
        // Assumes the preview scales the image to fill itself and crops the centre. Example:
        // preview 1080x1920 (0.5625) and image 3000x4000 (0.75) give visibleWidth =
        // 1080/(1920/4000) = 2250 and offX = 375, so a left edge of 100 maps to 100/1080*2250 =
        // 208, plus 375 = 583.
        val previewRatio = previewWidth.toFloat() / previewHeight.toFloat()
        val imageRatio = imageWidth.toFloat() / imageHeight.toFloat()

        // The parameters are shadowed so that, after the branch, they hold the size of the visible
        // part only.
        var imageWidth = imageWidth
        var imageHeight = imageHeight
        var offX = 0
        var offY = 0

        // Restrict the image to the centered part that the preview shows
        if (previewRatio < imageRatio) {
            val visibleWidth = (previewWidth / (previewHeight.toFloat() / imageHeight)).toInt()
            offX = (imageWidth - visibleWidth) / 2
            imageWidth = visibleWidth
        } else if (previewRatio > imageRatio) {
            // A preview wider than the image crops the top and bottom instead; equal ratios leave
            // both offsets at 0.
            val visibleHeight = (previewHeight / (previewWidth.toFloat() / imageWidth)).toInt()
            offY = (imageHeight - visibleHeight) / 2
            imageHeight = visibleHeight
        }

        // Edges become fractions of the preview size, which are then scaled to the visible region
        // and shifted by the centring offset.
        val scaleX = previewRect.left.toFloat() / previewWidth
        val scaleX2 = previewRect.right.toFloat() / previewWidth
        val scaleY = previewRect.top.toFloat() / previewHeight
        val scaleY2 = previewRect.bottom.toFloat() / previewHeight

        return Rect(
            (scaleX * imageWidth).toInt() + offX,
            (scaleY * imageHeight).toInt() + offY,
            (scaleX2 * imageWidth).toInt() + offX,
            (scaleY2 * imageHeight).toInt() + offY
        )
    }

    /**
     * A null status counts as off. Both the capture flash mode and the torch change, and the torch
     * observer in startCamera also writes flashStatus back.
     */
    fun toggleFlash() {
        val current = flashStatus.value ?: 1
        val next = if (current == 2) 1 else 2
        flashStatus.value = next
        
        imageCapture.flashMode = if (next == 2) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        // Also update camera torch if available
        camera?.cameraControl?.enableTorch(next == 2)
    }
    
    /**
     * The listener runs on the main thread once the provider future has completed, so get() does
     * not block and LiveData values can be set directly.
     */
    fun startCamera(context: Context, lifecycleOwner: LifecycleOwner) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            this.cameraProvider.value = cameraProvider // Notify UI
            
            // The surface provider is attached by the UI through the preview callback
             val preview = Preview.Builder()
                .setResolutionSelector(
                    ResolutionSelector.Builder()
                        .setResolutionStrategy(
                            ResolutionStrategy(
                                Size(1920, 1080), // Target resolution
                                ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER
                            )
                        )
                        .build()
                )
                .build()
            
            // Only the back camera is used; if the device has none, binding throws and the catch
            // below logs it.
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
             
             // unbindAll clears earlier bindings so a repeated call does not fail on use cases
             // that are already bound. On failure, camera stays as it was and the preview callback
             // is not called.
             try {
                // Unbind everything before rebinding
                cameraProvider.unbindAll()
                
                 // Bind Preview and ImageCapture
                 val camera = cameraProvider.bindToLifecycle(
                     lifecycleOwner,
                     cameraSelector,
                     preview,
                     imageCapture
                 )
                 // Kept so toggleFlash can reach cameraControl for the torch.
                 this.camera = camera
                 
                 // Observe torch state to update UI
                 camera.cameraInfo.torchState.observe(lifecycleOwner) { state ->
                     flashStatus.value = if (state == TorchState.ON) 2 else 1 // 2 = on, 1 = off
                 }
                 
                 // Reached only after a successful bind, so the UI gets a Preview that is already
                 // bound.
                 onCameraStarted(preview)
                 
             } catch(exc: Exception) {
                 LogUtil.e("CustomCamera", "相机绑定失败", exc)
             }
            
        }, ContextCompat.getMainExecutor(context))
    }

    // Callback to the UI to bind the preview view
    private var previewCallback: ((Preview) -> Unit)? = null

    /**
     * The callback is called once per successful startCamera, so it must be set before the
     * provider is ready or the preview surface is never attached.
     */
    fun setPreviewCallback(callback: (Preview) -> Unit) {
        previewCallback = callback
    }

    private fun onCameraStarted(preview: Preview) {
        previewCallback?.invoke(preview)
    }

    fun takePhoto(context: Context, previewView: PreviewView) {
        // A timestamped name in the crop cache directory; two captures in the same millisecond
        // would share one file.
        val photoFile = File(
            CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH,
            "take_${System.currentTimeMillis()}.jpg"
        )
        
        // Ensure dir exists
        val dir = File(CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH)
        // ImageCapture writes straight to the file, so the directory must exist before
        // takePicture.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // The callbacks run on the main executor, which is what lets them assign LiveData values
        // with value.
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    LogUtil.e("CustomCamera", "拍照失败", exc)
                    // Besides logging, the UI gets a fixed message through photoErrorCallback, if
                    // one is set.
                    onPhotoError("拍照失败")
                }
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                     val result = HashMap<String, Any>()
                     
                     val newCropList = ArrayList<CropImageBean>()
                     
                     // The crop frame is read when the save finishes, not when the shutter fires.
                     val previewFrameRectVal = previewFrameRect.value
                     
                     if (previewFrameRectVal != null) {
                          // Read image dimensions without loading the pixels
                          val options = BitmapFactory.Options().apply {
                              // With inJustDecodeBounds, decodeFile fills only outWidth and
                              // outHeight and returns no bitmap.
                              inJustDecodeBounds = true
                          }
                          BitmapFactory.decodeFile(photoFile.absolutePath, options)
                          
                          // Handle Orientation
                          var orientation = 0
                          try {
                              val exif = ExifInterface(photoFile.absolutePath)
                              orientation = exif.getAttributeInt(
                                  ExifInterface.TAG_ORIENTATION,
                                  ExifInterface.ORIENTATION_NORMAL
                              )
                              // Only the three plain rotations map to degrees; flipped, transposed
                              // or missing tags count as 0.
                              orientation = when (orientation) {
                                  ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                  ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                  ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                  else -> 0
                              }
                          } catch (e: Exception) {
                              // If the EXIF read fails, orientation stays 0 and the width and
                              // height are not swapped.
                              e.printStackTrace()
                          }

                          var imageWidth = options.outWidth
                          var imageHeight = options.outHeight
                          // Swaps to the upright size, e.g. a 4000x3000 file tagged ROTATE_90 is
                          // treated as 3000x4000, matching a portrait preview.
                          if (orientation == 90 || orientation == 270) {
                              val temp = imageWidth
                              imageWidth = imageHeight
                              imageHeight = temp
                          }
                          
                          // Uses the preview's current size, which should match the size it had
                          // when the frame rect was measured.
                          val pW = previewView.width
                          val pH = previewView.height
                          val defRect = convertPreviewRectToImageRect(previewFrameRectVal, imageWidth, imageHeight, pW, pH)
                          // The new photo always takes index 0, ahead of earlier items.
                          newCropList.add(CropImageBean(SerializableRect(defRect), 0, photoFile.absolutePath))
                     } else {
                         // Fallback, no crop
                         newCropList.add(CropImageBean(null, 0, photoFile.absolutePath))
                     }
                     
                     // Add existing
                     cropImageList.value?.let { list ->
                         var i = 1
                         // Earlier items keep their rect, path and isFromApi but are renumbered
                         // from 1, after the new photo.
                         list.forEach {
                             val newBean = CropImageBean(it.rect, i, it.path, it.isFromApi)
                             newCropList.add(newBean)
                             i++
                         }
                     }
                     
                     result["cropImageList"] = newCropList
                     // Holds the full new list; cropImageList is not updated here.
                     photoTakenEvent.value = result
                }
            }
        )
    }
    
    // Strips the unique suffix appended to gallery paths
    fun getRealPath(p: String): String {
         // Keeps what comes before the first marker, e.g. "a.jpg" + marker + UUID gives "a.jpg";
         // paths without the marker come back unchanged.
         var realPath = p
         if (p.contains("remangremang")) {
             realPath = p.split("remangremang")[0]
         }
         return realPath
    }

    // Gallery Result Processing
    fun processGalleryResult(result: ArrayList<LocalMedia>) {
      // Picks are added in reverse, so the last one selected gets index 0. Each path gets the
      // marker and a random UUID, so picking the same file twice still gives two different paths,
      // and getRealPath can strip them later.
      val resultImageList = result.map { it.realPath }.toTypedArray()
      val activityResult = HashMap<String, Any>()
       val newCropList = ArrayList<CropImageBean>()
       var index = 0
       resultImageList.reversed().forEach {
          val bean = CropImageBean(null,  index, it + "remangremang" + UUID.randomUUID())
          newCropList.add(bean)
          index++
       }
       // Existing items keep their data and continue the numbering after the gallery picks.
       cropImageList.value?.forEach {
           val newBean = CropImageBean(it.rect, index, it.path, it.isFromApi)
           newCropList.add(newBean)
           index++
       }
       activityResult["cropImageList"] = newCropList   
       // Signal event
       gallerySelectionEvent.value = activityResult
    }
    
    // Close Action
    fun handleClose() {
       // A non-empty list is sent back as it is; a null or empty list sends a null close event.
       if(cropImageList.value != null && cropImageList.value!!.isNotEmpty()) {
           val result = HashMap<String, Any>()
           result["cropImageList"] = cropImageList.value!!
           closeEvent.value = result
       } else {
           closeEvent.value = null
       }
    }
    
    // Callback for error handling in the UI (Toast)
    private var photoErrorCallback: ((String) -> Unit)? = null

    /**
     * Holds the UI handler that onPhotoError calls; with none set, capture errors are only logged.
     */
    fun setPhotoErrorCallback(callback: (String) -> Unit) {
        photoErrorCallback = callback
    }

    private fun onPhotoError(message: String) {
        photoErrorCallback?.invoke(message)
    }

    /**
     * Both request hooks from BaseViewModel have empty bodies, so any responses routed here are
     * ignored.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
    }

    override fun requestSuccess(responseBean: ResponseBean) {
    }
}
