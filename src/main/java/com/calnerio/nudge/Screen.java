package com.calnerio.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An Activity that shows one game view. A loop on the main thread calls Step() and redraws the
 * view through Draw(Canvas); Start() runs once the view has its size, and again if it changes.
 * Touches go to onTouch, swipes to onSwipeLeft/Right/Up/Down and the back key to BackPressed.
 */
public class Screen extends Activity {

    /**
     * The next frame is posted after the work is done, so a frame really takes 16 ms plus the time
     * of Step.
     */
    static final int FRAME_MS = 16;
    /**
     * In dp, so a swipe covers the same physical distance on every screen density.
     */
    static final int SWIPE_DP = 25;

    public Activity activity;
    public float cameraX, cameraY;

    //Ads
    public InterstitialAd interstitial;
    public AdRequest adRequest;
    public boolean ShowingAd = false;
    public String BANNER_AD_UNIT_ID = "";
    /** While set, the banner is hidden, so it does not cover a round in play. */
    public boolean wait_dont_show_adbanner_now = false;

    private LinearLayout layout;
    private GameView view;
    private AdView banner;
    /**
     * The loop runs on the main looper, so Step, drawing and touches all run on one thread without
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false, debug = false;
    private float swipeX, swipeY;
    private long lastFrame;
    private final Paint debug_Paint = new Paint();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // An interstitial covers the game, so the game waits until it is closed.
            if (started && !ShowingAd) Step();
            // The view is redrawn even while Step is skipped. onDraw still leaves out Draw until
            // started is set.
            view.invalidate();
            // The loop reposts itself until onPause removes it.
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        view = new GameView(this);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the game view all the space the banner leaves.
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        debug_Paint.setColor(Color.RED);
        debug_Paint.setTextSize(dpToPx(14));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the removal in onPause, so only one loop is ever posted.
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frame);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        BackPressed();
    }

    /** Called when the game view has its size, before the first Step; places the game's parts. */
    public void Start() {
    }

    /** One tick of the game loop. */
    public void Step() {
        // INVISIBLE rather than GONE keeps the banner's space, so the game view does not resize
        // and Start does not run again.
        if (banner != null)
            banner.setVisibility(wait_dont_show_adbanner_now ? View.INVISIBLE : View.VISIBLE);
    }

    /** Draws a frame; in debug mode the time between frames is drawn on top. */
    public void Draw(Canvas canvas) {
        if (debug) {
            long now = SystemClock.uptimeMillis();
            canvas.drawText((now - lastFrame) + " ms", dpToPx(10), dpToPx(20), debug_Paint);
            lastFrame = now;
        }
    }

    public void onTouch(float x, float y, MotionEvent event) {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void BackPressed() {
    }

    public int ScreenWidth() {
        return view.getWidth();
    }

    public int ScreenHeight() {
        return view.getHeight();
    }

    public int dpToPx(int dp) {
        // 25 dp at density 2 gives 50 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    /** Puts the camera back at the given origin on both axes. */
    public void setOrigin(float origin) {
        cameraX = origin;
        cameraY = origin;
    }

    public void Exit() {
        finish();
    }

    /**
     * Creates the interstitial for the unit id in strings.xml and loads the first ad; false when
     * no unit id is configured.
     */
    public boolean initialiseInterstitialAd() {
        String unit = getResources().getString(R.string.InterstitialAd_unit_id);
        // With no unit id, interstitial stays null and openInterstitialAd does nothing.
        if (unit.length() == 0) return false;
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(unit);
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        return true;
    }

    public void openInterstitialAd() {
        if (interstitial != null && interstitial.isLoaded()) {
            // While this is set, the frame loop skips Step.
            ShowingAd = true;
            interstitial.show();
        }
    }

    /**
     * Adds the banner for BANNER_AD_UNIT_ID above the game view when top is set, else below it.
     * A hidden banner keeps its place, so the game view never changes size.
     */
    public void showBanner(boolean top) {
        // With no id, banner stays null and Step leaves the layout alone.
        if (BANNER_AD_UNIT_ID.length() == 0) return;
        banner = new AdView(this);
        banner.setAdUnitId(BANNER_AD_UNIT_ID);
        // Index 1 places the banner after the game view, which is the layout's only other child.
        layout.addView(banner, top ? 0 : 1);
        banner.loadAd(new AdRequest.Builder().build());
    }

    private class GameView extends View {

        GameView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A zero size is ignored. Start runs before started is set, so the first Step always
            // follows Start.
            if (w > 0 && h > 0) {
                Start();
                started = true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (started) Draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // onTouch hears every event, including the ones that make up a swipe.
            onTouch(event.getX(), event.getY(), event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeX = event.getX();
                swipeY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - swipeX, dy = event.getY() - swipeY;
                // A move shorter than SWIPE_DP on both axes is not a swipe yet, and its start
                // point is kept.
                if (Math.max(Math.abs(dx), Math.abs(dy)) < dpToPx(SWIPE_DP)) return true;
                // The longer axis of the move decides the direction; the next swipe is measured
                // from here.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (dy > 0) onSwipeDown(); else onSwipeUp();
                }
                swipeX = event.getX();
                swipeY = event.getY();
            }
            // Claiming every event keeps the MOVE and UP events of the gesture coming to this
            // view.
            return true;
        }
    }
}
