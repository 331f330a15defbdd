/*
 * Runs one full-screen scene in which a character view dances over drifting clouds and birds while
 * a background track loops, and a tap on the character plays a hit effect. The effect is picked by
 * the shared `action` code and a coin flip. onCreate loads the animations, then the views, starts
 * the looping animations and wires the listeners. The floating button slides an item panel in and
 * out, and each panel entry sets `action`, changes the button icon and closes the panel. A tap
 * runs GetRandomNumberOneOrTwo and then CheckIfItIsOneOrTwo, which starts the effect and posts a
 * delayed Runnable that restores the dancing pose, re-enables taps and restarts the music.
 * onResume builds the SoundPlayer and starts `mp`, and onPause drops the SoundPlayer and may swap
 * `mp` for a fresh player.
 */
package com.zennerel.fulldanceanimation;

import android.app.ActivityManager;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds head and body together. It is the tap target and the view that carries the dance and
     * effect animations. DisableClicks and EnableClicks toggle its clickable flag so taps are
     * ignored while effects 5 to 8 run.
     */
    LinearLayout modiComplete;
    /**
     * head and body form the character. headShoeAndSlap and bodyBatAndWhip are overlays reused for
     * the item image in hand/shoe and bat/whip hits. The imageView entries for items sit in the
     * panel. ivCar1, ivBatsy, ivHulk, ivBlast and imageViewFork stay hidden until an effect shows
     * them.
     */
    ImageView head, body, ivPow, ivBirds, ivCar1, imageViewBat, ivBatsy, ivHulk, imageViewHulk, ivBlast, imageViewFork, imageViewBgForItems,
            headShoeAndSlap, bodyBatAndWhip, imageViewHand, imageViewShoe, imageViewWhip, imageViewPin, imageViewMehran, imageViewBatsy;
    LinearLayout linearLayoutClouds, linearLayoutBuildings, linearLayoutItems;
    /**
     * Shows the icon of the selected item; each panel entry swaps its drawable and tilt. Tapping
     * it toggles the panel.
     */
    FloatingActionButton floatingActionButtonSelect;

    /**
     * constraintLayout and roadLayout are shaken by BlastEffect, together with
     * linearLayoutBuildings.
     */
    ConstraintLayout constraintLayout, roadLayout;
    /**
     * Created in onResume and set to null in onPause, so sound calls in the tap handlers depend on
     * running between those two callbacks.
     */
    SoundPlayer soundPlayer;

    int action = 1;   // 1 for hand, 2 for bat, 3 for shoe, 4 for whip, 5 for needle, 6 for car, 7 for batsy, 8 for hulk
    /**
     * True while the panel is shown. Each item listener sets it back to false after sliding the
     * panel out, so the next button press slides the panel in again rather than out.
     */
    Boolean itemsAreOut = false;

    /**
     * Background music player. onPause and PauseBGM follow a release with an immediate
     * MediaPlayer.create, so later start calls act on a new, unstarted player. onDestroy releases
     * it without replacement.
     */
    MediaPlayer mp;
    int backButtonCount;

    /**
     * Shown and animated only by the needle effect on a roll of 1, and hidden again when that
     * effect's delayed reset runs.
     */
    TextView textViewWah;

    /**
     * Loaded once in initializingAnimations and reused on every tap rather than reloaded.
     * anim_dance and animRotate are the loops restarted after each effect; stoppingAnimations
     * cancels them along with the cloud and bird motions.
     */
    Animation anim_dance, animRotate, anim_hand, anim_shoe, anim_slap, anim_smash, anim_smashh, anim_smashhh,
            anim_smashonmodi, animScareJump, anim_float, animFlashOnce, anim_vertical, anim_bird,
            anim_shake, anim_needle, anim_revolve, anim_carhit, anim_modi_text, anim_fork, anim_batfly,
            animHorizontalMotionCarr, animHorizontalMotionBatSlap, animhorizontalMotionClouds, animhorizontalMotionBirds;

    /**
     * Stops the scene while it is off screen, resetting head state an unfinished effect may have
     * left and dropping the sound player.
     */
    @Override
    protected void onPause() {
        super.onPause();

        stoppingAnimations();

        // A needle effect can leave head tinted red and a hit can leave it rotated. If the
        // effect's delayed reset has not yet run, this keeps the resumed scene from showing that
        // state.
        head.clearColorFilter();
        head.setRotation(0);

        // The catch also covers a null soundPlayer, because the resulting NullPointerException is
        // an Exception. Either way the field ends up null, and onResume creates a new one.
        try {
            soundPlayer.StopAll();
            soundPlayer = null;
        } catch (Exception e) {
            soundPlayer = null;
        }


        // Only a playing track is released and swapped for a fresh player; a paused or unstarted
        // one is kept as is. onResume starts whichever player mp holds, so after a swap the track
        // begins from the start.
        if (mp.isPlaying()) {
            mp.pause();
            mp.release();
            mp = MediaPlayer.create(getApplicationContext(), R.raw.bgcuttt); // static method that does everything for you
        }
    }

    /**
     * On first launch this follows onCreate, so startingAnimations runs a second time there;
     * startAnimation simply restarts each loop.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The method does not return after this check. Even when the check asks the system to
        // finish the activity, the rest of this setup still runs in the same call.
        CheckIfMemoryIsTooLowAndClose();

        // A fresh SoundPlayer on every resume replaces the one onPause set to null, so sound calls
        // made while resumed have an object to use.
        soundPlayer = new SoundPlayer(this);

        startingAnimations();

        // MediaPlayer.create returns null when it cannot build a player. Then mp.start throws a
        // NullPointerException, which is caught and only printed, and the scene runs without
        // music.
        try {
            mp.start();
            mp.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the player for good. Nothing after this should call methods on mp for this
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }

    /**
     * Asks the system for its memory state and closes the app with a short toast when the
     * lowMemory flag is set; otherwise it does nothing.
     */
    private void CheckIfMemoryIsTooLowAndClose() {
        ActivityManager.MemoryInfo mi = getAvailableMemory();

        if (mi.lowMemory) {
            Toast.makeText(this, "MEMORY IS TOO LOW", Toast.LENGTH_SHORT).show();

            // Before Lollipop, finishAffinity finishes this activity and those below it in the
            // task, and the process is ended if that call throws. From Lollipop on,
            // finishAndRemoveTask also removes the task from the recent apps list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    finishAffinity();
                } catch (Exception e){
                    System.exit(0);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
        }
    }

    /**
     * startingAnimations needs both the loaded Animation objects and the looked-up views, so it
     * must run after both init calls. The listeners below also read fields those calls set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideStatusBar();

        initializingAnimations();
        initializingViews();
        startingAnimations();

        // The panel starts hidden, which matches itemsAreOut starting false, so the first button
        // press slides it in.
        linearLayoutItems.setVisibility(View.INVISIBLE);

        // Registering a listener, even an empty one, makes the panel clickable. Taps on its
        // background are then consumed instead of reaching the character underneath.
        linearLayoutItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Starts an effect. clearAnimation stops the dance so the effect begins from rest, and the
        // still image replaces the Glide GIF on body until the effect's reset loads the GIF again.
        modiComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                modiComplete.clearAnimation();
                body.setImageResource(R.drawable.stop);

                GetRandomNumberOneOrTwo();

            }
        });

        // Toggles the panel using itemsAreOut. Each direction flips the flag right after starting
        // its slide.
        floatingActionButtonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!itemsAreOut) {
                    slideLeft(linearLayoutItems);
                    itemsAreOut = true;
                } else {
                    slideRight(linearLayoutItems);
                    itemsAreOut = false;
                }

            }
        });

        // Each panel entry does the same steps: set the action code from the field's table, swap
        // the button icon, set the icon's tilt, slide the panel out and mark it closed. The
        // rotation values only angle the icon and vary per item.
        imageViewHulk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 8;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.hulkk));

                slideRight(linearLayoutItems);

                floatingActionButtonSelect.setRotation(0);

                itemsAreOut = false;
            }
        });

        // The tilt here is -10 degrees, versus -30 for hand, bat and whip, -20 for pin, -5 for
        // shoe and 0 for the mehran and hulk entries.
        imageViewBatsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 7;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_logoo));

                floatingActionButtonSelect.setRotation(-10);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewMehran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 6;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.mehran));
                floatingActionButtonSelect.setRotation(0);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 5;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_pinnn));
                floatingActionButtonSelect.setRotation(-20);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewWhip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 4;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_whip));
                floatingActionButtonSelect.setRotation(-30);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewShoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 3;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_boots));
                floatingActionButtonSelect.setRotation(-5);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewBat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 2;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_cricket_bat));
                floatingActionButtonSelect.setRotation(-30);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

        imageViewHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                action = 1;

                floatingActionButtonSelect.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_hold));
                floatingActionButtonSelect.setRotation(-30);
                slideRight(linearLayoutItems);
                itemsAreOut = false;

            }
        });

    }


    /**
     * Called once from onCreate. Below API 16 it sets the window fullscreen flag; from API 16 it
     * sets the system UI fullscreen flag on the decor view.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * nextInt(2) yields 0 or 1, so adding 1 gives 1 or 2 with roughly even odds. A new Random is
     * built on each tap.
     */
    private void GetRandomNumberOneOrTwo() {

        Random random = new Random();
        int randomNumber = random.nextInt(2) + 1;

        CheckIfItIsOneOrTwo(randomNumber);

    }

    /**
     * Picks the effect. i == 1 uses the first table and any other value (2 from the caller) uses
     * the second, and within each table `action` chooses the case. Each case starts its effect at
     * once and posts a reset after 500 ms for hand, bat, shoe and whip, 5500 ms for needle, and
     * 1500 ms for car, batsy and hulk. An action outside 1 to 8 hits default and does nothing,
     * leaving body on the still image with the dance stopped.
     */
    private void CheckIfItIsOneOrTwo(int i) {


        if (i == 1) {

            switch (action) {


                // Hand slap on a roll of 1. The pow image is hidden, and the head is tilted -50
                // degrees with the faceer image while the hand overlay animates in.
                case 1: {

                    soundPlayer.playSlapSound();
                    head.setRotation(-50);
                    head.setImageResource(R.drawable.faceer);
                    ivPow.setVisibility(View.INVISIBLE);

                    headShoeAndSlap.setImageResource(R.drawable.ic_hold);
                    headShoeAndSlap.setVisibility(View.VISIBLE);
                    headShoeAndSlap.startAnimation(anim_hand);

                    // new Handler() here binds to the main thread's Looper, because onClick runs
                    // there, so the Runnable may touch views. Nothing removes it in onPause, so it
                    // can still run after the activity has paused.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The reset repeated by every case: restart the head sway, clear the
                            // tilt, restore the modi head image, hide pow, reload the body GIF and
                            // restart the dance on the container.
                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            headShoeAndSlap.setVisibility(View.GONE);

                            // Cases 1 to 4 never call DisableClicks, so for them this leaves the
                            // clickable flag as it already was.
                            EnableClicks();
                            // Cases 1 to 4 do not pause the music, so here StartBG calls start on
                            // a player that is already playing, and it keeps playing.
                            StartBG();
                        }
                    }, 500);

                    break;

                }


                // Bat hit on a roll of 1. The bat overlay appears at 30 degrees with no animation
                // of its own and stays for the 500 ms before the reset hides it.
                case 2: {

                    soundPlayer.playBatHitSound();
                    ivPow.setVisibility(View.VISIBLE);

                    head.setImageResource(R.drawable.md);

                    bodyBatAndWhip.setImageResource(R.drawable.ic_cricket_bat);
                    bodyBatAndWhip.setRotation(30);
                    bodyBatAndWhip.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            bodyBatAndWhip.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);
                    break;

                }

                // Shoe hit on a roll of 1. Unlike the roll-2 shoe, the pow image is shown and
                // playShoeSound is used.
                case 3: {

                    soundPlayer.playShoeSound();
                    ivPow.setVisibility(View.VISIBLE);

                    headShoeAndSlap.setImageResource(R.drawable.ic_boots);
                    headShoeAndSlap.setVisibility(View.VISIBLE);
                    head.setRotation(50);
                    head.setImageResource(R.drawable.faceer);

                    headShoeAndSlap.startAnimation(anim_shoe);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            headShoeAndSlap.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);
                    break;

                }

                // Whip hit on a roll of 1, with the head tilted 50 degrees and the whip overlay at
                // 30 degrees; the roll-2 whip uses 30 and 60.
                case 4: {

                    soundPlayer.playWhipSound();
                    ivPow.setVisibility(View.VISIBLE);

                    head.setRotation(50);

                    head.setImageResource(R.drawable.md);

                    bodyBatAndWhip.setImageResource(R.drawable.ic_whip);
                    bodyBatAndWhip.setRotation(30);
                    bodyBatAndWhip.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            bodyBatAndWhip.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);
                    break;

                }

                // Needle effect on a roll of 1. Taps are disabled and the music paused for the
                // whole 5500 ms, and only this variant shows textViewWah.
                case 5: {

                    DisableClicks();
                    PauseBGM();
                    textViewWah.setVisibility(View.VISIBLE);
                    textViewWah.startAnimation(anim_modi_text);

                    soundPlayer.playTomNeedle();
                    head.setImageResource(R.drawable.modi);

                    // The head's running sway is cleared before the tint, so the red head stays
                    // still while the container plays the needle animation.
                    head.clearAnimation();
                    // MULTIPLY multiplies each pixel's color channels by colorRed's, so the head
                    // keeps its shading but takes on that color.
                    head.setColorFilter(ContextCompat.getColor(this, R.color.colorRed), PorterDuff.Mode.MULTIPLY);

                    imageViewFork.setVisibility(View.VISIBLE);
                    imageViewFork.startAnimation(anim_fork);

                    modiComplete.startAnimation(anim_needle);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The needle animation is cleared before the dance restarts on the
                            // same container. The tint cleared next is the one set above.
                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            textViewWah.setVisibility(View.GONE);
                            imageViewFork.setVisibility(View.GONE);

                            StartBG();


                        }
                    }, 5500);

                    break;

                }

                // Car hit. Taps and music are off for 1500 ms while the car crosses and the
                // container plays the hit animation.
                case 6: {

                    DisableClicks();
                    PauseBGM();
                    soundPlayer.playCarHitSound();

                    ivPow.setVisibility(View.VISIBLE);
                    head.setImageResource(R.drawable.md);

                    ivCar1.startAnimation(animHorizontalMotionCarr);
                    ivCar1.setVisibility(View.VISIBLE);

                    modiComplete.startAnimation(anim_carhit);
                    // The -45 degree rotation is a view property applied on top of the running
                    // animation. The reset puts it back to 0 after clearing the animation.
                    modiComplete.setRotation(-45);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivCar1.clearAnimation();
                            ivCar1.setVisibility(View.GONE);
                            modiComplete.setRotation(0);

                            StartBG();


                        }
                    }, 1500);

                    break;

                }

                // Batsy effect. The container slides with animHorizontalMotionBatSlap and is
                // rotated 45 degrees while ivBatsy flies in, and both are undone after 1500 ms.
                case 7: {

                    DisableClicks();
                    PauseBGM();
                    soundPlayer.playBatman();

                    head.setImageResource(R.drawable.md);

                    modiComplete.startAnimation(animHorizontalMotionBatSlap);

                    ivBatsy.setVisibility(View.VISIBLE);
                    ivBatsy.startAnimation(anim_batfly);
                    modiComplete.setRotation(45);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivBatsy.clearAnimation();
                            ivBatsy.setVisibility(View.GONE);
                            modiComplete.setRotation(0);
                            StartBG();

                        }
                    }, 1500);
                    break;

                }

                // Hulk effect on a roll of 1. The hulk smash and the container's smash animation
                // run for 1500 ms, then the reset hides the hulk and triggers BlastEffect.
                case 8: {

                    DisableClicks();
                    PauseBGM();

                    soundPlayer.playHulk();

                    head.setImageResource(R.drawable.md);

                    ivHulk.setVisibility(View.VISIBLE);
                    ivHulk.startAnimation(anim_smash);
                    // The blast image is tinted red here but is only shown later by BlastEffect.
                    // That method's end listener clears the tint, so the roll-2 hulk blast appears
                    // untinted.
                    ivBlast.setColorFilter(ContextCompat.getColor(this, R.color.colorRed), PorterDuff.Mode.MULTIPLY);

                    modiComplete.startAnimation(anim_smashonmodi);

                    head.clearAnimation();
                    head.setRotation(-30);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivHulk.clearAnimation();
                            ivHulk.setVisibility(View.GONE);
                            modiComplete.setRotation(0);
                            // BlastEffect runs inside the reset, so the blast and shake start 1500
                            // ms after the tap, once the hulk is hidden.
                            BlastEffect();

                            StartBG();
                        }
                    }, 1500);

                    break;

                }


                default:
                    break;
            }

        } else {

            // Roll of 2. Same item order as above, but with the mdtounge face for hand and bat,
            // different angles, and the alternate sound methods for shoe, needle, car and batsy.
            switch (action) {

                // Hand slap on a roll of 2. The pow image is shown, and the head is tilted -20
                // degrees with the mdtounge image.
                case 1: {

                    soundPlayer.playSlapSound();
                    ivPow.setVisibility(View.VISIBLE);

                    head.setRotation(-20);
                    head.setImageResource(R.drawable.mdtounge);

                    ivPow.setVisibility(View.VISIBLE);

                    headShoeAndSlap.setImageResource(R.drawable.ic_hold);
                    headShoeAndSlap.setVisibility(View.VISIBLE);
                    headShoeAndSlap.startAnimation(anim_hand);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            headShoeAndSlap.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);

                    break;

                }


                // Bat hit on a roll of 2, with the bat overlay at 0 degrees instead of 30.
                case 2: {

                    soundPlayer.playBatHitSound();
                    ivPow.setVisibility(View.VISIBLE);

                    head.setImageResource(R.drawable.mdtounge);

                    bodyBatAndWhip.setImageResource(R.drawable.ic_cricket_bat);
                    bodyBatAndWhip.setRotation(0);
                    bodyBatAndWhip.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            bodyBatAndWhip.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);

                    break;

                }


                // Shoe hit on a roll of 2. The pow image is hidden and playShoeSound1 is used, the
                // reverse of the roll-1 shoe.
                case 3: {

                    soundPlayer.playShoeSound1();
                    head.setRotation(50);
                    head.setImageResource(R.drawable.faceer);
                    ivPow.setVisibility(View.INVISIBLE);

                    headShoeAndSlap.setImageResource(R.drawable.ic_boots);
                    headShoeAndSlap.setVisibility(View.VISIBLE);
                    headShoeAndSlap.startAnimation(anim_shoe);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            headShoeAndSlap.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);

                    break;

                }

                case 4: {

                    soundPlayer.playWhipSound();
                    ivPow.setVisibility(View.VISIBLE);

                    head.setRotation(30);

                    head.setImageResource(R.drawable.md);

                    bodyBatAndWhip.setImageResource(R.drawable.ic_whip);
                    bodyBatAndWhip.setRotation(60);
                    bodyBatAndWhip.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            head.startAnimation(animRotate);
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            bodyBatAndWhip.setVisibility(View.GONE);

                            EnableClicks();
                            StartBG();
                        }
                    }, 500);

                    break;

                }

                // Needle effect on a roll of 2. It matches roll 1 in timing and tint but plays
                // playTomNeedle1 and shows no textViewWah.
                case 5: {

                    DisableClicks();
                    PauseBGM();

                    soundPlayer.playTomNeedle1();

                    head.clearAnimation();
                    head.setImageResource(R.drawable.modi);
                    head.setColorFilter(ContextCompat.getColor(this, R.color.colorRed), PorterDuff.Mode.MULTIPLY);

                    imageViewFork.setVisibility(View.VISIBLE);
                    imageViewFork.startAnimation(anim_fork);

                    modiComplete.startAnimation(anim_needle);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);

                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            imageViewFork.setVisibility(View.GONE);

                            StartBG();


                        }
                    }, 5500);

                    break;

                }
                case 6: {

                    DisableClicks();
                    PauseBGM();
                    soundPlayer.playCarHitSound1();

                    ivPow.setVisibility(View.VISIBLE);
                    head.setImageResource(R.drawable.md);

                    ivCar1.startAnimation(animHorizontalMotionCarr);
                    ivCar1.setVisibility(View.VISIBLE);

                    modiComplete.startAnimation(anim_carhit);
                    modiComplete.setRotation(-45);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivCar1.clearAnimation();
                            ivCar1.setVisibility(View.GONE);
                            modiComplete.setRotation(0);

                            StartBG();


                        }
                    }, 1500);

                    break;

                }

                case 7: {

                    DisableClicks();
                    PauseBGM();
                    soundPlayer.playBatman1();

                    head.setImageResource(R.drawable.md);

                    modiComplete.startAnimation(animHorizontalMotionBatSlap);

                    ivBatsy.setVisibility(View.VISIBLE);
                    ivBatsy.startAnimation(anim_batfly);
                    modiComplete.setRotation(45);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivBatsy.clearAnimation();
                            ivBatsy.setVisibility(View.GONE);
                            modiComplete.setRotation(0);
                            StartBG();

                        }
                    }, 1500);
                    break;

                }

                // Hulk effect on a roll of 2. ivBlast gets no red tint here, so the blast shows in
                // its own colors.
                case 8: {

                    DisableClicks();
                    PauseBGM();

                    soundPlayer.playHulk();

                    head.setImageResource(R.drawable.md);

                    ivHulk.setVisibility(View.VISIBLE);
                    ivHulk.startAnimation(anim_smash);

                    modiComplete.startAnimation(anim_smashonmodi);

                    head.clearAnimation();
                    head.setRotation(-30);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            modiComplete.clearAnimation();

                            head.startAnimation(animRotate);
                            head.clearColorFilter();
                            head.setRotation(0);
                            head.setImageResource(R.drawable.modi);
                            ivPow.setVisibility(View.GONE);
                            Glide.with(getApplicationContext()).asGif().load(R.drawable.gifff).into(body);
                            modiComplete.startAnimation(anim_dance);
                            EnableClicks();

                            ivHulk.clearAnimation();
                            ivHulk.setVisibility(View.GONE);
                            modiComplete.setRotation(0);
                            BlastEffect();

                            StartBG();
                        }
                    }, 1500);

                    break;

                }

                default:
                    break;
            }


        }


    }

    /**
     * Only acts while the track is playing; if music is already stopped, mp is left untouched.
     */
    private void PauseBGM() {

        if (mp.isPlaying()) {

            if (mp != null) {
                mp.pause();
                mp.release();
                // Swapping in a new player after the release means the next StartBG starts the
                // track from the beginning rather than resuming where it stopped.
                mp = MediaPlayer.create(getApplicationContext(), R.raw.bgcuttt);
            }

        }
    }

    private void StartBG() {

        // An effect that ends after the app has left the screen leaves the music to onResume.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        // setLooping is applied after start and takes effect for the current playback. Any
        // exception, such as a null player, is only printed.
        try {
            mp.start();
            mp.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the blast image and shakes the whole layout, the buildings and the road at once.
     * anim_shake is one Animation instance started on two views.
     */
    private void BlastEffect() {

        ivBlast.setVisibility(View.VISIBLE);
        ivBlast.startAnimation(anim_smashh);

        constraintLayout.startAnimation(anim_smashhh);
        linearLayoutBuildings.startAnimation(anim_shake);
        roadLayout.startAnimation(anim_shake);

        // setAnimationListener replaces any earlier listener on anim_smashh, so repeated blasts do
        // not stack listeners. It is set before the animation's first frame is drawn, so its end
        // callback still fires.
        anim_smashh.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Hides the blast once its animation ends and removes the red tint a roll-1 hulk
                // effect set.
                ivBlast.setVisibility(View.GONE);
                ivBlast.clearColorFilter();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Re-allows taps on the character after an effect's reset.
     */
    private void EnableClicks() {
        modiComplete.setClickable(true);
    }

    /**
     * Blocks taps on the character during effects 5 to 8. A view that is not clickable does not
     * deliver onClick.
     */
    private void DisableClicks() {
        modiComplete.setClickable(false);
    }

    /**
     * Slides the panel in from the right. Deltas are in pixels relative to the final position, so
     * a 200 px wide panel starts 210 px to the right and moves to 0 over 300 ms. The panel and its
     * background run the same Animation object so they move together.
     */
    public void slideLeft(View view) {
        // Made visible before the animation starts, because an INVISIBLE or GONE view draws
        // nothing while animating.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                view.getWidth() + 10,                 // fromXDelta
                0,                 // toXDelta
                0,  // fromYDelta
                0); // toYDelta
        animate.setDuration(300);
        // setFillAfter keeps the end transform after the 300 ms, which is 0 here, so the panel
        // rests at its layout position.
        animate.setFillAfter(true);
        view.startAnimation(animate);

        imageViewBgForItems.setVisibility(View.VISIBLE);
        imageViewBgForItems.startAnimation(animate);
    }

    /**
     * Slides the panel out to the right by its width plus 10 px over 300 ms, using the same
     * shared-animation scheme as slideLeft. Both views are set to GONE in this same call.
     */
    public void slideRight(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                view.getWidth() + 10,                 // toXDelta
                0,  // fromYDelta
                0); // toYDelta
        animate.setDuration(300);
        animate.setFillAfter(true);
        view.startAnimation(animate);

        imageViewBgForItems.startAnimation(animate);
        imageViewBgForItems.setVisibility(View.GONE);

        view.setVisibility(View.GONE);
    }

    /**
     * Fills a fresh MemoryInfo from the system. Its lowMemory flag is the system's own judgement
     * that available memory is at or below its low threshold.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Starts the four looping scene animations: the dance on the container, the sway on the head,
     * and the cloud and bird motions. The container gets a hardware layer while the scene runs,
     * which stoppingAnimations switches back to none.
     */
    private void startingAnimations() {

        modiComplete.startAnimation(anim_dance);
        head.startAnimation(animRotate);
        linearLayoutClouds.startAnimation(animhorizontalMotionClouds);
        ivBirds.startAnimation(animhorizontalMotionBirds);

        modiComplete.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    }

    /**
     * Cancels the Animation objects themselves rather than clearing views. The same instances are
     * started again by startingAnimations in onResume.
     */
    private void stoppingAnimations() {
        anim_dance.cancel();
        animRotate.cancel();
        animhorizontalMotionClouds.cancel();
        animhorizontalMotionBirds.cancel();

        modiComplete.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Looks up every view, hides the effect props until an effect shows them, sets up the item
     * button, starts the body GIF and creates the music player. It runs once from onCreate.
     */
    private void initializingViews() {
        modiComplete = findViewById(R.id.modi_complete);
        head = findViewById(R.id.head);
        body = findViewById(R.id.body);

        ivPow = findViewById(R.id.iv_pow);
        linearLayoutClouds = findViewById(R.id.linear_layout_clouds);
        ivBirds = findViewById(R.id.iv_birds);

        ivCar1 = findViewById(R.id.image_view_car1);
        ivCar1.setVisibility(View.GONE);

        ivBatsy = findViewById(R.id.image_view_batsy);
        ivBatsy.setVisibility(View.GONE);

        ivHulk = findViewById(R.id.image_view_hulk);
        ivHulk.setVisibility(View.GONE);

        floatingActionButtonSelect = findViewById(R.id.float_button_select);
        // Color.parseColor takes a #RRGGBB string; "#4CAF50" gives an opaque color for the
        // button's ripple.
        floatingActionButtonSelect.setRippleColor(Color.parseColor("#4CAF50"));
        // -30 degrees is the same tilt the hand entry sets, matching the initial action of 1.
        floatingActionButtonSelect.setRotation(-30);

        linearLayoutItems = findViewById(R.id.linear_layout_items);

        linearLayoutBuildings = findViewById(R.id.linear_layout_building);
        roadLayout = findViewById(R.id.road_layout);

        imageViewHand = findViewById(R.id.imageView_hand);
        imageViewBat = findViewById(R.id.imageView_bat);
        imageViewShoe = findViewById(R.id.imageView_shoe);
        imageViewWhip = findViewById(R.id.imageView_whip);
        imageViewPin = findViewById(R.id.imageView_pin);
        imageViewMehran = findViewById(R.id.imageView_mehran);
        imageViewBatsy = findViewById(R.id.imageView_batsy);
        imageViewHulk = findViewById(R.id.imageView_hulk);

        // The first GIF load is tied to the activity through with(this). The effect resets load
        // into body through the application context instead.
        Glide.with(this).asGif().load(R.drawable.gifff).into(body);

        textViewWah = findViewById(R.id.textViewWah);
        textViewWah.setVisibility(View.GONE);

        ivBlast = findViewById(R.id.image_view_blast);
        ivBlast.setVisibility(View.GONE);

        constraintLayout = findViewById(R.id.constraint_layout);

        // Created here but not started. onResume starts it, so on first launch the music begins
        // only after onCreate finishes.
        mp = MediaPlayer.create(this, R.raw.bgcuttt); // static method that does everything for you
        backButtonCount = 0;

        imageViewFork = findViewById(R.id.image_view_fork);
        imageViewFork.setVisibility(View.GONE);

        imageViewBgForItems = findViewById(R.id.image_view_bg_for_items);
        imageViewBgForItems.setVisibility(View.GONE);

        headShoeAndSlap = findViewById(R.id.head_shoe_and_slap);

        bodyBatAndWhip = findViewById(R.id.body_bat_and_whip);
    }

    /**
     * Each call inflates its own Animation instance. anim_bird and anim_dance load the same
     * resource but are separate objects with separate timing.
     */
    private void initializingAnimations() {

        animhorizontalMotionClouds = AnimationUtils.loadAnimation(this, R.anim.anim_horizontalmotion_clouds);
        animhorizontalMotionBirds = AnimationUtils.loadAnimation(this, R.anim.anim_horizontalmotionbirds);
        animHorizontalMotionCarr = AnimationUtils.loadAnimation(this, R.anim.anim_horizontalmotion_carr);
        animFlashOnce = AnimationUtils.loadAnimation(this, R.anim.anim_flash_once);
        animScareJump = AnimationUtils.loadAnimation(this, R.anim.anim_scare_jump);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        anim_float = AnimationUtils.loadAnimation(this, R.anim.anim_float);
        anim_vertical = AnimationUtils.loadAnimation(this, R.anim.anim_vertical);
        anim_bird = AnimationUtils.loadAnimation(this, R.anim.anim_dance);
        anim_revolve = AnimationUtils.loadAnimation(this, R.anim.anim_revolve);
        anim_dance = AnimationUtils.loadAnimation(this, R.anim.anim_dance);
        anim_slap = AnimationUtils.loadAnimation(this, R.anim.anim_slap);
        anim_needle = AnimationUtils.loadAnimation(this, R.anim.anim_needle_effect);
        anim_carhit = AnimationUtils.loadAnimation(this, R.anim.anim_carhit);
        anim_modi_text = AnimationUtils.loadAnimation(this, R.anim.anim_modi_text);
        anim_smash = AnimationUtils.loadAnimation(this, R.anim.anim_smash);
        anim_smashh = AnimationUtils.loadAnimation(this, R.anim.anim_smashh);
        anim_smashhh = AnimationUtils.loadAnimation(this, R.anim.anim_smashhh);
        anim_shoe = AnimationUtils.loadAnimation(this, R.anim.anim_shoe);
        anim_hand = AnimationUtils.loadAnimation(this, R.anim.anim_hand);
        anim_shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
        anim_fork = AnimationUtils.loadAnimation(this, R.anim.anim_fork);
        anim_batfly = AnimationUtils.loadAnimation(this, R.anim.anim_batfly);
        anim_smashonmodi = AnimationUtils.loadAnimation(this, R.anim.anim_smashonmodi);
        animHorizontalMotionBatSlap = AnimationUtils.loadAnimation(this, R.anim.anim_horizontalmotion_bat_slap);
    }

}
