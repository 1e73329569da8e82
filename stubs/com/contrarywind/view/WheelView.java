// Stand-in for the contrarywind WheelView library, written for this project: a vertical wheel picker that scrolls, flings and snaps to an item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    public enum DividerType {
        /** Divider lines across the whole width. */
        FILL
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float lineSpacingMultiplier = 1.6f;
    /** Scroll offset in pixels; item i is centred when offset == i * itemHeight. */
    private float offset;
    private int selected;
    private float lastY;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        outPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setColor(0xFFA8A8A8);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        dividerPaint.setColor(0xFFD5D5D5);
        setTextSize(18f);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        setCurrentItem(0);
        requestLayout();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCurrentItem(int index) {
        selected = Math.max(0, Math.min(index, count() - 1));
        offset = selected * itemHeight();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        // The type is ignored and dividers are always drawn across the full width here, whereas
        // the library stores the type and, for WRAP, draws shorter dividers around the text only.
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        outPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        setCurrentItem(selected);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        setCurrentItem(selected);
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        float spacing = centerPaint.getFontSpacing();
        // Font metrics may read 0 where no font is measured (e.g. Robolectric); the text size stands in.
        return (spacing > 0 ? spacing : centerPaint.getTextSize()) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        int first = (int) Math.floor(offset / h) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = cyclic ? ((i % n) + n) % n : i;
            if (index < 0 || index >= n) continue;
            float y = centerY + i * h - offset;
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outPaint;
            Object item = adapter.getItem(index);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight());
                scroller.fling(0, (int) offset, 0, velocity, 0, 0, min, max);
                int target = Math.round(scroller.getFinalY() / itemHeight());
                scroller.forceFinished(true);
                scroller.startScroll(0, (int) offset, 0, (int) (target * itemHeight() - offset), 400);
                postOnAnimation(settle);
                break;
            default:
                break;
        }
        lastY = event.getY();
        return true;
    }

    /** Steps the fling and snap once a frame, whether or not the view is drawn. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            computeScroll();
            if (!scroller.isFinished()) postOnAnimation(this);
        }
    };

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
        if (scroller.isFinished()) {
            int n = count();
            int index = Math.round(offset / itemHeight());
            int item = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
            boolean changed = item != selected;
            selected = item;
            offset = item * itemHeight();
            invalidate();
            if (changed && listener != null) listener.onItemSelected(item);
        }
    }

    private float clamp(float value) {
        return cyclic ? value : Math.max(0, Math.min(value, (count() - 1) * itemHeight()));
    }
}
