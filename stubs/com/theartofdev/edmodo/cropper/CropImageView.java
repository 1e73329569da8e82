// Stand-in for the Android-Image-Cropper library, written for this project: an image with a crop window that crops the bitmap to it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    public enum ScaleType {
        FIT_CENTER
    }

    private ImageView mImageView;
    private CropOverlayView mCropOverlayView;
    private Bitmap mBitmap;
    /** Maps bitmap pixels to view coordinates. */
    private final Matrix mImageMatrix = new Matrix();
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private boolean mAutoZoomEnabled = true;
    private boolean mShowCropOverlay = true;
    private boolean mShowProgressBar = true;
    /** A crop rect (bitmap pixels) to apply at the next layout; null keeps the current window. */
    private Rect mPendingCropRect;
    private boolean mResetCropWindow;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCropOverlayView = new CropOverlayView(context);
        mCropOverlayView.setVisibility(GONE);
        addView(mCropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public boolean isAutoZoomEnabled() {
        return mAutoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean enabled) {
        mAutoZoomEnabled = enabled;
    }

    public boolean isShowCropOverlay() {
        return mShowCropOverlay;
    }

    public void setShowCropOverlay(boolean show) {
        mShowCropOverlay = show;
        updateOverlayVisibility();
    }

    /** Images are set synchronously here, so there is never a load in progress to show. */
    public boolean isShowProgressBar() {
        return mShowProgressBar;
    }

    public void setShowProgressBar(boolean show) {
        mShowProgressBar = show;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        mPendingCropRect = null;
        mResetCropWindow = true;
        updateOverlayVisibility();
        applyLayout();
    }

    /** Sets the crop window to the given rectangle in bitmap pixels. */
    public void setCropRect(Rect rect) {
        mPendingCropRect = rect == null ? null : new Rect(rect);
        mResetCropWindow = rect == null;
        applyLayout();
    }

    /** The crop window in bitmap pixels, or null without an image. */
    public Rect getCropRect() {
        if (mBitmap == null || mCropOverlayView == null) return null;
        Matrix inverse = new Matrix();
        if (!mImageMatrix.invert(inverse)) return null;
        RectF r = mCropOverlayView.getCropWindowRect();
        inverse.mapRect(r);
        Rect out = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        if (!out.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) out.setEmpty();
        return out;
    }

    /** The crop window in view coordinates. */
    public RectF getCropWindowRect() {
        return mCropOverlayView == null ? null : mCropOverlayView.getCropWindowRect();
    }

    /** The part of the bitmap inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        Rect r = getCropRect();
        if (r == null || r.isEmpty()) return null;
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || mPendingCropRect != null || mResetCropWindow) applyLayout();
    }

    private void updateOverlayVisibility() {
        if (mCropOverlayView != null) mCropOverlayView.setVisibility(mShowCropOverlay && mBitmap != null ? VISIBLE : GONE);
    }

    /** Fits the bitmap into the view and places the crop window, keeping its place in the bitmap. */
    private void applyLayout() {
        int w = getWidth(), h = getHeight();
        if (mBitmap == null || w == 0 || h == 0 || mCropOverlayView == null) return;
        Rect keep = mPendingCropRect != null ? mPendingCropRect : mResetCropWindow ? null : getCropRect();
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF view = new RectF(0, 0, w, h);
        mImageMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        // The drawable may be density-scaled, so the image view gets its own fit to the same place.
        Drawable d = mImageView.getDrawable();
        Matrix drawableMatrix = new Matrix();
        drawableMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), view, Matrix.ScaleToFit.CENTER);
        mImageView.setImageMatrix(drawableMatrix);
        float[] corners = {0, 0, image.right, 0, image.right, image.bottom, 0, image.bottom};
        mImageMatrix.mapPoints(corners);
        mCropOverlayView.setBounds(corners);
        RectF window;
        if (keep != null && !keep.isEmpty()) {
            window = new RectF(keep);
            if (!window.intersect(image)) window.set(image);
        } else {
            window = new RectF(image);
            window.inset(image.width() * 0.1f, image.height() * 0.1f);
        }
        mImageMatrix.mapRect(window);
        mCropOverlayView.setCropWindowRect(window);
        mPendingCropRect = null;
        mResetCropWindow = false;
    }
}
