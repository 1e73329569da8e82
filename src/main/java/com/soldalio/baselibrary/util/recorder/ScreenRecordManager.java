/*
 * Runs screen recording for an activity and shows a floating layout with an elapsed-time counter
 * while recording. startRecord checks whether the system resolves an activity for the media
 * projection capture intent. If it does not, the special helper is used; otherwise the regular
 * helper is used. stopRecord repeats the same check to choose which helper to stop. Each helper's
 * start callback sets the running flag, shows the layout and schedules a once-per-second task on a
 * single-thread executor that posts the formatted time and a blinking stop image to the main
 * thread. The host activity must forward onActivityResult to this class, and clicking the layout
 * stops recording.
 */
package com.soldalio.baselibrary.util.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalio.baselibrary.R;
import com.soldalio.tablelampandroid.recorder.ScreenRecordHelper;
import com.soldalio.tablelampandroid.recorder.SpecialScreenRecordHelper;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScreenRecordManager implements View.OnClickListener {
    private static final String TAG = "ScreenRecordManager";

    public static final int TIME_BASE_SYSTEM = 60;
    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private LinearLayout mFloatLayout;
    private MediaProjectionManager mediaProjectionManager;
    private ScreenRecordHelper screenRecordHelper;
    private TextSwitcher textSwitcher;
    private ImageView imageView;
    /**
     * Seconds since the last start callback. It is written on the executor thread by each tick and
     * reset to zero by release on the caller's thread.
     */
    private volatile int recordTime;

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Handle to the most recently scheduled tick task. Each start callback replaces it, and
     * stopRecordScreen cancels it.
     */
    private ScheduledFuture scheduledFuture;
    /**
     * Bound to the main looper so that ticks running on the executor thread can update views.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private SpecialScreenRecordHelper specialScreenRecordHelper;
    private OnScreenRecordListener recordListener;
    /**
     * Becomes true only in a helper's start callback and false in the cancel or end callbacks.
     * startRecordScreen reads it to ignore repeated starts.
     */
    private boolean isRunning = false;

    public OnScreenRecordListener getRecordListener() {
        return recordListener;
    }

    public void setRecordListener(OnScreenRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public interface OnScreenRecordListener {
        void onStartRecord();

        void onCancelRecord();

        void onEndRecord(String path);
    }

    /**
     * The layout must contain the stop image and the timer switcher ids, because initView looks
     * them up right away.
     */
    public ScreenRecordManager(Activity activity, LinearLayout llPlayViewRecord) {
        mFloatLayout = llPlayViewRecord;
        init(activity);
    }

    /**
     * With a null activity this returns at once and leaves the helpers, views and executor unset.
     */
    public void init(Activity activity) {
        if (activity == null) return;
        mActivity = activity;
        initView(activity);
        initRecorder(activity);
    }

    private void initView(Activity activity) {
        if (activity == null) return;
        // A click anywhere on the layout goes to onClick, which stops recording.
        mFloatLayout.setOnClickListener(this::onClick);
        mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        imageView = mFloatLayout.findViewById(R.id.play_view_record_image_stop);
        textSwitcher = mFloatLayout.findViewById(R.id.txt_timer_container);
        // The switcher alternates between two views made by this factory, each with white 12sp
        // text.
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(activity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(activity.getResources().getColor(R.color.white));
            return textView;
        });
        // A single thread runs the ticks one at a time and in order, so recordTime is only
        // incremented by one thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    private void initRecorder(Activity activity) {
        screenRecordHelper = new ScreenRecordHelper(activity, new ScreenRecordHelper.OnVideoRecordListener() {
            @Override
            public void onBeforeRecord() {

            }

            @Override
            public void onStartRecord() {
                // The listener is told before the layout is shown and the counter starts.
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
                isRunning = true;
                initFloatButton();
                Log.d(TAG, "onStartRecord");
                recordTime = 0;
                // The initial delay is zero, so the first tick shows 00:00 at once and later ticks
                // follow every second. Copying recordTime into a final local keeps the posted UI
                // runnable on the value of this tick.
                scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(() -> {
                    final int time = recordTime;
                    String recordFormat = getRecordFormat(time);
                    mUiHandler.post(() -> {
                        textSwitcher.setText(recordFormat);
                        // Even seconds hide the stop image and odd seconds show it, so it blinks
                        // at one-second intervals.
                        if (time % 2 == 0) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                    // The increment comes after the post, so the value shown is the count before
                    // this tick's increment.
                    recordTime = time + 1;
                }, 0, 1, TimeUnit.SECONDS);
            }

            @Override
            public void onCancelRecord() {
                // The flag is cleared before stopRecordScreen hides the layout, stops the helper
                // and cancels the ticks.
                isRunning = false;
                stopRecordScreen();
                if (recordListener != null) {
                    recordListener.onCancelRecord();
                }
            }

            @Override
            public void onEndRecord(String path) {
                // No timer is cancelled here; only stopRecordScreen cancels the ticking task.
                isRunning = false;
                Toast.makeText(activity, "成功保存", Toast.LENGTH_SHORT).show();
                if (recordListener != null) {
                    recordListener.onEndRecord(path);
                }
            }
        });
        // Same callbacks as above, used when the capture intent has no activity to resolve to.
        specialScreenRecordHelper = new SpecialScreenRecordHelper(activity, new SpecialScreenRecordHelper.OnVideoRecordListener() {
            @Override
            public void onBeforeRecord() {

            }

            @Override
            public void onStartRecord() {
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
                isRunning = true;
                initFloatButton();
                Log.d(TAG, "onStartRecord");
                recordTime = 0;
                scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(() -> {
                    final int time = recordTime;
                    String recordFormat = getRecordFormat(time);
                    mUiHandler.post(() -> {
                        textSwitcher.setText(recordFormat);
                        if (time % 2 == 0) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                    recordTime = time + 1;
                }, 0, 1, TimeUnit.SECONDS);
            }

            @Override
            public void onCancelRecord() {
                isRunning = false;
                stopRecordScreen();
                if (recordListener != null) {
                    recordListener.onCancelRecord();
                }
            }

            @Override
            public void onEndRecord(String path) {
                isRunning = false;
                Toast.makeText(activity, "成功保存", Toast.LENGTH_SHORT).show();
                if (recordListener != null) {
                    recordListener.onEndRecord(path);
                }
            }
        });
    }

    private void toast(String msg) {
        Toast.makeText(imageView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isRecording() {
        return isRunning;
    }

    /**
     * isRunning turns true only later, in a helper's start callback, and not in this method.
     */
    public void startRecordScreen() {
        if (isRunning) {
            return;
        }
        startRecord();
    }

    private void initFloatButton() {
        // Posting to the main looper lets this be called from any thread.
        mUiHandler.post(() -> {
            if (mActivity == null || mFloatLayout == null) return;
            mFloatLayout.setVisibility(View.VISIBLE); //显示
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives HH 1, MM 62%60=2, SS
     * 5, which formats as "01 02:05", while 125 gives "02:05". Locale.ROOT keeps the digits ASCII.
     */
    private String getRecordFormat(int time) {
        int SS = time % 60;
        int MM = time / 60 % 60;
        int HH = time / 3600;
        if (HH > 0) {
            return String.format(Locale.ROOT, "%02d %02d:%02d", HH, MM, SS);
        } else {
            return String.format(Locale.ROOT, "%02d:%02d", MM, SS);
        }
    }

    private void startRecord() {
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        // Without a system activity for the capture intent, fall back to the special helper
        if (imageView.getContext().getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            if (specialScreenRecordHelper != null) {
                specialScreenRecordHelper.requestMediaProjection();
            }
        } else {
            if (screenRecordHelper != null) {
                screenRecordHelper.startRecord();
            }
        }
    }

    public void stopRecordScreen() {
        // Hiding the layout is posted while the helper stop runs immediately on the calling
        // thread.
        mUiHandler.post(this::removeFloatBtn);//在任意线程下执行UI操作,mUiHandler.post{}或mUiHandler.post(Runnable)
        stopRecord();
        if (scheduledFuture != null) {
            // Passing true lets a tick that is running be interrupted, and no further ticks are
            // scheduled after the cancel.
            scheduledFuture.cancel(true);
        }
        release();
    }

    private void removeFloatBtn() {
        // Any exception from changing the visibility is only printed.
        try {
            if (mFloatLayout != null) {
                mFloatLayout.setVisibility(View.GONE); //隐藏
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecord() {
        // This repeats the resolve check from startRecord, so the helper that started is the one
        // stopped, provided the resolution has not changed in between.
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        if (imageView.getContext().getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            if (specialScreenRecordHelper != null) {
                specialScreenRecordHelper.stopRecorder();
            }
        } else {
            if (screenRecordHelper != null) {
                screenRecordHelper.stopRecord(0, 0, null);
            }
        }
    }

    private void release() {
        // Only the counter is reset; the executor stays alive for the next start.
        recordTime = 0;
    }

    @Override
    public void onClick(View v) {
        stopRecordScreen();
    }

    /**
     * Both helpers receive every result, and the host activity must call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (screenRecordHelper != null) {
            screenRecordHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (specialScreenRecordHelper != null) {
            specialScreenRecordHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    int dpToPx(int dp, Context context) {
        // Zero or a null context returns dp unchanged. Otherwise it multiplies by display density
        // and truncates, so 10dp at density 2.0 gives 20.
        return dp == 0 || context == null ? dp : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the top edge of the window's visible display frame, or 0 when the activity is null.
     */
    public static int getStatusHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
