package com.zennerel.fulldanceanimation;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The start. Robolectric is the host that Android would be: main() brings MainActivity through
 * create, start, resume and visible, then plays the user's steps, given as arguments in order:
 * the id name of a view to tap, a number of milliseconds to let pass, "pause" or "resume"
 * (leaving the app and coming back), and "lowmemory" (the system reports low memory from then
 * on). After each step it saves the screen as target/screen-N-STEP.png and prints the step, the
 * raw sounds that played in it and whether the music plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final Duration FRAME = Duration.ofMillis(16);

    public static void main(String[] args) {
        System.setProperty("start.steps", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Does the host's part that Robolectric leaves out: Android reads a sound's length from its
     * file, and draws a frame each vsync, running view animations as it draws.
     */
    static void host(Context context) throws Exception {
        for (Field field : R.raw.class.getFields()) {
            int id = field.getInt(null);
            AudioFileFormat format = AudioSystem.getAudioFileFormat(
                    new BufferedInputStream(context.getResources().openRawResource(id)));
            int millis = (int) (1000 * format.getFrameLength() / format.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    /** A finger's tap at the middle of the view, through the window as Android delivers it. */
    static void tap(View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The system reports low memory from now on. */
    static void reportLowMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.lowMemory = true;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    /** Lets the given time pass on the main thread, then settles. */
    static void pass(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Lets one frame pass, and the main thread take what Glide decoded on its own threads, as
     * Android's would.
     */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<String> steps = new ArrayList<>();
        steps.add("start");
        for (String step : System.getProperty("start.steps", "").split("\\s+")) {
            if (!step.isEmpty()) steps.add(step);
        }
        for (int n = 0; n < steps.size(); n++) {
            String step = steps.get(n);
            SoundPlayer player = activity.soundPlayer;
            int toasts = ShadowToast.shownToastCount();
            if (step.matches("\\d+")) {
                pass(Long.parseLong(step));
            } else if (!step.equals("start") && !step.equals("pause") && !step.equals("resume") && !step.equals("lowmemory")) {
                int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
                if (id == 0) throw new IllegalArgumentException("no view with the id " + step);
                tap(activity.findViewById(id));
            } else {
                if (step.equals("pause")) {
                    controller.pause();
                } else if (step.equals("resume")) {
                    controller.resume();
                } else if (step.equals("lowmemory")) {
                    reportLowMemory(activity);
                }
                settle();
            }
            StringBuilder line = new StringBuilder(step).append(": sounds [");
            if (player != null) {
                SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
                String separator = "";
                for (Field field : R.raw.class.getFields()) {
                    if (shadowOf(pool).wasResourcePlayed(field.getInt(null))) {
                        line.append(separator).append(field.getName());
                        separator = " ";
                    }
                }
                shadowOf(pool).clearPlayed();
            }
            line.append("], music ").append(activity.mp.isPlaying() ? "playing" : "stopped");
            if (ShadowToast.shownToastCount() > toasts) line.append(", toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
            if (activity.isFinishing()) line.append(", finishing");
            System.out.println(line);
            save(activity.getWindow().getDecorView(), new File("target/screen-" + n + "-" + step + ".png"));
        }
    }

    /** Drops the software caches that Android's hardware drawing leaves stale, then draws. */
    private static void save(View view, File file) throws Exception {
        dropCaches(view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dropCaches(View view) {
        view.destroyDrawingCache();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dropCaches(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
