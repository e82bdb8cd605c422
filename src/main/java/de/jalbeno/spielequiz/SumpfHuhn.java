/*
 * Runs a timed shooting round in a landscape, full-screen activity. Four image views fly across
 * the screen on ObjectAnimator passes with random size, speed and height; tapping one adds its
 * size-based points to a score kept as text in a TextView, uses one of five shots, and drops it
 * with a fall animation before it flies again. Taps that no view takes reach onTouchEvent, and
 * each costs points and a shot; the reload view refills the shots to five. startgame resets the
 * round, launches the four flight loops and calls the countdown runnable, which ticks once a
 * second on the shared Handler and at zero sets blockall, stops the animations and shows the
 * result with the start and exit buttons. Per-target killed and blocked flags link the click, down
 * and fly methods, and blockall stops every relaunch once the round is over.
 */
package de.jalbeno.spielequiz;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * All game state lives in fields of this activity and is only touched from the main thread: click
 * listeners, animator callbacks and the Handler's posted runnable all run there.
 */
public class SumpfHuhn extends Activity {
    /**
     * True outside a running round: startgame clears it before launching the flights, and the
     * countdown sets it again at zero. The fly and down methods and onTouchEvent do nothing while
     * it is set, and that is what stops the four flight loops from relaunching once a round is
     * over.
     */
    Boolean blockall = true;
    /**
     * Shots left. Each scoring hit and each miss lowers it by one, while the reload view and
     * startgame put it back to 5. The hit and miss handlers only act while it is above 0, so they
     * never take it below zero.
     */
    Integer bulletten = 5;
    /**
     * Set by a target's click handler on a scoring hit and cleared when its fall ends or its
     * flight ends unhit. While it is set, more taps on that view neither score nor spend a shot.
     */
    Boolean huhnonekilled = false;
    Boolean huhntwokilled = false;
    Boolean huhnthreekilled = false;
    Boolean huhnfourkilled = false;
    /**
     * Set together with the matching killed flag on a hit and cleared only when the fall ends.
     * ObjectAnimator.cancel() also calls onAnimationEnd, so while this flag is set the flight
     * listener skips its relaunch and only the fall's end listener starts the next pass.
     */
    Boolean huhnoneblocked = false;
    Boolean huhntwoblocked = false;
    Boolean huhnthreeblocked = false;
    Boolean huhnfourblocked = false;
    /**
     * Created with the activity on the main thread, so the countdown runnable posted to it runs on
     * the UI thread and may change views directly.
     */
    Handler handler = new Handler();
    /**
     * Remaining round time in seconds, counted down by the countdown runnable.
     */
    Integer secondsLeft = 60;
    /**
     * Value of a hit on each target for its current pass, set from the target's size by its fly
     * method and added to the score text by its click handler.
     */
    Integer huhnonepoints = 0;
    Integer huhntwopoints = 0;
    Integer huhnthreepoints = 0;
    Integer huhnfourpoints = 0;

    /**
     * One MediaPlayer shared by the shot and reload sounds. Every play site releases the previous
     * player before creating a new one, so at most one player is held at a time.
     */
    MediaPlayer reload;
    /**
     * Set by the matching fly method, so these stay null until the first round has started.
     */
    ImageView img_animation;
    ImageView img_animationtwo;
    ImageView img_animationthree;
    ImageView img_animationfour;
    /**
     * Set by the matching down method on the first hit only. While one is still null, the
     * clearAnimation call on it in the flight end listener throws, and the empty catch skips it.
     */
    ImageView img_animationdown;
    ImageView img_animationdowntwo;
    ImageView img_animationdownthree;
    ImageView img_animationdownfour;
    /**
     * Frame animations read back from the views' backgrounds. The sprite resources must be
     * AnimationDrawables, or the cast in the fly methods throws ClassCastException.
     */
    AnimationDrawable loadingAnim;
    AnimationDrawable loadingAnimtwo;
    AnimationDrawable loadingAnimthree;
    AnimationDrawable loadingAnimfour;
    /**
     * The current flight animator of each target, replaced on every pass. Down methods and the
     * round end cancel it, and cancelling leaves translationX at the value it had reached.
     */
    ObjectAnimator objectAnimatorfour;
    ObjectAnimator objectAnimatorone;
    ObjectAnimator objectAnimatorthree;
    ObjectAnimator objectAnimatortwo;

    /**
     * Fixes landscape, full-screen and keep-screen-on before inflating the layout, then only wires
     * listeners; nothing moves until the start button calls startgame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sumpf_huhn);

        // Hit handler for the first target. clearAnimation runs before the guard, so any tap stops
        // a running view animation on it; the score, sprite change, shot and fall only follow with
        // a shot left and the target not already hit.
        ImageView khuhnone = (ImageView) findViewById(R.id.huhn);
        khuhnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_animation.clearAnimation();
                if (bulletten > 0 && !huhnonekilled) {
                    // Both flags are set before downhuhndown cancels the flight, so the
                    // onAnimationEnd that the cancel triggers sees the blocked flag and doesn't
                    // start a new pass.
                    huhnonekilled = true;
                    huhnoneblocked = true;

                    // The score exists only as this TextView's text: it is parsed, added to and
                    // written back, so the text must stay an integer string. Example: text "40"
                    // and a 60-point hit gives "100".
                    TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                    Integer score = Integer.valueOf(khpoints.getText().toString());
                    khpoints.setText(String.valueOf(score + huhnonepoints));

                    ImageView khuhnone = (ImageView) findViewById(R.id.huhn);
                    khuhnone.setBackgroundResource(R.drawable.sumpfhplatt);
                    // Both branches spend the shot, update the icons and start the fall; the sound
                    // branch also replaces the shared player with a new shoot sound.
                    if (SplashScreen.isSoundOn == 1) {
                        if (reload != null) {
                            reload.release();
                            reload = null;
                        }
                        reload = MediaPlayer.create(SumpfHuhn.this, R.raw.shoot);
                        reload.start();
                        reload.setLooping(false);
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndown();
                    } else {
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndown();
                    }
                }
            }
        });

        // Same handler for the second target, with its own flags, points and sprite.
        ImageView khuhntwo = (ImageView) findViewById(R.id.huhntwo);
        khuhntwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_animationtwo.clearAnimation();
                if (bulletten > 0 && !huhntwokilled) {
                    huhntwokilled = true;
                    huhntwoblocked = true;

                    TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                    Integer score = Integer.valueOf(khpoints.getText().toString());
                    khpoints.setText(String.valueOf(score + huhntwopoints));

                    ImageView khuhntwo = (ImageView) findViewById(R.id.huhntwo);
                    khuhntwo.setBackgroundResource(R.drawable.sumpfhrplatt);
                    if (SplashScreen.isSoundOn == 1) {
                        if (reload != null) {
                            reload.release();
                            reload = null;
                        }
                        reload = MediaPlayer.create(SumpfHuhn.this, R.raw.shoot);
                        reload.start();
                        reload.setLooping(false);
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndowntwo();
                    } else {
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndowntwo();
                    }
                }
            }
        });

        // Same handler for the third target.
        ImageView khuhnthree = (ImageView) findViewById(R.id.huhnthree);
        khuhnthree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_animationthree.clearAnimation();
                if (bulletten > 0 && !huhnthreekilled) {
                    huhnthreekilled = true;
                    huhnthreeblocked = true;

                    TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                    Integer score = Integer.valueOf(khpoints.getText().toString());
                    khpoints.setText(String.valueOf(score + huhnthreepoints));

                    ImageView khuhnthree = (ImageView) findViewById(R.id.huhnthree);
                    khuhnthree.setBackgroundResource(R.drawable.sumpfhrplatt);
                    if (SplashScreen.isSoundOn == 1) {
                        if (reload != null) {
                            reload.release();
                            reload = null;
                        }
                        reload = MediaPlayer.create(SumpfHuhn.this, R.raw.shoot);
                        reload.start();
                        reload.setLooping(false);
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndownthree();
                    } else {
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndownthree();
                    }
                }
            }
        });

        // Same handler for the fourth target; the two flags are set in the other order, which has
        // no effect because both are set before the fall begins.
        ImageView khuhnfour = (ImageView) findViewById(R.id.huhnfour);
        khuhnfour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_animationfour.clearAnimation();
                if (bulletten > 0 && !huhnfourkilled) {
                    huhnfourblocked = true;
                    huhnfourkilled = true;

                    TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                    Integer score = Integer.valueOf(khpoints.getText().toString());
                    khpoints.setText(String.valueOf(score + huhnfourpoints));

                    ImageView khuhnfour = (ImageView) findViewById(R.id.huhnfour);
                    khuhnfour.setBackgroundResource(R.drawable.sumpfhrplatt);

                    if (SplashScreen.isSoundOn == 1) {
                        if (reload != null) {
                            reload.release();
                            reload = null;
                        }
                        reload = MediaPlayer.create(SumpfHuhn.this, R.raw.shoot);
                        reload.start();
                        reload.setLooping(false);
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndownfour();
                    } else {
                        bulletten--;
                        bullettencounter(bulletten);
                        downhuhndownfour();
                    }
                }
            }
        });

        // Refills to five at any time, even with shots left, and hides the reload hint; with sound
        // on it also plays the reload sound. It doesn't check blockall, so it acts between rounds
        // as well.
        ImageView reloadbutton = (ImageView) findViewById(R.id.reloadme);
        reloadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView reloader = (TextView) findViewById(R.id.reloadtxt);
                reloader.setVisibility(View.INVISIBLE);
                if (SplashScreen.isSoundOn == 1) {
                    bulletten = 5;
                    bullettencounter(bulletten);
                    if (reload != null) {
                        reload.release();
                        reload = null;
                    }
                    reload = MediaPlayer.create(SumpfHuhn.this, R.raw.reload);
                    reload.start();
                    reload.setLooping(false);
                } else {
                    bulletten = 5;
                    bullettencounter(bulletten);
                }
            }
        });

        // Leaves to ComputerDetailed with CLEAR_TOP and CLEAR_TASK and finishes this activity.
        Button returndesktop = (Button) findViewById(R.id.endgame);
        returndesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ComputerDetailed.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
        });

        // Same exit as the endgame button.
        ImageButton returndesktopnow = (ImageButton) findViewById(R.id.bossbutton);
        returndesktopnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ComputerDetailed.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // startgame is the only place a round begins; a finished round is replayed through this
        // button, which the countdown shows again at zero.
        Button startsumpfhuhn = (Button) findViewById(R.id.startsumpfhuhn);
        startsumpfhuhn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startgame();
            }
        });

    }

    /**
     * Resets the round and the on-screen display, then starts the four flight loops and the
     * countdown. blockall has to be false before the fly calls, because each fly method returns at
     * once while it is set.
     */
    public void startgame() {
        blockall = false;
        secondsLeft = 60;
        bulletten = 5;

        Button returndesktop = (Button) findViewById(R.id.endgame);
        Button startthegame = (Button) findViewById(R.id.startsumpfhuhn);

        ImageView bullet1 = (ImageView) findViewById(R.id.bullet1);
        ImageView bullet2 = (ImageView) findViewById(R.id.bullet2);
        ImageView bullet3 = (ImageView) findViewById(R.id.bullet3);
        ImageView bullet4 = (ImageView) findViewById(R.id.bullet4);
        ImageView bullet5 = (ImageView) findViewById(R.id.bullet5);
        // bullet6 is the reload view, hidden because the round starts with all five shots.
        ImageView bullet6 = (ImageView) findViewById(R.id.reloadme);

        TextView labelandpoints1 = (TextView) findViewById(R.id.pointslabel);
        TextView labelandpoints2 = (TextView) findViewById(R.id.timelabel);
        TextView labelandpoints3 = (TextView) findViewById(R.id.sumpfpoints);
        TextView labelandpoints4 = (TextView) findViewById(R.id.timesdown);

        bullet1.setVisibility(View.VISIBLE);
        bullet2.setVisibility(View.VISIBLE);
        bullet3.setVisibility(View.VISIBLE);
        bullet4.setVisibility(View.VISIBLE);
        bullet5.setVisibility(View.VISIBLE);
        bullet6.setVisibility(View.INVISIBLE);
        labelandpoints1.setVisibility(View.VISIBLE);
        labelandpoints2.setVisibility(View.VISIBLE);
        labelandpoints3.setVisibility(View.VISIBLE);
        labelandpoints4.setVisibility(View.VISIBLE);
        returndesktop.setVisibility(View.INVISIBLE);
        startthegame.setVisibility(View.INVISIBLE);

        // The previous round's result text is removed from the layout and emptied.
        TextView allpoints = (TextView) findViewById(R.id.allpoints);
        allpoints.setVisibility(View.GONE);
        allpoints.setText("");

        labelandpoints3.setText("0");
        ImageView logo = (ImageView) findViewById(R.id.sumpfhahnbasket);
        logo.setVisibility(View.INVISIBLE);

        // Each call starts an independent loop: a pass's end listener, or its fall's end listener
        // after a hit, calls the same fly method again, so the four targets keep cycling until
        // blockall is set.
        flyhuhnfly();
        flyhuhnflytwo();
        flyhuhnflythree();
        flyhuhnflyfour();
        countdown.run();
    }

    /**
     * One flight pass for the first target: picks a random size, duration and height, derives the
     * hit value from the size, and animates translationX from -500 to 2000, left to right. Its end
     * listener starts the next pass unless the target was hit.
     */
    public void flyhuhnfly() {
        if (!blockall) {
            Random random = new Random();
            // size is 180 to 399 px, duration 2000 to 19999 ms and yPos 10 to 549 px.
            int size = (random.nextInt(220) + 180);
            int duration = (new Random().nextInt(18000) + 2000);
            int yPos = new Random().nextInt(540) + 10;
            ImageView huhnone = (ImageView) findViewById(R.id.huhn);
            huhnone.setVisibility(View.VISIBLE);
            final ImageView loadImage = (ImageView) findViewById(R.id.huhn);
            ViewGroup.LayoutParams params = loadImage.getLayoutParams();
            params.width = size;
            params.height = size;
            loadImage.setLayoutParams(params);

            // Smaller targets are worth more: 180–219 gives 100, 220–299 gives 60, 300–349 gives
            // 30, 350–399 gives 10. The ranges don't overlap and cover every possible size, so
            // exactly one branch sets the value. Example: nextInt returns 45, size is 225, the hit
            // is worth 60.
            if (size >= 180 && size < 220) {
                huhnonepoints = 100;
            }

            if (size >= 220 && size < 300) {
                huhnonepoints = 60;
            }

            if (size >= 300 && size < 350) {
                huhnonepoints = 30;
            }

            if (size >= 350) {
                huhnonepoints = 10;
            }

            loadImage.setY(yPos);
            // The background is set before being read back, because the cast below needs the
            // AnimationDrawable of this resource.
            loadImage.setBackgroundResource(R.drawable.sumpfflier);
            loadingAnim = (AnimationDrawable) loadImage.getBackground();
            img_animation = (ImageView) findViewById(R.id.huhn);

            // Every pass covers the same 2500 px, so the random duration sets the speed. Example:
            // 5000 ms gives 0.5 px per ms, and 20000 ms is four times slower.
            objectAnimatorone = ObjectAnimator.ofFloat(loadImage, "translationX", -500f, 2000f);
            objectAnimatorone.setDuration(duration);
            objectAnimatorone.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only an unhit target relaunches here and has its killed flag cleared; for a
                    // hit one the down method cancelled this flight, and the relaunch comes from
                    // the fall's end listener instead.
                    if (!huhnoneblocked) {
                        try {
                            img_animation.clearAnimation();
                            img_animationdown.clearAnimation();
                        } catch (Exception e) {
                        }
                        huhnonekilled = false;
                        flyhuhnfly();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimatorone.start();
            // The frame animation is started only after loadingAnim has been replaced for this
            // pass.
            starta();
        }
    }

    /**
     * Same pass for the second target, with the reverse sprite, flying right to left from 2000 to
     * -500.
     */
    public void flyhuhnflytwo() {
        if (!blockall) {
            Random random = new Random();
            int size = (random.nextInt(220) + 180);
            int duration = (new Random().nextInt(18000) + 2000);
            int yPos = new Random().nextInt(540) + 10;
            ImageView huhntwo = (ImageView) findViewById(R.id.huhntwo);
            huhntwo.setVisibility(View.VISIBLE);
            final ImageView loadImagetwo = (ImageView) findViewById(R.id.huhntwo);
            // Unlike flyhuhnfly the sprite is set before sizing; what matters is that it comes
            // before the getBackground cast.
            loadImagetwo.setBackgroundResource(R.drawable.sumpfflierreverse);
            ViewGroup.LayoutParams paramstwo = loadImagetwo.getLayoutParams();
            paramstwo.width = size;
            paramstwo.height = size;
            loadImagetwo.setLayoutParams(paramstwo);

            if (size >= 180 && size < 220) {
                huhntwopoints = 100;
            }

            if (size >= 220 && size < 300) {
                huhntwopoints = 60;
            }

            if (size >= 300 && size < 350) {
                huhntwopoints = 30;
            }

            if (size >= 350) {
                huhntwopoints = 10;
            }

            loadImagetwo.setY(yPos);
            loadingAnimtwo = (AnimationDrawable) loadImagetwo.getBackground();
            img_animationtwo = (ImageView) findViewById(R.id.huhntwo);

            // Reversed start and end values make this target cross right to left.
            objectAnimatortwo = ObjectAnimator.ofFloat(loadImagetwo, "translationX", 2000f, -500f);
            objectAnimatortwo.setDuration(duration);
            objectAnimatortwo.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!huhntwoblocked) {
                        try {
                            img_animationtwo.clearAnimation();
                            img_animationdowntwo.clearAnimation();
                        } catch (Exception e) {
                        }
                        huhntwokilled = false;
                        flyhuhnflytwo();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimatortwo.start();
            startb();
        }
    }

    /**
     * Same pass for the third target, flying left to right like the first.
     */
    public void flyhuhnflythree() {
        if (!blockall) {
            Random random = new Random();
            int size = (random.nextInt(220) + 180);
            int duration = (new Random().nextInt(18000) + 2000);
            int yPos = new Random().nextInt(540) + 10;
            ImageView huhnthree = (ImageView) findViewById(R.id.huhnthree);
            huhnthree.setVisibility(View.VISIBLE);
            final ImageView loadImagethree = (ImageView) findViewById(R.id.huhnthree);
            loadImagethree.setBackgroundResource(R.drawable.sumpfflier);
            ViewGroup.LayoutParams paramsthree = loadImagethree.getLayoutParams();
            paramsthree.width = size;
            paramsthree.height = size;
            loadImagethree.setLayoutParams(paramsthree);

            if (size >= 180 && size < 220) {
                huhnthreepoints = 100;
            }

            if (size >= 220 && size < 300) {
                huhnthreepoints = 60;
            }

            if (size >= 300 && size < 350) {
                huhnthreepoints = 30;
            }

            if (size >= 350) {
                huhnthreepoints = 10;
            }

            loadImagethree.setY(yPos);
            loadingAnimthree = (AnimationDrawable) loadImagethree.getBackground();
            img_animationthree = (ImageView) findViewById(R.id.huhnthree);

            objectAnimatorthree = ObjectAnimator.ofFloat(loadImagethree, "translationX", -500f, 2000f);
            objectAnimatorthree.setDuration(duration);
            objectAnimatorthree.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!huhnthreeblocked) {
                        try {
                            img_animationthree.clearAnimation();
                            img_animationdownthree.clearAnimation();
                        } catch (Exception e) {
                        }
                        huhnthreekilled = false;
                        flyhuhnflythree();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimatorthree.start();
            startc();
        }
    }

    /**
     * Same pass for the fourth target, flying right to left like the second.
     */
    public void flyhuhnflyfour() {
        if (!blockall) {
            Random random = new Random();
            int size = (random.nextInt(220) + 180);
            int duration = (new Random().nextInt(18000) + 2000);
            int yPos = new Random().nextInt(540) + 10;
            ImageView huhnfour = (ImageView) findViewById(R.id.huhnfour);
            huhnfour.setVisibility(View.VISIBLE);
            final ImageView loadImagefour = (ImageView) findViewById(R.id.huhnfour);
            loadImagefour.setBackgroundResource(R.drawable.sumpfflierreverse);
            ViewGroup.LayoutParams paramsfour = loadImagefour.getLayoutParams();
            paramsfour.width = size;
            paramsfour.height = size;
            loadImagefour.setLayoutParams(paramsfour);

            if (size >= 180 && size < 220) {
                huhnfourpoints = 100;
            }

            if (size >= 220 && size < 300) {
                huhnfourpoints = 60;
            }

            if (size >= 300 && size < 350) {
                huhnfourpoints = 30;
            }

            if (size >= 350) {
                huhnfourpoints = 10;
            }

            loadImagefour.setY(yPos);
            loadingAnimfour = (AnimationDrawable) loadImagefour.getBackground();
            img_animationfour = (ImageView) findViewById(R.id.huhnfour);

            objectAnimatorfour = ObjectAnimator.ofFloat(loadImagefour, "translationX", 2000f, -500f);
            objectAnimatorfour.setDuration(duration);
            objectAnimatorfour.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!huhnfourblocked) {
                        try {
                            img_animationfour.clearAnimation();
                            img_animationdownfour.clearAnimation();
                        } catch (Exception e) {
                        }
                        huhnfourkilled = false;
                        flyhuhnflyfour();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            objectAnimatorfour.start();
            startd();
        }
    }

    /**
     * Turns a hit into a fall: cancels the flight, then runs a view TranslateAnimation downward
     * over 3000 ms. The cancel leaves translationX where the target was hit, and the
     * TranslateAnimation only offsets the drawing from there, so the fall starts at the hit point.
     */
    public void downhuhndown() {
        if (!blockall) {
            objectAnimatorone.cancel();
            img_animationdown = (ImageView) findViewById(R.id.huhn);
            // The offset moves from (1, 1) to (2, 1500), a drop of 1499 px with 1 px of sideways
            // drift; the other three targets drop by 2999 px.
            TranslateAnimation animationdown = new TranslateAnimation(1f, 2f, 1f, 1500f);
            animationdown.setDuration(3000);
            img_animationdown.startAnimation(animationdown);
            // The listener is attached right after startAnimation; the animation only runs as
            // frames are drawn, so the listener is in place before it ends.
            animationdown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animationdown) {
                }

                @Override
                public void onAnimationRepeat(Animation animationdown) {
                }

                @Override
                public void onAnimationEnd(Animation animationdown) {
                    // The fall's end clears both flags and starts a new pass; flyhuhnfly returns
                    // at once if the round has ended meanwhile.
                    img_animationdown.clearAnimation();
                    huhnonekilled = false;
                    huhnoneblocked = false;
                    flyhuhnfly();
                }
            });
        }
    }

    /**
     * Same fall for the second target. Its end listener also cancels the flight animator again and
     * clears the flight view before the new pass.
     */
    public void downhuhndowntwo() {
        if (!blockall) {
            objectAnimatortwo.cancel();
            img_animationdowntwo = (ImageView) findViewById(R.id.huhntwo);
            TranslateAnimation animationdowntwo = new TranslateAnimation(1f, 2f, 1f, 3000f);
            animationdowntwo.setDuration(3000);
            img_animationdowntwo.startAnimation(animationdowntwo);
            animationdowntwo.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animationdowntwo) {
                }

                @Override
                public void onAnimationRepeat(Animation animationdowntwo) {
                }

                @Override
                public void onAnimationEnd(Animation animationdowntwo) {
                    objectAnimatortwo.cancel();
                    img_animationdowntwo.clearAnimation();
                    img_animationtwo.clearAnimation();
                    huhntwokilled = false;
                    huhntwoblocked = false;
                    flyhuhnflytwo();
                }
            });
        }
    }

    /**
     * Same fall for the third target.
     */
    public void downhuhndownthree() {
        if (!blockall) {
            objectAnimatorthree.cancel();
            img_animationdownthree = (ImageView) findViewById(R.id.huhnthree);
            TranslateAnimation animationdownthree = new TranslateAnimation(1f, 2f, 1f, 3000f);
            animationdownthree.setDuration(3000);
            img_animationdownthree.startAnimation(animationdownthree);
            animationdownthree.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animationdownthree) {
                }

                @Override
                public void onAnimationRepeat(Animation animationdownthree) {
                }

                @Override
                public void onAnimationEnd(Animation animationdownthree) {
                    objectAnimatorthree.cancel();
                    img_animationdownthree.clearAnimation();
                    img_animationthree.clearAnimation();
                    huhnthreekilled = false;
                    huhnthreeblocked = false;
                    flyhuhnflythree();
                }
            });
        }
    }

    /**
     * Same fall for the fourth target.
     */
    public void downhuhndownfour() {
        if (!blockall) {
            objectAnimatorfour.cancel();
            img_animationdownfour = (ImageView) findViewById(R.id.huhnfour);
            TranslateAnimation animationdownfour = new TranslateAnimation(1f, 2f, 1f, 3000f);
            animationdownfour.setDuration(3000);
            img_animationdownfour.startAnimation(animationdownfour);
            animationdownfour.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animationdownfour) {
                }

                @Override
                public void onAnimationRepeat(Animation animationdownfour) {
                }

                @Override
                public void onAnimationEnd(Animation animationdownfour) {
                    objectAnimatorfour.cancel();
                    img_animationdownfour.clearAnimation();
                    img_animationfour.clearAnimation();
                    huhnfourkilled = false;
                    huhnfourblocked = false;
                    flyhuhnflyfour();
                }
            });
        }
    }


    /**
     * Mirrors a shot count onto the five bullet icons: with n shots, icons 1 to n are visible. The
     * parameter shadows the field, so the clamp below changes only the local copy, and the local
     * reload ImageView shadows the MediaPlayer field. Counts above 5 match no branch and leave the
     * icons unchanged.
     */
    public void bullettencounter(Integer bulletten) {
        ImageView bulletone = (ImageView) findViewById(R.id.bullet1);
        ImageView bullettwo = (ImageView) findViewById(R.id.bullet2);
        ImageView bulletthree = (ImageView) findViewById(R.id.bullet3);
        ImageView bulletfour = (ImageView) findViewById(R.id.bullet4);
        ImageView bulletfive = (ImageView) findViewById(R.id.bullet5);
        ImageView reload = (ImageView) findViewById(R.id.reloadme);

        // A negative count is shown as empty.
        if (bulletten < 0) {
            bulletten = 0;
        }

        // No shots: all icons hidden, the reload hint and reload view shown. The other branches
        // don't hide the hint; the reload click does that.
        if (bulletten == 0) {
            TextView reloader = (TextView) findViewById(R.id.reloadtxt);
            reloader.setVisibility(View.VISIBLE);
            bulletone.setVisibility(View.INVISIBLE);
            bullettwo.setVisibility(View.INVISIBLE);
            bulletthree.setVisibility(View.INVISIBLE);
            bulletfour.setVisibility(View.INVISIBLE);
            bulletfive.setVisibility(View.INVISIBLE);
            reload.setVisibility(View.VISIBLE);
        }

        if (bulletten == 1) {
            bulletone.setVisibility(View.VISIBLE);
            bullettwo.setVisibility(View.INVISIBLE);
            bulletthree.setVisibility(View.INVISIBLE);
            bulletfour.setVisibility(View.INVISIBLE);
            bulletfive.setVisibility(View.INVISIBLE);
            reload.setVisibility(View.INVISIBLE);
        }

        if (bulletten == 2) {
            bulletone.setVisibility(View.VISIBLE);
            bullettwo.setVisibility(View.VISIBLE);
            bulletthree.setVisibility(View.INVISIBLE);
            bulletfour.setVisibility(View.INVISIBLE);
            bulletfive.setVisibility(View.INVISIBLE);
            reload.setVisibility(View.INVISIBLE);
        }

        // Example: a count of 3 shows bullet1 to bullet3 and hides bullet4, bullet5 and the reload
        // view.
        if (bulletten == 3) {
            bulletone.setVisibility(View.VISIBLE);
            bullettwo.setVisibility(View.VISIBLE);
            bulletthree.setVisibility(View.VISIBLE);
            bulletfour.setVisibility(View.INVISIBLE);
            bulletfive.setVisibility(View.INVISIBLE);
            reload.setVisibility(View.INVISIBLE);
        }

        if (bulletten == 4) {
            bulletone.setVisibility(View.VISIBLE);
            bullettwo.setVisibility(View.VISIBLE);
            bulletthree.setVisibility(View.VISIBLE);
            bulletfour.setVisibility(View.VISIBLE);
            bulletfive.setVisibility(View.INVISIBLE);
            reload.setVisibility(View.INVISIBLE);
        }

        if (bulletten == 5) {
            bulletone.setVisibility(View.VISIBLE);
            bullettwo.setVisibility(View.VISIBLE);
            bulletthree.setVisibility(View.VISIBLE);
            bulletfour.setVisibility(View.VISIBLE);
            bulletfive.setVisibility(View.VISIBLE);
            reload.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A touch reaches the activity only when no view consumed it. The targets take their own taps
     * through their click listeners, so an ACTION_DOWN arriving here counts as a miss. Only
     * ACTION_DOWN is handled, so a drag costs one shot, and every case returns super's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer-index bits so a down event matches ACTION_DOWN regardless of
        // pointer.
        int action = MotionEventCompat.getActionMasked(event);
        switch(action) {
            case (MotionEvent.ACTION_DOWN):
                if (!blockall) {
                    if (SplashScreen.isSoundOn == 1) {
                        // Both branches subtract the miss penalty and use a bullet; only the sound
                        // differs. The score may go below zero.
                        if (bulletten > 0) {
                            if (reload != null) {
                                reload.release();
                                reload = null;
                            }
                            reload = MediaPlayer.create(this, R.raw.shoot);
                            reload.start();
                            reload.setLooping(false);

                            // A missed shot costs 10 points
                            TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                            Integer score = Integer.valueOf(khpoints.getText().toString());
                            // Example: "30" becomes "20", and "0" becomes "-10".
                            khpoints.setText(String.valueOf(score - 10));
                            bulletten--;
                            bullettencounter(bulletten);

                            if (bulletten <= 0) {
                            }
                        }
                    } else {
                        // Sound off: the same penalty and shot without a player.
                        if (bulletten > 0) {
                            TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
                            Integer score = Integer.valueOf(khpoints.getText().toString());
                            khpoints.setText(String.valueOf(score - 10));
                            bulletten--;
                            bullettencounter(bulletten);
                        }
                    }
                }
                return super.onTouchEvent(event);
            default :
                return super.onTouchEvent(event);

        }
    }

    // Counts the round time down once per second and ends the round at zero
    Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // startgame() calls run() directly with secondsLeft at 60, so 59 is shown at once and the
            // count then drops every 1000 ms. The round ends on the tick after 0 is shown, 60
            // seconds after the start.
            if (secondsLeft.equals(0)) {
                // An exception thrown anywhere in these end-of-round steps is swallowed by the
                // empty catch, and the steps after it are skipped.
                try {
                    // blockall is set first, since cancelling the four animators below calls their
                    // onAnimationEnd, and the fly methods those listeners call must then return
                    // without starting a new pass.
                    blockall = true;
                    handler.removeCallbacksAndMessages(countdown);
                    TextView reloadt = (TextView) findViewById(R.id.reloadtxt);
                    reloadt.setVisibility(View.INVISIBLE);
                    // img_animationdown and its siblings are the same four views, and stay null for
                    // a chicken never hit, so clearing img_animation and its siblings covers both.
                    img_animationfour.clearAnimation();
                    img_animationthree.clearAnimation();
                    img_animationtwo.clearAnimation();
                    img_animation.clearAnimation();
                    objectAnimatorone.cancel();
                    objectAnimatortwo.cancel();
                    objectAnimatorthree.cancel();
                    objectAnimatorfour.cancel();

                    ImageView blendone = (ImageView) findViewById(R.id.huhn);
                    ImageView blendtwo = (ImageView) findViewById(R.id.huhntwo);
                    ImageView blendthree = (ImageView) findViewById(R.id.huhnthree);
                    ImageView blendfour = (ImageView) findViewById(R.id.huhnfour);

                    blendone.setVisibility(View.INVISIBLE);
                    blendtwo.setVisibility(View.INVISIBLE);
                    blendthree.setVisibility(View.INVISIBLE);
                    blendfour.setVisibility(View.INVISIBLE);
                    // Zero shots makes the target click handlers ignore taps until startgame
                    // refills.
                    bulletten = 0;

                    Button startthegame = (Button) findViewById(R.id.startsumpfhuhn);
                    Button returntodesk = (Button) findViewById(R.id.endgame);

                    ImageView bullet1 = (ImageView) findViewById(R.id.bullet1);
                    ImageView bullet2 = (ImageView) findViewById(R.id.bullet2);
                    ImageView bullet3 = (ImageView) findViewById(R.id.bullet3);
                    ImageView bullet4 = (ImageView) findViewById(R.id.bullet4);
                    ImageView bullet5 = (ImageView) findViewById(R.id.bullet5);
                    ImageView bullet6 = (ImageView) findViewById(R.id.reloadme);
                    ImageView logo = (ImageView) findViewById(R.id.sumpfhahnbasket);

                    TextView labelandpoints1 = (TextView) findViewById(R.id.pointslabel);
                    TextView labelandpoints2 = (TextView) findViewById(R.id.timelabel);
                    TextView labelandpoints3 = (TextView) findViewById(R.id.sumpfpoints);
                    TextView labelandpoints4 = (TextView) findViewById(R.id.timesdown);
                    TextView allpoints = (TextView) findViewById(R.id.allpoints);
                    allpoints.setVisibility(View.VISIBLE);

                    logo.setVisibility(View.VISIBLE);

                    labelandpoints1.setVisibility(View.INVISIBLE);
                    labelandpoints2.setVisibility(View.INVISIBLE);
                    labelandpoints3.setVisibility(View.INVISIBLE);
                    labelandpoints4.setVisibility(View.INVISIBLE);

                    bullet1.setVisibility(View.INVISIBLE);
                    bullet2.setVisibility(View.INVISIBLE);
                    bullet3.setVisibility(View.INVISIBLE);
                    bullet4.setVisibility(View.INVISIBLE);
                    bullet5.setVisibility(View.INVISIBLE);
                    bullet6.setVisibility(View.INVISIBLE);

                    blendone.setVisibility(View.GONE);
                    blendtwo.setVisibility(View.GONE);
                    blendthree.setVisibility(View.GONE);
                    blendfour.setVisibility(View.GONE);

                    findViewById(R.id.allpoints).setBackgroundColor(0x77762794);

                    // The result is whatever integer text the points label holds at this moment.
                    allpoints.setText("Deine Punkte: " + labelandpoints3.getText().toString());
                    startthegame.setVisibility(View.VISIBLE);
                    returntodesk.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }
            } else {
                // Not yet zero: count down by one, show it, and post the next tick 1000 ms later.
                secondsLeft--;
                TextView godown = (TextView) findViewById(R.id.timesdown);
                godown.setText(secondsLeft.toString());
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(countdown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player of the last sound is released with the screen.
        if (reload != null) {
            reload.release();
            reload = null;
        }
    }

    /**
     * Resets only the score text to "0", on every return to the foreground including the first
     * start; it doesn't post the countdown or restart the flights.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView khpoints = (TextView) findViewById(R.id.sumpfpoints);
        khpoints.setText("0");
    }

    /**
     * removeCallbacks takes the runnable itself, so it drops a tick that postDelayed has already
     * queued before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(countdown);
        finish();
    }

    /**
     * Called only at the end of the matching fly method, after the drawable field has been set for
     * the current pass.
     */
    public void starta() {
        loadingAnim.start();
    }

    public void startb() {
        loadingAnimtwo.start();
    }

    public void startc() {
        loadingAnimthree.start();
    }

    public void startd() {
        loadingAnimfour.start();
    }
}
