/*
 * Loads a fixed set of raw audio clips into one SoundPool when constructed, then plays them from
 * short methods, most of which start two clips together. Only the tomNeedle and hulk stream IDs
 * are kept, in fields that StopAll reads, so those are the only sounds StopAll can stop; every
 * other clip plays to its end.
 */
package com.zennerel.fulldanceanimation;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {

    private SoundPool soundPool;
    private int tomNeedle, carHit,dllay;
    private int wahModi;
    private int slapSound;
    private int punchSound, punching;
    private int screamSound;
    private int kidSound;
    private int whipSound;
    private int growlSound;
    private int batman, batman2;
    private int hulk;
    private int stopSound;
    /**
     * Stream IDs from the most recent play of tomNeedle and hulk; each new play overwrites them,
     * so only the latest such stream can be stopped.
     */
    private int tomNeedleStream, hulkStream;


    public SoundPlayer(Context context){
        //SoundPool(maxStreams, streamType, srcQuality)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            SoundPool.Builder builder= new SoundPool.Builder();
            // At most three streams sound at once, and each pair method uses two, so calling two
            // pair methods back to back exceeds the limit and SoundPool stops the lowest-priority
            // stream.
            builder.setMaxStreams(3);

            soundPool = builder.build();
        }
        else {
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);
        }

        // load is asynchronous, so a play call made before a sample finishes loading plays
        // nothing. Each field gets a sound ID, not a stream ID; play returns the stream ID that
        // StopAll stops.
        growlSound = soundPool.load(context, R.raw.growl, 1);
        kidSound = soundPool.load(context, R.raw.kid, 1);

        punchSound = soundPool.load(context, R.raw.punch, 1);
        screamSound = soundPool.load(context, R.raw.scream, 1);
        slapSound = soundPool.load(context, R.raw.slap, 1);

        tomNeedle= soundPool.load(context, R.raw.tom, 1);
        wahModi = soundPool.load(context, R.raw.wahmodi, 1);

        whipSound = soundPool.load(context, R.raw.whip, 1);

        batman = soundPool.load(context, R.raw.iambatman, 1);
        batman2 = soundPool.load(context, R.raw.iambat, 1);
        punching = soundPool.load(context, R.raw.punching, 1);

        carHit = soundPool.load(context, R.raw.carhit, 1);
        dllay = soundPool.load(context, R.raw.dllay, 1);

        hulk = soundPool.load(context, R.raw.hulk, 1);

    }


    /**
     * Stops only the two recorded streams, and stops nothing until playTomNeedle, playTomNeedle1
     * or playHulk has run.
     */
    public void StopAll(){
        soundPool.stop(tomNeedleStream);
        soundPool.stop(hulkStream);
    }

    public void playTomNeedle(){
        // The play arguments are left and right volume 1, priority 1, loop 0 (play once) and rate
        // 1 (normal speed).
        tomNeedleStream = soundPool.play(tomNeedle, 1, 1, 1, 0, 1);
        soundPool.play(wahModi, 1, 1, 1, 0, 1);
    }

    /**
     * Same as playTomNeedle but without the wahModi clip.
     */
    public void playTomNeedle1(){ tomNeedleStream = soundPool.play(tomNeedle, 1, 1, 1, 0, 1);

    }

    public void playSlapSound(){
        soundPool.play(slapSound, 1, 1, 1, 0, 1);
        soundPool.play(punchSound, 1, 1, 1, 0, 1);

    }

    public void playShoeSound(){soundPool.play(punchSound, 1, 1, 1, 0, 1);
        soundPool.play(screamSound, 1, 1, 1, 0, 1);

    }

    public void playShoeSound1(){soundPool.play(screamSound, 1, 1, 1, 0, 1);
        soundPool.play(punching, 1, 1, 1, 0, 1);

    }


    public void playBatHitSound(){soundPool.play(punching, 1, 1, 1, 0, 1);
        soundPool.play(growlSound, 1, 1, 1, 0, 1);
    }

    public void playCarHitSound(){ soundPool.play(carHit, 1, 1, 1, 0, 1);
        soundPool.play(growlSound, 1, 1, 1, 0, 1);
    }

    public void playCarHitSound1(){ soundPool.play(carHit, 1, 1, 1, 0, 1);
        soundPool.play(dllay, 1, 1, 1, 0, 1);
    }

    public void playWhipSound(){ soundPool.play(whipSound, 1, 1, 1, 0, 1);
        soundPool.play(kidSound, 1, 1, 1, 0, 1);
    }

    public void playBatman(){ soundPool.play(batman, 1, 1, 1, 0, 1);
        // The slap plays at half volume with priority 2, so it outranks the priority-1 streams
        // when the stream limit is reached.
        soundPool.play(slapSound, 0.5f, 0.5f, 2, 0, 1);
    }

    public void playBatman1(){ soundPool.play(batman2, 1, 1, 1, 0, 1);
        soundPool.play(punching, 1, 1, 1, 0, 1);
    }

    public void playHulk(){ hulkStream = soundPool.play(hulk, 1, 1, 1, 0, 1);

    }

}
