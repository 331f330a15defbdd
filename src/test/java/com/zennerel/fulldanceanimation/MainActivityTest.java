/*
 * Drives MainActivity under Robolectric through the same helpers the Start runner uses, so each
 * test begins from a fully shown activity. Start.host registers the sound lengths and frame timing
 * before the activity is built, and Start.settle lets one frame and any pending main-thread work
 * run afterwards. Taps arrive as touch events on the window through Start.tap, and time moves only
 * through Start.pass, so handler delays and animations advance with the idled main looper rather
 * than with wall-clock time. Assertions read the activity's fields directly, and sounds are
 * checked on the shadow of the SoundPool that activity.soundPlayer keeps in its private soundPool
 * field.
 */
package com.zennerel.fulldanceanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** MainActivity as the start creates it, tapped and timed as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Kept so that tests can drive later lifecycle steps (pause, resume, stop, destroy) on the
     * same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Must come before buildActivity: the media lengths registered here are what
        // ShadowMediaPlayer reports once the activity prepares its music, and the paused
        // choreographer makes animations move only as the looper is idled.
        Start.host(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Without settling, Glide's background decode would not yet have reached the main thread,
        // and body would not hold a GifDrawable when the first test checks it.
        Start.settle();
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide singleton, so tearing it down keeps one test's requests and
        // caches out of the next.
        Glide.tearDown();
    }

    @Test
    public void startShowsTheDancingFigureWithMusicAndTheItemsHidden() {
        assertTrue(activity.body.getDrawable() instanceof GifDrawable);
        assertSame(activity.anim_dance, activity.modiComplete.getAnimation());
        assertSame(activity.animRotate, activity.head.getAnimation());
        assertEquals(View.INVISIBLE, activity.linearLayoutItems.getVisibility());
        // -30 is the same tilt that the first item, the hand, sets in the item test below.
        assertEquals(-30, activity.floatingActionButtonSelect.getRotation(), 0);
        assertTrue(activity.mp.isPlaying());
        // System UI visibility is a set of bit flags, so only the fullscreen bit is tested.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void selectButtonSlidesTheItemsPanelInAndOut() throws Exception {
        Start.tap(activity.floatingActionButtonSelect);
        assertEquals(View.VISIBLE, activity.linearLayoutItems.getVisibility());
        assertEquals(View.VISIBLE, activity.imageViewBgForItems.getVisibility());

        // The second tap must hide the panel as GONE, not as the INVISIBLE state it starts in.
        Start.tap(activity.floatingActionButtonSelect);
        assertEquals(View.GONE, activity.linearLayoutItems.getVisibility());
        assertEquals(View.GONE, activity.imageViewBgForItems.getVisibility());
    }

    @Test
    public void eachItemSetsItsActionIconAndTiltAndClosesThePanel() throws Exception {
        ImageView[] items = {activity.imageViewHand, activity.imageViewBat, activity.imageViewShoe,
                activity.imageViewWhip, activity.imageViewPin, activity.imageViewMehran,
                activity.imageViewBatsy, activity.imageViewHulk};
        int[] icons = {R.drawable.ic_hold, R.drawable.ic_cricket_bat, R.drawable.ic_boots, R.drawable.ic_whip,
                R.drawable.ic_pinnn, R.drawable.mehran, R.drawable.ic_logoo, R.drawable.hulkk};
        float[] tilts = {-30, -30, -5, -30, -20, 0, -10, 0};
        // Items are tapped from last to first, each after reopening the panel; the item at index i
        // must set action to i + 1, so the pin at index 4 gives action 5, icon ic_pinnn and tilt
        // -20.
        for (int i = items.length - 1; i >= 0; i--) {
            Start.tap(activity.floatingActionButtonSelect);
            Start.tap(items[i]);
            assertEquals(i + 1, activity.action);
            // The shadow's created-from resource id tells which drawable resource the button's
            // image was loaded from.
            assertEquals(icons[i], shadowOf(activity.floatingActionButtonSelect.getDrawable()).getCreatedFromResId());
            assertEquals(tilts[i], activity.floatingActionButtonSelect.getRotation(), 0);
            assertEquals(View.GONE, activity.linearLayoutItems.getVisibility());
            assertFalse(activity.itemsAreOut);
        }
    }

    @Test
    public void quickHitPlaysItsSoundsShowsThePropAndDancesAgain() throws Exception {
        // With the action the activity starts with, one tap plays slap and punch and shows the
        // hand prop; the figure stays clickable, so this hit allows further taps at once.
        Start.tap(activity.modiComplete);
        assertTrue(played(R.raw.slap));
        assertTrue(played(R.raw.punch));
        assertEquals(View.VISIBLE, activity.headShoeAndSlap.getVisibility());
        assertEquals(R.drawable.ic_hold, shadowOf(activity.headShoeAndSlap.getDrawable()).getCreatedFromResId());
        assertNotSame(activity.anim_dance, activity.modiComplete.getAnimation());
        assertTrue(activity.modiComplete.isClickable());

        // After 500 ms the prop and pow image are hidden, the head is back to its normal image and
        // the dance animation runs again.
        Start.pass(500);
        assertEquals(View.GONE, activity.headShoeAndSlap.getVisibility());
        assertEquals(View.GONE, activity.ivPow.getVisibility());
        assertEquals(R.drawable.modi, shadowOf(activity.head.getDrawable()).getCreatedFromResId());
        assertSame(activity.anim_dance, activity.modiComplete.getAnimation());
        assertTrue(activity.mp.isPlaying());
    }

    @Test
    public void longEffectRefusesTapsAndPausesTheMusicUntilItEnds() throws Exception {
        ImageView[] items = {activity.imageViewPin, activity.imageViewMehran, activity.imageViewBatsy, activity.imageViewHulk};
        // The pin effect lasts 5500 ms and the other three 1500 ms; the extra 1500 ms after each
        // lets any follow-up, such as the hulk's blast, finish before the next item.
        long[] lengths = {5500, 1500, 1500, 1500};
        for (int i = 0; i < items.length; i++) {
            Start.tap(activity.floatingActionButtonSelect);
            Start.tap(items[i]);
            // The player is held before the tap because the effect releases it: that old player
            // must reach END while the music is paused.
            MediaPlayer music = activity.mp;
            Start.tap(activity.modiComplete);
            assertFalse(activity.modiComplete.isClickable());
            assertFalse(activity.mp.isPlaying());
            assertEquals(State.END, shadowOf(music).getState());

            Start.pass(lengths[i]);
            assertTrue(activity.modiComplete.isClickable());
            assertTrue(activity.mp.isPlaying());
            assertSame(activity.anim_dance, activity.modiComplete.getAnimation());
            assertEquals(0, activity.modiComplete.getRotation(), 0);
            Start.pass(1500);
        }
    }

    @Test
    public void tapDuringALongEffectIsRefused() throws Exception {
        // Action 5 is the pin, set directly instead of through the panel.
        activity.action = 5;
        Start.tap(activity.modiComplete);
        // Clearing the first tap's sounds leaves only what the refused second tap might play.
        shadowOf(soundPool()).clearPlayed();

        Start.tap(activity.modiComplete);
        assertFalse(played(R.raw.tom));
    }

    @Test
    public void hulkEndsInTheBlastWhichHidesItselfWhenItsAnimationEnds() throws Exception {
        activity.action = 8;
        Start.tap(activity.modiComplete);
        assertEquals(View.VISIBLE, activity.ivHulk.getVisibility());

        Start.pass(1500);
        assertEquals(View.GONE, activity.ivHulk.getVisibility());
        assertEquals(View.VISIBLE, activity.ivBlast.getVisibility());
        assertSame(activity.anim_smashh, activity.ivBlast.getAnimation());

        // The blast's animation has run its course by now, and its end hides the view and clears
        // its color filter.
        Start.pass(1100);
        assertEquals(View.GONE, activity.ivBlast.getVisibility());
        assertNull(activity.ivBlast.getColorFilter());
    }

    @Test
    public void eachVariantOfAHitShowsItsOwnPose() throws Exception {
        // variant calls the private CheckIfItIsOneOrTwo by reflection; for action 2, variant 1
        // must show the md head with the body at 30 degrees and variant 2 the mdtounge head at 0.
        activity.action = 2;
        variant(1);
        assertEquals(R.drawable.md, shadowOf(activity.head.getDrawable()).getCreatedFromResId());
        assertEquals(30, activity.bodyBatAndWhip.getRotation(), 0);

        variant(2);
        assertEquals(R.drawable.mdtounge, shadowOf(activity.head.getDrawable()).getCreatedFromResId());
        assertEquals(0, activity.bodyBatAndWhip.getRotation(), 0);

        activity.action = 5;
        variant(1);
        assertEquals(View.VISIBLE, activity.textViewWah.getVisibility());
        assertTrue(played(R.raw.wahmodi));
        // The whole pin effect passes before the next variant, and the sounds are cleared so
        // wahmodi from variant 1 does not count for variant 2.
        Start.pass(5500);
        shadowOf(soundPool()).clearPlayed();
        variant(2);
        assertEquals(View.GONE, activity.textViewWah.getVisibility());
        assertFalse(played(R.raw.wahmodi));
    }

    @Test
    public void leavingStopsEverythingAndComingBackStartsItAgain() throws Exception {
        activity.action = 5;
        Start.tap(activity.modiComplete);
        // Kept to prove that resuming makes a new SoundPlayer rather than reusing the old one.
        SoundPlayer before = activity.soundPlayer;

        controller.pause();
        assertNull(activity.soundPlayer);
        assertNull(activity.head.getColorFilter());
        assertFalse(activity.mp.isPlaying());
        assertTrue(activity.anim_dance.hasEnded());
        // Passing the full pin length while paused checks that the interrupted effect does not
        // restart the music.
        Start.pass(5500);
        assertFalse(activity.mp.isPlaying());

        controller.resume();
        Start.settle();
        assertNotNull(activity.soundPlayer);
        assertNotSame(before, activity.soundPlayer);
        assertTrue(activity.mp.isPlaying());
        assertSame(activity.anim_dance, activity.modiComplete.getAnimation());
        assertFalse(activity.anim_dance.hasEnded());

        controller.pause().stop().destroy();
        // END means the music player was released when the activity was destroyed.
        assertEquals(State.END, shadowOf(activity.mp).getState());
    }

    @Test
    public void lowMemoryOnResumeSaysSoAndCloses() {
        controller.pause();
        // Low memory is reported while paused, so the check that runs on resume sees it.
        Start.reportLowMemory(activity);

        controller.resume();
        assertEquals("MEMORY IS TOO LOW", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private void variant(int i) {
        ReflectionHelpers.callInstanceMethod(activity, "CheckIfItIsOneOrTwo", ClassParameter.from(int.class, i));
    }

    private SoundPool soundPool() {
        // soundPool is private in SoundPlayer, so it is read by reflection.
        return ReflectionHelpers.getField(activity.soundPlayer, "soundPool");
    }

    private boolean played(int sound) {
        return shadowOf(soundPool()).wasResourcePlayed(sound);
    }
}
