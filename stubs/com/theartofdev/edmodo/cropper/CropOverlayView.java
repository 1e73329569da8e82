// Stand-in for the Android-Image-Cropper library, written for this project: the movable, resizable crop window drawn over the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's crop overlay, this one draws only a dimmed surround and a plain border,
 * with no guidelines and no corner handles, and it has no fixed aspect ratio option.
 */
public class CropOverlayView extends View {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    /** The crop window, in view coordinates. */
    private RectF mCropWindowRect = new RectF();
    /** The four corners (x, y) of the shown image, in view coordinates; the window stays inside them. */
    private float[] mBoundsPoints = new float[8];
    private Paint mBackgroundPaint = new Paint();
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchRadius;
    private float mMinSize;
    private int mTouchMode;
    private float mLastX, mLastY;

    public CropOverlayView(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * dp;
        mMinSize = 42 * dp;
        mBackgroundPaint.setColor(0xAA000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * dp);
        mBorderPaint.setColor(0xAAFFFFFF);
    }

    public RectF getCropWindowRect() {
        return new RectF(mCropWindowRect);
    }

    void setCropWindowRect(RectF rect) {
        mCropWindowRect.set(rect);
        invalidate();
    }

    void setBounds(float[] points) {
        mBoundsPoints = points.clone();
        invalidate();
    }

    private RectF bounds() {
        float[] p = mBoundsPoints;
        return new RectF(Math.min(Math.min(p[0], p[2]), Math.min(p[4], p[6])), Math.min(Math.min(p[1], p[3]), Math.min(p[5], p[7])),
                Math.max(Math.max(p[0], p[2]), Math.max(p[4], p[6])), Math.max(Math.max(p[1], p[3]), Math.max(p[5], p[7])));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF w = mCropWindowRect;
        if (w.isEmpty()) return;
        canvas.drawRect(0, 0, getWidth(), w.top, mBackgroundPaint);
        canvas.drawRect(0, w.bottom, getWidth(), getHeight(), mBackgroundPaint);
        canvas.drawRect(0, w.top, w.left, w.bottom, mBackgroundPaint);
        canvas.drawRect(w.right, w.top, getWidth(), w.bottom, mBackgroundPaint);
        canvas.drawRect(w, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF w = mCropWindowRect;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = 0;
                if (w.isEmpty()) return false;
                boolean inRows = y > w.top - mTouchRadius && y < w.bottom + mTouchRadius;
                boolean inColumns = x > w.left - mTouchRadius && x < w.right + mTouchRadius;
                if (inRows && Math.abs(x - w.left) < mTouchRadius) mTouchMode |= LEFT;
                if (inRows && Math.abs(x - w.right) < mTouchRadius) mTouchMode |= RIGHT;
                if (inColumns && Math.abs(y - w.top) < mTouchRadius) mTouchMode |= TOP;
                if (inColumns && Math.abs(y - w.bottom) < mTouchRadius) mTouchMode |= BOTTOM;
                if (mTouchMode == 0 && w.contains(x, y)) mTouchMode = MOVE;
                if (mTouchMode == 0) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 0) return false;
                drag(x - mLastX, y - mLastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = 0;
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private void drag(float dx, float dy) {
        RectF w = mCropWindowRect;
        RectF b = bounds();
        if (mTouchMode == MOVE) {
            w.offset(Math.max(b.left - w.left, Math.min(b.right - w.right, dx)), Math.max(b.top - w.top, Math.min(b.bottom - w.bottom, dy)));
        } else {
            float min = Math.min(mMinSize, Math.min(b.width(), b.height()));
            if ((mTouchMode & LEFT) != 0) w.left = Math.max(b.left, Math.min(w.right - min, w.left + dx));
            if ((mTouchMode & RIGHT) != 0) w.right = Math.min(b.right, Math.max(w.left + min, w.right + dx));
            if ((mTouchMode & TOP) != 0) w.top = Math.max(b.top, Math.min(w.bottom - min, w.top + dy));
            if ((mTouchMode & BOTTOM) != 0) w.bottom = Math.min(b.bottom, Math.max(w.top + min, w.bottom + dy));
        }
        invalidate();
    }
}
