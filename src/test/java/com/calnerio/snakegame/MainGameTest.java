/*
 * Robolectric tests that play MainGame through its whole activity lifecycle, one test per game job
 * or rule, each starting from a fresh activity built by start(). Time moves only when a test idles
 * the main looper, so frames() and until() decide how many game ticks run between inputs. Touches
 * are built as MotionEvents and dispatched through the window's decor view, so they pass the view
 * hierarchy's hit-testing like real input; tap, swipe and runDown combine them into player
 * actions. Assertions then read the game's public fields, the shadows of sounds, toasts and
 * dialogs, and the intents the activity started.
 */
package com.calnerio.snakegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnerio.nudge.Instance;
import com.calnerio.nudge.LeaderboardManager;
import com.calnerio.nudge.Rate;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The game's jobs, played through MainGame as a player would: taps, swipes and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGameTest {

    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the same activity.
     */
    ActivityController<MainGame> controller;
    MainGame game;

    @Before
    public void start() {
        // Gives every media source an empty media info, so the game's players can be prepared
        // under Robolectric without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // setup() runs create, start, resume and makes the window visible, so the game view gets
        // its size before any test input.
        controller = Robolectric.buildActivity(MainGame.class).setup();
        game = controller.get();
        // 100 ms of looper time lets the first posted frame callbacks run before a test begins.
        frames(100);
    }

    void frames(int ms) {
        // Moves the looper clock on by ms and runs every task that comes due; frames(0) runs only
        // tasks already due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    void until(BooleanSupplier condition) {
        // Polls once per 16 ms slice of looper time; the assertion fails once 20000 ms have
        // passed, so at most 1250 slices run.
        for (int ms = 0; !condition.getAsBoolean(); ms += 16) {
            assertTrue("timed out", ms < 20000);
            frames(16);
        }
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are window coordinates, since the event enters at the decor view rather than
        // at the game view.
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(float x, float y) {
        // The 100 ms between down and up and the 200 ms after let frames run, so a screen change
        // has happened before the test reads the state.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(100);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(200);
    }

    void tap(Instance button) {
        // Taps the centre of the button's box, reading x and y directly as touch coordinates.
        tap(button.x + button.getWidth() / 2f, button.y + button.getHeight() / 2f);
    }

    void swipe(float dx, float dy) {
        // Down, move and up come with no frames between them; Screen reports a swipe only when the
        // longer axis of the move reaches dpToPx(SWIPE_DP), which is 25 px at density 1, so
        // swipe(20, 0) fires nothing.
        touch(MotionEvent.ACTION_DOWN, 160, 200);
        touch(MotionEvent.ACTION_MOVE, 160 + dx, 200 + dy);
        touch(MotionEvent.ACTION_UP, 160 + dx, 200 + dy);
    }

    /** Starts the round and lets the snake run down its column until the round is over. */
    void runDown() {
        tap(160, 300);
        until(() -> game.state == game.GAMEOVER);
    }

    View banner() {
        // Child 1 of the root layout is the banner only when showBanner placed it below the game
        // view; with top it would be the game view.
        return ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    boolean played(int sound) {
        return shadowOf(game.sp).wasResourcePlayed(sound);
    }

    @Test
    public void startsOnTheMenuWithTheBannerAndSignsIn() {
        assertEquals(game.MENU, game.state);
        assertEquals(View.VISIBLE, banner().getVisibility());
        // The toast comes from LeaderboardManager's tell(success) once the connection succeeds.
        assertEquals(game.getString(R.string.google_Play_signed_in_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classicRoundEatsGrowsAndEndsAtTheWall() {
        tap(game.btn_classic);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        runDown();

        assertTrue(game.dead);
        assertTrue(game.getScore() >= 1);
        assertTrue(game.snake.tail_x.size() > 4);
        assertEquals(game.getScore(), game.best_score);
        assertTrue(played(R.raw.gameover));
        tap(game.btn_leaderboard);
        Intent leaderboard = shadowOf(game).getNextStartedActivity();
        assertEquals(GamesClient.ACTION_LEADERBOARD, leaderboard.getAction());
        assertEquals(game.getScore(), leaderboard.getLongExtra("score", -1));
    }

    @Test
    public void arcadePassesLevelOneUnlocksLevelTwoAndGoesOn() {
        tap(game.btn_arcade);
        assertEquals(game.LEVELMENU, game.state);
        assertTrue(game.LevelButtons[1].islocked);
        tap(game.LevelButtons[1]);
        assertTrue(played(R.raw.reject));
        assertEquals(game.LEVELMENU, game.state);

        tap(game.LevelButtons[0]);
        // dead staying false means the round ended by clearing the level rather than by a crash.
        runDown();
        assertFalse(game.dead);
        assertTrue(played(R.raw.success));
        tap(game.btn_achievments);
        assertTrue(shadowOf(game).getNextStartedActivity().getStringArrayListExtra("unlocked")
                .contains(game.getString(R.string.Achievement_lvl1)));

        tap(game.btn_next_level);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(1, game.currentLevel);

        // The unlock is kept for the next start of the game.
        MainGame next = Robolectric.buildActivity(MainGame.class).setup().get();
        frames(100);
        assertFalse(next.isLevelLocked(1));
        assertTrue(next.isLevelLocked(2));
    }

    @Test
    public void backDuringPlayAsksNoResumesYesLeaves() {
        tap(game.btn_classic);
        assertTrue(game.music.isPlaying());
        // controller.get() returns the same activity as game.
        controller.get().onBackPressed();
        assertEquals(game.RESTART, game.state);
        assertFalse(game.music.isPlaying());
        tap(game.btn_no);
        assertEquals(game.GAMEPLAY, game.state);
        assertTrue(game.music.isPlaying());
        game.onBackPressed();
        tap(game.btn_yes);
        assertEquals(game.MENU, game.state);
    }

    @Test
    public void backLeavesMenusReplayRestartsAndExitCloses() {
        tap(game.btn_arcade);
        game.onBackPressed();
        assertEquals(game.MENU, game.state);

        tap(game.btn_classic);
        runDown();
        tap(game.btn_restart);
        assertEquals(game.GAMEPLAY, game.state);
        assertEquals(0, game.getScore());
        runDown();
        game.onBackPressed();
        assertEquals(game.MENU, game.state);

        tap(game.btn_exit);
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundButtonMutesAndMusicFollowsPauseAndResume() {
        tap(game.btn_sound);
        assertTrue(game.sound_muted);
        assertTrue(game.music_muted);
        assertEquals(game.sound_off_sprite, game.btn_sound.sprite);
        tap(game.btn_sound);
        assertFalse(game.sound_muted);
        assertEquals(game.sound_on_sprite, game.btn_sound.sprite);

        tap(game.btn_classic);
        MediaPlayer stopped = game.music;
        // After pause and resume, game.music must be a new, playing player while the old one
        // reached END, the state a released MediaPlayer is in.
        controller.pause();
        assertFalse(game.music.isPlaying());
        controller.resume();
        assertTrue(game.music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void shareOffersAPictureOfTheBoardWithoutTheOverlay() {
        tap(game.btn_classic);
        runDown();
        tap(game.btn_share);

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        // An empty cell of the board, not tinted by the game-over overlay.
        assertEquals(game.getColor(R.color.color_background), game.screenshot.getPixel(100, 380));
    }

    @Test
    public void ratingPromptShowsInsteadOfTheScreenChangeAndOpensTheStore() {
        // Rate.EVERY_X_CALLS is 5: the four openings here count 1 to 4, none a multiple of 5, so
        // the fifth opening shows the prompt instead of the level menu.
        for (int i = 1; i < 5; i++) {
            tap(game.btn_arcade);
            game.onBackPressed();
        }
        tap(game.btn_arcade);
        assertEquals(game.MENU, game.state);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs tasks already posted, so the store intent has been started before it is read.
        frames(0);
        // Rate builds this address from the activity's package name.
        assertEquals("market://details?id=com.calnerio.snakegame",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialAfterThirdRoundEndLeadsToGameOver() {
        tap(game.btn_classic);
        for (int round = 1; round <= 3; round++) {
            if (round > 1) tap(game.btn_restart);
            tap(160, 300);
            until(() -> game.game_over);
            // A short wait, well under the time the test's comment says the switch to game over
            // otherwise needs.
            frames(50);
            // Only the interstitial's close switches to the game-over screen this soon.
            if (round < 3) assertNotEquals(game.GAMEOVER, game.state);
            else assertEquals(game.GAMEOVER, game.state);
            until(() -> game.state == game.GAMEOVER);
        }
        assertFalse(game.ShowingAd);
    }

    // The rules the jobs rest on.

    int foodLeft() {
        // Food is every filled cell whose type is not marked in Block_kill_snake.
        int food = 0;
        for (Block[] column : game.blocks_current_level)
            for (Block block : column)
                if (block != null && !Configuration.Block_kill_snake[block.block_type]) food++;
        return food;
    }

    void removeFoodBut(int keep) {
        // Recounts food at each cell and clears food cells while more than keep remain; with three
        // food cells and keep 1, the first two found are cleared.
        for (Block[] column : game.blocks_current_level)
            for (int y = 0; y < column.length; y++)
                if (foodLeft() > keep && column[y] != null && !Configuration.Block_kill_snake[column[y].block_type])
                    column[y] = null;
    }

    @Test
    public void releaseOnNothingStartsNothing() {
        tap(5, 5);
        assertEquals(game.MENU, game.state);
        assertFalse(game.sound_muted);
    }

    @Test
    public void swipesSteerButNeverBackOntoTheTail() {
        tap(game.btn_classic);
        tap(160, 300);
        swipe(0, -60);
        // Heading down, an upward swipe would reverse onto the tail, so the heading stays down.
        assertEquals(Snake.DOWN, game.snake.current_direction);
        swipe(20, 0);
        assertEquals(Snake.DOWN, game.snake.current_direction);
        swipe(60, 10);
        // dx 60 is the longer axis, so this is a right swipe despite dy 10.
        assertEquals(Snake.RIGHT, game.snake.current_direction);
        float x = game.snake.x;
        frames(300);
        assertTrue(game.snake.x > x);
        // Two turns within one step: the second may not reverse the heading last moved in.
        swipe(0, -60);
        swipe(-60, 0);
        frames(300);
        assertFalse(game.dead);
        assertEquals(Snake.UP, game.snake.current_direction);
    }

    @Test
    public void snakeDiesOnItsOwnTail() {
        tap(game.btn_classic);
        tap(160, 300);
        // A longer body lets the right, up, left turns that follow bring the head back onto it.
        game.snake.make_longer(4);
        frames(1000);
        swipe(60, 0);
        frames(260);
        swipe(0, -60);
        frames(260);
        swipe(-60, 0);
        frames(260);
        assertTrue(game.dead);
    }

    @Test
    public void eatingAddsTheBlocksPointsAndLengthAndClassicSpawnsNewFood() {
        tap(game.btn_arcade);
        tap(game.LevelButtons[0]);
        // A bonus block in the snake's way, above level 1's first food.
        game.blocks_current_level[10][0] = new Block(10, 0, 2, 20, 20, game);
        tap(160, 300);
        until(() -> game.score > 0);
        assertEquals(5, game.getScore());
        assertEquals(7, game.snake.tail_x.size());

        game.onBackPressed();
        tap(game.btn_yes);
        tap(game.btn_classic);
        tap(160, 300);
        until(() -> game.score > 0);
        // Exactly one food left after eating shows classic replaced the eaten food.
        assertEquals(1, foodLeft());
    }

    @Test
    public void levelPassesOnlyWithNoFoodLeftAndTheLastShowsNoNext() {
        // Jumps straight to the sixteenth level, the last, without the menus.
        game.mode = game.MODE_ARCADE;
        game.currentLevel = 15;
        game.StartGame();
        tap(160, 300);
        // One food left must keep the round going; removing the last must end it.
        removeFoodBut(1);
        frames(50);
        assertFalse(game.game_over);
        removeFoodBut(0);
        frames(50);
        assertTrue(game.game_over);
        until(() -> game.state == game.GAMEOVER);
        assertFalse(game.dead);
        assertFalse(game.isnextLevelUnlocked());
        tap(game.btn_achievments);
        assertTrue(shadowOf(game).getNextStartedActivity().getStringArrayListExtra("unlocked")
                .contains(game.getString(R.string.Achievement_lvl16)));
    }

    @Test
    public void topScoreOnlyRisesAndSignInFailsForABadAppId() {
        game.leaderboardmanager.updateScore(7, true, "board");
        // 3 is not above the kept top score of 7, so updateScore skips the save and 7 stays.
        game.leaderboardmanager.updateScore(3, true, "board");
        assertEquals(7, game.leaderboardmanager.getTopScore("board"));

        // A non-empty app id creates a GamesClient; the test expects connecting with this one to
        // fail.
        LeaderboardManager bad = new LeaderboardManager(game, "not a number");
        // LogIn sets success, so onStart's guard lets the connection attempt run.
        bad.LogIn("failed", "signed in", new String[0]);
        bad.onStart();
        frames(0);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        // Never signed in, so OpenAchievements starts nothing.
        bad.OpenAchievements();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void ratedPlayerIsNotAskedAgain() {
        for (int i = 1; i < 5; i++) assertFalse(Rate.rateWithCounter(game));
        assertTrue(Rate.rateWithCounter(game));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(0);
        // Once rated is stored as 1, rateWithCounter returns false at once and no longer counts
        // calls.
        for (int i = 0; i < 10; i++) assertFalse(Rate.rateWithCounter(game));
    }

    @Test
    public void cellsThatOnlyShareAnEdgeDoNotCollide() {
        Instance cell = new Instance(game.snake.sprite, 20, 20, game, true);
        Instance beside = new Instance(game.snake.sprite, 20 + cell.getWidth(), 20, game, true);
        // Both cells share camera and size w; beside starts at 20 + w, so the strict test 20 + w <
        // 20 + w fails and the shared edge is no collision.
        assertFalse(cell.CollidedWith(beside));
        // Now beside.x is 19 + w, so 19 + w < 20 + w holds and the cells overlap by one pixel.
        beside.x -= 1;
        assertTrue(cell.CollidedWith(beside));
    }
}
