/*
 * Runs a snake game screen with a main menu, an arcade level picker, play, a pause-to-quit
 * confirmation and a result screen, all chosen by the int field state. The framework's Step and
 * Draw each branch on state, while touches, back presses and swipes either change state or steer
 * the snake. StartGame builds the block grid for the chosen mode and level. Step then moves the
 * snake and checks it against blocks, walls and its own body; startGameOverCountDown and, 21 steps
 * later, GameOver move play to the result screen. Arcade unlocks are kept as local scores and
 * classic scores go to the leaderboard, with music, sound effects and interstitial ads tied to
 * these transitions.
 */
package com.calnerio.snakegame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.calnerio.nudge.Instance;
import com.calnerio.nudge.LeaderboardManager;
import com.calnerio.nudge.Rate;
import com.calnerio.nudge.Screen;
import com.calnerio.nudge.Share;
import com.calnerio.nudge.SingleScore;
import com.calnerio.nudge.Sprite;

public class MainGame extends Screen {
    /**
     * Text and fill paints set up once in Start; Draw reuses them every frame instead of building
     * new ones.
     */
    Paint Title_Paint = new Paint();
    Paint Instruction_Paint = new Paint();
    Paint subTitle_Paint = new Paint();
    Paint score_paint = new Paint();
    Paint score_text_Paint = new Paint();
    Paint game_over_score_text_Paint = new Paint();
    Paint game_over_score_paint = new Paint();
    Paint menu_background_Paint = new Paint();
    Paint gameover_circle_Paint = new Paint();
    Paint restart_Paint = new Paint();
    Paint game_over_loose_overlay_Paint = new Paint();
    Paint game_over_win_overlay_Paint = new Paint();

    /**
     * Values for state; Step, Draw, onTouch and BackPressed each branch on them, so a new screen
     * needs a branch in each.
     */
    final int MENU = 1, GAMEPLAY = 2, GAMEOVER = 3, RESTART = 4, LEVELMENU = 5;
    int state = MENU;
    /**
     * True between StartGame and the first touch during play; while set, Step skips all snake
     * movement and Draw shows the tap-to-start text.
     */
    boolean notstarted = true;

    /**
     * Values for mode. Classic adds a new random food block after each one is eaten and submits
     * the score. Arcade plays fixed level patterns and unlocks the next level on a win.
     */
    final int MODE_CLASSIC=0, MODE_ARCADE=1;
    int mode;


    /**
     * Kept as a float and added to per eaten block; getScore floors it for display and for the
     * leaderboard.
     */
    float score = 0;
    int best_score=0;
    /**
     * Rows of whole blocks that fit above the bottom border, worked out in Start from the screen's
     * aspect ratio.
     */
    int number_of_blocks_y;
    int bottom_border_size;


    /**
     * Tells a lost run (true) from a cleared level (false). startGameOverCountDown, GameOver and
     * the result screen read it to choose the sound, the unlock and the overlay.
     */
    boolean dead = false;
    int currentLevel = 0;

    /**
     * One button per arcade pattern; Start fills every slot because its grid loop stops placing
     * buttons once the level count is reached.
     */
    LevelButton[] LevelButtons = new LevelButton[Configuration.ARCADE_BLOCK_PATTERN.length];
    /**
     * Marker written under the key "unlock" plus a level index. isLevelLocked treats any other
     * stored value for that key as locked.
     */
    int unlocked = 15454;

    //Ad
    int ad_counter = 0;

    /**
     * Sound ids returned by SoundPool.load; every play call checks the id against 0 and
     * sound_muted first.
     */
    int sound_button, sound_gameover, sound_reject, sound_success;
    int[] sound_bubble = new int[3];
    SoundPool sp;
    MediaPlayer music;
    /**
     * musicpaused records that onPause stopped the music during play, so onResume knows to start
     * it again.
     */
    boolean sound_muted = false, music_muted=false, musicpaused = false;

    SingleScore ScoreManager;

    ///Components of menu screen
    Instance btn_arcade, btn_classic, btn_leaderboard, btn_achievments, btn_exit, btn_back, btn_no, btn_yes, btn_share, btn_next_level, btn_restart, btn_sound;
    Sprite sprite_game_over_dead_snake, sound_on_sprite, sound_off_sprite ,sprite_game_over_finished;
    Bitmap screenshot;

    LeaderboardManager leaderboardmanager;

    Snake snake;
    /**
     * Current level's blocks, built by StartGame as [column][row] with null for empty cells. Eaten
     * blocks are set back to null, and classic mode writes new food into it.
     */
    Block blocks_current_level[][];

    /**
     * game_over starts the end of a run; gameover_counter counts Step calls since then, so the
     * result screen appears after a short delay.
     */
    int gameover_counter = 0;
    boolean game_over = false;

    //overide method onCreate
    @Override public void onCreate(Bundle savedInstanceState) {
        // Portrait is forced here because Start sizes the grid and buttons from a tall screen.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setDebugMode(false); //Set this to false when releasing your app!

        // Ads are set up only when an app id string has been provided.
        if(getResources().getString(R.string.admob_app_id).length()>0){
            MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        }
        //Interstitial
        if(initialiseInterstitialAd()){
            // When an interstitial opened by startGameOverCountDown closes, another one is loaded
            // and GameOver runs. musicpaused is cleared so onResume does not restart music on top
            // of the result screen.
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }
                public void onAdClosed(){
                    interstitial.loadAd(adRequest);
                    ShowingAd = false;
                    musicpaused = false;
                    GameOver();
                }
            });
        }

        //banner
        BANNER_AD_UNIT_ID = getResources().getString(R.string.BannerAd_unit_id);
        // The banner is configured but kept hidden at first; wait_dont_show_adbanner_now is then
        // toggled as play starts and ends.
        showBanner(false);

        leaderboardmanager=new LeaderboardManager(this, getResources().getString(R.string.app_id));
        // Signs in at creation with the error and success messages and the one leaderboard id used
        // by the open, submit and read calls below.
        leaderboardmanager.LogIn(getResources().getString(R.string.google_Play_signed_in_error),
                getResources().getString(R.string.google_Play_signed_in_successfully),
                new String[]{getResources().getString(R.string.leaderboard_id)});

        // Volume keys control the music stream
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 5 effects can play at once on the music stream, so the volume keys also control
        // them. The music player is created here but only started by PlayMusic.
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        music = MediaPlayer.create(activity, R.raw.music);
        sound_button = sp.load(activity, R.raw.button, 1);
        sound_gameover = sp.load(activity, R.raw.gameover, 1);
        sound_reject = sp.load(activity, R.raw.reject, 1);
        sound_success = sp.load(activity, R.raw.success, 1);
        sound_bubble[0] = sp.load(activity, R.raw.bubble1, 1);
        sound_bubble[1] = sp.load(activity, R.raw.bubble2, 1);
        sound_bubble[2] = sp.load(activity, R.raw.bubble3, 1);
    }

    @Override
    public void Start() {
        // Builds every paint, button, grid size and level button from the current screen size.
        // Draw and Step use these fields, so they are not ready before this runs.
        super.Start();
        //Pick your typeface from the assets folder
        Typeface font = Typeface.createFromAsset(getAssets(), "PrintClearly.otf");
        Typeface bold_font = Typeface.createFromAsset(getAssets(), "PrintBold.otf");

        /*
         * Define the properties for the various text objects.
         */
        Title_Paint.setTextSize((int) getResources().getDimension(R.dimen.title));
        // Title text is stretched 1.2 times wide; the menu measures this paint when centring, so
        // the stretch is counted in.
        Title_Paint.setTextScaleX(1.2f);
        Title_Paint.setAntiAlias(true);
        Title_Paint.setColor(getResources().getColor(R.color.color_title));
        Title_Paint.setTypeface(font);

        subTitle_Paint.setTextSize((int) getResources().getDimension(R.dimen.subtitle));
        subTitle_Paint.setAntiAlias(true);
        subTitle_Paint.setColor(getResources().getColor(R.color.color_title));
        subTitle_Paint.setTypeface(font);

        Instruction_Paint.setTextSize((int) getResources().getDimension(R.dimen.instruction));
        Instruction_Paint.setAntiAlias(true);
        Instruction_Paint.setColor(getResources().getColor(R.color.color_instructions));
        Instruction_Paint.setTypeface(bold_font);

        score_paint.setColor(getResources().getColor(R.color.color_score));
        score_paint.setAntiAlias(true);
        score_paint.setTextSize((int) getResources().getDimension(R.dimen.score));
        score_paint.setTypeface(bold_font);

        // Both secondary score labels are drawn at one third of the main score size.
        score_text_Paint.setTextSize((int) getResources().getDimension(R.dimen.score)/3);
        score_text_Paint.setAntiAlias(true);
        score_text_Paint.setColor(getResources().getColor(R.color.color_top_score));
        score_text_Paint.setTypeface(font);

        game_over_score_paint.setColor(getResources().getColor(R.color.color_game_over_score));
        game_over_score_paint.setAntiAlias(true);
        game_over_score_paint.setTextSize((int) getResources().getDimension(R.dimen.score));
        game_over_score_paint.setTypeface(font);

        game_over_score_text_Paint.setTextSize((int) getResources().getDimension(R.dimen.score)/3);
        game_over_score_text_Paint.setAntiAlias(true);
        game_over_score_text_Paint.setColor(getResources().getColor(R.color.color_game_over_score));
        game_over_score_text_Paint.setTypeface(font);

        restart_Paint.setTextSize((int) getResources().getDimension(R.dimen.yes_no));
        restart_Paint.setAntiAlias(true);
        restart_Paint.setColor(getResources().getColor(R.color.color_restart_text));
        restart_Paint.setTypeface(bold_font);

        menu_background_Paint.setColor(getResources().getColor(R.color.color_trans_white_background));
        menu_background_Paint.setAntiAlias(true);

        game_over_loose_overlay_Paint.setColor(getResources().getColor(R.color.color_game_over_loose_overlay));
        game_over_loose_overlay_Paint.setAntiAlias(true);

        game_over_win_overlay_Paint.setColor(getResources().getColor(R.color.color_game_over_win_overlay));
        game_over_win_overlay_Paint.setAntiAlias(true);

        gameover_circle_Paint.setColor(getResources().getColor(R.color.color_game_over_circle));
        gameover_circle_Paint.setAntiAlias(true);

        //Start to place the components on the screen here:

        //Add an origin to measure displacement from
        setOrigin(0);

        // Arcade and classic buttons are stacked in the centre: arcade ends 0.1 of its height
        // above the screen midline and classic starts at the midline.
        Sprite bg = new Sprite(getResources().getString(R.string.Arcade), (int) getResources().getDimension(R.dimen.start), bold_font, getResources().getColor(R.color.color_start));
        bg.addBackground(0, getResources().getColor(R.color.color_buttons), ScreenWidth()/3, ScreenWidth()/3);
        btn_arcade = new Instance(bg, 0, 0, this, false);
        btn_arcade.y = ScreenHeight()/2 - btn_arcade.getHeight()*1.1f;
        btn_arcade.x = ScreenWidth()/2 - btn_arcade.getWidth()/2;

        Sprite bg2 = new Sprite(getResources().getString(R.string.Classic), (int) getResources().getDimension(R.dimen.start), bold_font, getResources().getColor(R.color.color_start));
        bg2.addBackground(0, getResources().getColor(R.color.color_buttons), ScreenWidth()/3, ScreenWidth()/3);
        btn_classic = new Instance(bg2, 0, 0, this, false);
        btn_classic.y = ScreenHeight()/2;
        btn_classic.x = ScreenWidth()/2 - btn_classic.getWidth()/2;

        // Leaderboard and achievements sit side by side at the bottom, one just left of centre and
        // one just right of it, each offset by a tenth of a button width.
        Sprite bg3 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), ScreenWidth()*0.07f);
        bg3.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/8, ScreenWidth()/4);
        btn_leaderboard = new Instance(bg3, 0, 0, this, false);
        btn_leaderboard.y = ScreenHeight() - 1.0f*btn_leaderboard.getHeight();
        btn_leaderboard.x = ScreenWidth()/2 - 1.1f*btn_leaderboard.getWidth();

        Sprite bg4 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.achievments), ScreenWidth()*0.05f);
        bg4.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/8, ScreenWidth()/4);
        btn_achievments = new Instance(bg4, 0, 0, this, false);
        btn_achievments.y = ScreenHeight() - 1.0f*btn_achievments.getHeight();
        btn_achievments.x = ScreenWidth()/2 + 0.1f*btn_achievments.getWidth();

        sound_off_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), ScreenWidth()*0.1f);
        sound_off_sprite.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/5, ScreenWidth()/5);
        sound_on_sprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), ScreenWidth()*0.1f);
        sound_on_sprite.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/5, ScreenWidth()/5);
        // One Instance shows either sound sprite; toggleSound and toggleSoundFx swap its sprite
        // field instead of making a new button.
        btn_sound = new Instance(sound_on_sprite, 0, 0, this, false);
        btn_sound.y = ScreenHeight() - 1.2f*btn_sound.getHeight();
        btn_sound.x = ScreenWidth()/2 - btn_leaderboard.getWidth()/2 - 1.5f*btn_sound.getWidth();

        Sprite bg6 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), ScreenWidth()*0.1f);
        bg6.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/5, ScreenWidth()/5);
        btn_exit = new Instance(bg6, 0, 0, this, false);
        btn_exit.y = ScreenHeight() - 1.2f*btn_exit.getHeight();
        // Exit, back and restart share this spot, right of the leaderboard pair. Each screen draws
        // only one of them, so they never overlap on screen.
        btn_exit.x = ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + 0.5f*btn_sound.getWidth();

        Sprite bg7 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.back), ScreenWidth()*0.1f);
        bg7.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/5, ScreenWidth()/5);
        btn_back = new Instance(bg7, 0, 0, this, false);
        btn_back.y = ScreenHeight() - 1.2f*btn_back.getHeight();
        btn_back.x = ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + 0.5f*btn_sound.getWidth();

        Sprite bg8 = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), ScreenWidth()*0.1f);
        bg8.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/5, ScreenWidth()/5);
        btn_restart = new Instance(bg8, 0, 0, this, false);
        btn_restart.y = ScreenHeight() - 1.2f*btn_exit.getHeight();
        btn_restart.x = ScreenWidth()/2 + btn_leaderboard.getWidth()/2 + 0.5f*btn_sound.getWidth();

        Sprite sprite_yes = new Sprite(getResources().getString(R.string.Yes), (int) getResources().getDimension(R.dimen.yes_no), bold_font, getResources().getColor(R.color.color_restart_text));
        btn_yes = new Instance(sprite_yes, 0, 0, this, false);
        btn_yes.y = ScreenHeight()*0.55f;
        // Yes sits two of its widths left of centre and no one of its widths right of centre, both
        // at 55 percent of the height.
        btn_yes.x = ScreenWidth()/2 - btn_yes.getWidth()*2;

        Sprite sprite_no = new Sprite(getResources().getString(R.string.No), (int) getResources().getDimension(R.dimen.yes_no), bold_font, getResources().getColor(R.color.color_restart_text));
        btn_no = new Instance(sprite_no, 0, 0, this, false);
        btn_no.y = ScreenHeight()*0.55f;
        btn_no.x = ScreenWidth()/2 + btn_no.getWidth();

        Sprite sprite_share = new Sprite(getResources().getString(R.string.Share), (int) getResources().getDimension(R.dimen.share), bold_font, getResources().getColor(R.color.color_share_btn));
        btn_share = new Instance(sprite_share, 0, 0, this, false);
        // Share is placed just under the result circle, whose radius is a quarter of the screen
        // width around the centre.
        btn_share.y = ScreenHeight()/2+ScreenWidth()/4 +btn_share.getHeight()/2;
        btn_share.x = ScreenWidth()/2 - btn_share.getWidth()/2;

        Sprite bg9 = new Sprite(getResources().getString(R.string.Next), (int) getResources().getDimension(R.dimen.start), bold_font, getResources().getColor(R.color.color_start));
        bg9.addBackground(1, getResources().getColor(R.color.color_buttons), ScreenWidth()/2, ScreenWidth()/2);
        btn_next_level = new Instance(bg9, 0, 0, this, false);
        btn_next_level.y = ScreenHeight()/2 - btn_next_level.getHeight()/2;
        btn_next_level.x = ScreenWidth()/2 - btn_next_level.getWidth()/2;

        // Define the snake
        Block.size = (ScreenWidth()-10) / 20; // 20 blocks across the screen width
        // Example: a 1080 by 1920 screen gives Block.size (1080-10)/20 = 53 by integer division,
        // rows floor(1920/1080*20) = 35, and bottom_border_size 1920-(35*53+5) = 60. The grid
        // therefore fills exactly down to that border.
        number_of_blocks_y = (int) Math.floor((float)ScreenHeight()/(float)ScreenWidth()*20);
        bottom_border_size = ScreenHeight()-(number_of_blocks_y*Block.size+5);
        snake = new Snake(this, Block.size);

        //Level Menu Creation
        int spacing = dpToPx(20);
        // The level grid uses a near-square layout. With 16 levels, numberx = ceil(sqrt 16) = 4
        // and numbery = 4. With 10 levels it is 4 by 3, and the last two cells are left empty by
        // the level_counter check.
        int numberx = (int) Math.ceil(Math.sqrt(Configuration.ARCADE_BLOCK_PATTERN.length));
        int numbery = (int) Math.ceil(((float) Configuration.ARCADE_BLOCK_PATTERN.length) / ((float) numberx));
        // Button size splits the width after numberx+1 gaps. Width 1080 and spacing 60 give
        // (1080-300)/4 = 195 px, and spany (195+60)*4+60 = 1080 is the grid height used to centre
        // it vertically.
        int levelButtonSize = (int) ((ScreenWidth() - (float) spacing* (numberx+1))/ ((float)numberx));
        int spany = (levelButtonSize + spacing) * numbery + spacing;
        int level_counter = 1;
        for (int y = 0; y < numbery; y++) {
            for (int x = 0; x < numberx; x++) {
                if (level_counter <= Configuration.ARCADE_BLOCK_PATTERN.length) {
                    // Labels start at 1 while the array index starts at 0, so label "1" is stored
                    // at LevelButtons[0].
                    LevelButtons[level_counter - 1] = new LevelButton("" + level_counter, font, spacing + x * (levelButtonSize + spacing), ScreenHeight() / 2 - spany / 2 + (spacing + y * (levelButtonSize + spacing)), levelButtonSize, this);
                }
                level_counter++;
            }
        }


        ScoreManager = new SingleScore(this);

        // Stores the unlock marker for level index 0 on every Start, so the first arcade level is
        // unlocked whatever was saved before.
        ScoreManager.save_localscore_simple(unlocked, "unlock0");

        sprite_game_over_dead_snake = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.game_over_dead), ScreenWidth()*0.2f);
        sprite_game_over_finished = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscore), ScreenWidth()*0.2f);

        // If Start runs again while the level menu is showing, this refreshes the lock flags on
        // the newly created level buttons.
        if(state == LEVELMENU)
            Levelmenu();
    }

    /**
     * Game Loop (Interactions and state/position updates, w/o rendering)
     */
    @Override
    public synchronized void Step() {
        // Synchronized like onTouch and BackPressed, so a touch cannot change state or the block
        // grid partway through an update.
        super.Step();
        if(state == MENU){
            btn_leaderboard.Update();
            btn_achievments.Update();
            btn_arcade.Update();
            btn_classic.Update();
            btn_sound.Update();
            btn_exit.Update();
        }else if(state == LEVELMENU){
            btn_leaderboard.Update();
            btn_achievments.Update();
            btn_sound.Update();
            for(int i=0; i<LevelButtons.length; i++)
                LevelButtons[i].Update();
            btn_back.Update();
        }else if(state == GAMEPLAY){
            if(!notstarted){
                // Counts updates once the run has ended. Step stops moving the snake while
                // game_over is set, and the result screen opens on the 21st update after the end.
                if(game_over) gameover_counter++;
                else gameover_counter = 0;
                if(gameover_counter>20) GameOver();

                if(!game_over){
                    snake.Update();

                    if(blocks_current_level != null){
                        //check for collisions with blocks: kill the snake or let it eat the block.
                        for(int x=0; x<blocks_current_level[0].length; x++){
                            for(int y=0; y<blocks_current_level.length; y++){
                                if(blocks_current_level[y][x] != null)
                                    if(snake.CollidedWith(blocks_current_level[y][x])){
                                        // A killing block ends the run at once. Any other block
                                        // adds its points and length, is removed, and in classic
                                        // mode is replaced by a new random one.
                                        if(Configuration.Block_kill_snake[blocks_current_level[y][x].block_type]){
                                            dead = true;
                                            startGameOverCountDown();
                                            snake.kill();
                                        }else{
                                            score += Configuration.Block_points_increase[blocks_current_level[y][x].block_type];
                                            snake.make_longer(Configuration.Block_snake_increase[blocks_current_level[y][x].block_type]);
                                            blocks_current_level[y][x] = null;
                                            if(mode == MODE_CLASSIC)
                                                addRandomFood();
                                            // play a random bubble sound
                                            double r = Math.random();
                                            if (sound_bubble[(int) (r * sound_bubble.length)] != 0 && !sound_muted)
                                                sp.play(sound_bubble[(int) (r * sound_bubble.length)], 1, 1, 0, 0, 1);
                                        }
                                    }
                            }
                        }
                    }

                    // Walls are 5 px strips at the top, left and right, plus the bottom strip of
                    // bottom_border_size; the same rectangles are painted in Draw.
                    if (snake.CollidedWith(0, 0, ScreenWidth(), 5, false) ||
                            snake.CollidedWith(0, 0, 5, ScreenHeight(), false) ||
                            snake.CollidedWith(ScreenWidth() - 5, 0, 5, ScreenHeight(), false) ||
                            snake.CollidedWith(0, ScreenHeight() - bottom_border_size, ScreenWidth(), bottom_border_size, false)) {
                        dead = true;
                        snake.kill();
                        startGameOverCountDown();
                    }

                    // Checking the snake's head position against its own body catches
                    // self-collision; it is handled just like hitting a wall.
                    if(snake.checkCollision(snake.x, snake.y)){
                        dead = true;
                        snake.kill();
                        startGameOverCountDown();
                    }

                    // This is also checked on the update where the snake died, in which case dead
                    // is cleared here and the run is scored as a win.
                    if(isLevelPassed()){
                        dead = false;
                        startGameOverCountDown();
                    }
                }
            }
        }else if(state == GAMEOVER){
            btn_leaderboard.Update();
            btn_achievments.Update();
            btn_restart.Update();
            btn_sound.Update();
            btn_exit.Update();
            btn_share.Update();
            btn_next_level.Update();
        }else if(state == RESTART){
            btn_yes.Update();
            btn_no.Update();
        }
    }

    @Override
    public synchronized void BackPressed() {
        // Back steps one screen up. During play it opens the quit confirmation and stops the
        // music; from the confirmation it resumes play and the music.
        if(state == MENU)
            Exit();
        else if (state == LEVELMENU) {
            state = MENU;
        } else if (state == GAMEPLAY) {
            state = RESTART;
            StopMusic();
        } else if (state == RESTART) {
            state = GAMEPLAY;
            if(!music_muted) PlayMusic();
        } else if(state == GAMEOVER){
            state = MENU;
            // Leaving the result screen clears the flag that holds back the banner ad.
            wait_dont_show_adbanner_now = false;
        }
    }
    @Override
    public synchronized void onTouch(float x, float y, MotionEvent event) {
        if(state == MENU){
            // Each button has two steps: a press grows it to 120 (animation type 1), and a release
            // on any button shrinks it to 100 (type 2).
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(btn_arcade.isTouched(event))
                    btn_arcade.animateScale(120, 5, 1);
                if(btn_classic.isTouched(event))
                    btn_classic.animateScale(120, 5, 1);
                if(btn_sound.isTouched(event))
                    btn_sound.animateScale(120, 8, 1);
                // Leaderboard and achievement buttons react, and are drawn, only when an app id
                // string is set.
                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event))
                        btn_leaderboard.animateScale(120, 8, 1);
                    if (btn_achievments.isTouched(event))
                        btn_achievments.animateScale(120, 8, 1);
                }
                if(btn_exit.isTouched(event))
                    btn_exit.animateScale(120, 8, 1);
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                btn_leaderboard.animateScale(100, 10, 2);
                btn_achievments.animateScale(100, 10, 2);
                btn_arcade.animateScale(100, 10, 2);
                btn_classic.animateScale(100, 10, 2);

                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted)
                            sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
                    }
                    if (btn_achievments.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted)
                            sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenAchievements();
                    }
                }

                // Arcade and classic start from the type-2 animation callback, so the screen
                // changes only after the shrink-back ends. If Rate.rateWithCounter returns true,
                // the mode start is skipped for this tap, though the click still sounds.
                btn_arcade.setAnimationReadyListener(new Instance.AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(int animation_type) {
                        if(animation_type == 2){
                            if(!Rate.rateWithCounter(activity)){
                                mode = MODE_ARCADE;
                                Levelmenu();
                            }
                            if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        }
                    }
                });
                btn_classic.setAnimationReadyListener(new Instance.AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(int animation_type) {
                        if(animation_type == 2){
                            if(!Rate.rateWithCounter(activity)){
                                mode = MODE_CLASSIC;
                                StartGame();
                            }
                            if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        }
                    }
                });

                // Sound toggling also runs from the release animation callback; it mutes or
                // unmutes both effects and music together.
                btn_sound.animateScale(100, 8, 2);
                btn_sound.setAnimationReadyListener(new Instance.AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(int animation_type) {
                        if(animation_type == 2)
                            toggleSound();
                    }
                });
                btn_exit.animateScale(100, 8, 2);
                // Exit runs at once on release, without waiting for the animation callback.
                if(btn_exit.isTouched(event)) Exit();
            }
        }else if(state == LEVELMENU){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                for(int i=0; i<LevelButtons.length; i++)
                    if(LevelButtons[i].isTouched(event))
                        LevelButtons[i].animateScale(120, 5, 1);
                if(btn_sound.isTouched(event))
                    btn_sound.animateScale(120, 8, 1);
                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event))
                        btn_leaderboard.animateScale(120, 8, 1);
                    if (btn_achievments.isTouched(event))
                        btn_achievments.animateScale(120, 8, 1);
                }
                if(btn_back.isTouched(event))
                    btn_back.animateScale(120, 8, 1);
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                btn_leaderboard.animateScale(100, 10, 2);
                btn_achievments.animateScale(100, 10, 2);

                for(int i=0; i<LevelButtons.length; i++) {
                    LevelButtons[i].animateScale(100, 10, 2);
                    // Each listener needs its own final copy of the loop index so that it starts
                    // the level it was attached to.
                    final int l = i;
                    LevelButtons[i].setAnimationReadyListener(new Instance.AnimationReadyListener() {
                        @Override
                        public void onAnimationReady(int animation_type) {
                            if(animation_type == 2){
                                // Lock flags come from the last Levelmenu call; a locked level
                                // plays the reject sound and stays on this screen.
                                if(!LevelButtons[l].islocked) {
                                    currentLevel = l;
                                    StartGame();
                                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                                }else{
                                    if (sound_reject != 0 && !sound_muted) sp.play(sound_reject, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                    });
                }

                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
                    }
                    if (btn_achievments.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenAchievements();
                    }
                }

                btn_sound.animateScale(100, 8, 2);
                btn_sound.setAnimationReadyListener(new Instance.AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(int animation_type) {
                        if(animation_type == 2)
                            toggleSound();
                    }
                });
                btn_back.animateScale(100, 8, 2);
                if(btn_back.isTouched(event)){
                    state = MENU;
                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                }
            }
        }else if(state == RESTART){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(btn_no.isTouched(event))
                    btn_no.Highlight(getResources().getColor(R.color.color_restart_text_highlight));
                if(btn_yes.isTouched(event))
                    btn_yes.Highlight(getResources().getColor(R.color.color_restart_text_highlight));
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                btn_no.unHighlight();
                btn_yes.unHighlight();

                // No resumes play and music. Yes drops the run and returns to the menu without any
                // score submission or unlock.
                if(btn_no.isTouched(event)) {
                    state = GAMEPLAY;
                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                    if(!music_muted) PlayMusic();
                }
                if(btn_yes.isTouched(event)) {
                    state = MENU;
                    wait_dont_show_adbanner_now = false;
                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                }
            }
        }else if(state == GAMEOVER){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(btn_sound.isTouched(event))
                    btn_sound.animateScale(120, 8, 1);
                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event))
                        btn_leaderboard.animateScale(120, 8, 1);
                    if (btn_achievments.isTouched(event))
                        btn_achievments.animateScale(120, 8, 1);
                }
                if(btn_restart.isTouched(event))
                    btn_restart.animateScale(120, 8, 1);
                if(btn_share.isTouched(event))
                    btn_share.Highlight(getResources().getColor(R.color.color_share_btn_highlight));
                // Next level is highlighted only under the same three conditions that let its
                // release start the level below.
                if(btn_next_level.isTouched(event))
                    if(isnextLevelUnlocked() && !dead && mode == MODE_ARCADE)
                    btn_next_level.Highlight(getResources().getColor(R.color.color_share_btn_highlight));
            }
            if(event.getAction() == MotionEvent.ACTION_UP){
                btn_leaderboard.animateScale(100, 10, 2);
                btn_achievments.animateScale(100, 10, 2);
                if(getResources().getString(R.string.app_id).length() > 0) {
                    if (btn_leaderboard.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenLeaderboard(getResources().getString(R.string.leaderboard_id));
                    }
                    if (btn_achievments.isTouched(event)) {
                        if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                        leaderboardmanager.OpenAchievements();
                    }
                }

                btn_sound.animateScale(100, 8, 2);
                btn_sound.setAnimationReadyListener(new Instance.AnimationReadyListener() {
                    @Override
                    public void onAnimationReady(int animation_type) {
                        if(animation_type == 2)
                            toggleSound();
                    }
                });
                btn_restart.animateScale(100, 8, 2);
                if(btn_restart.isTouched(event)) {
                    // Restart replays the same mode and currentLevel.
                    StartGame();
                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                }
                btn_share.unHighlight();
                if(btn_share.isTouched(event)) {
                    share();
                    if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                }
                // GameOver has already saved the next level's unlock marker on a win, so the next
                // level counts as unlocked here unless the current level is the last.
                if(isnextLevelUnlocked() && !dead && mode == MODE_ARCADE) {
                    btn_next_level.unHighlight();
                    if (btn_next_level.isTouched(event)) {
                        // Moves to the level after this one and starts it; the level menu is
                        // skipped.
                        currentLevel = getNextLevel();
                        StartGame();
                        if (sound_button != 0 && !sound_muted) sp.play(sound_button, 1, 1, 0, 0, 1);
                    }
                }
            }
        }else if(state == GAMEPLAY){
            // The first press after StartGame starts the snake moving; later touches during play
            // do nothing here.
            if(!game_over)
            if(event.getAction() == MotionEvent.ACTION_DOWN)
                if(notstarted)
                notstarted = false;
        }

    }

    @Override
    public void onSwipeLeft() {
        if(state == GAMEPLAY){
            // Swipes only set a direction during play; Snake decides how and when a new direction
            // is applied.
            snake.setDirection(Snake.LEFT);
        }
    }

    @Override
    public void onSwipeRight() {
        if(state == GAMEPLAY){
            snake.setDirection(Snake.RIGHT);
        }
    }

    @Override
    public void onSwipeUp() {
        if(state == GAMEPLAY){
            snake.setDirection(Snake.UP);
        }
    }

    @Override
    public void onSwipeDown() {
        if(state == GAMEPLAY){
            snake.setDirection(Snake.DOWN);
        }
    }

    /*
    * Reset Snake and Level.
    * Play some music and update top score
    * if necessary.*/
    public void StartGame(){
        // Resets the snake and copies the pattern into a new grid. Cell value 0 means empty; any
        // other value v becomes a block of type v-1.
        snake.reset();
        if(mode == MODE_ARCADE){
            // The grid is sized [columns][rows]: a pattern with 3 rows of 4 gives new Block[4][3],
            // filled as [x][y].
            blocks_current_level = new Block[Configuration.ARCADE_BLOCK_PATTERN[currentLevel][0].length][Configuration.ARCADE_BLOCK_PATTERN[currentLevel].length];

            for(int y=0; y<Configuration.ARCADE_BLOCK_PATTERN[currentLevel].length; y++)
                for(int x=0; x<Configuration.ARCADE_BLOCK_PATTERN[currentLevel][0].length; x++){
                    if(Configuration.ARCADE_BLOCK_PATTERN[currentLevel][y][x] == 0){
                        blocks_current_level[x][y] = null;
                    }else{
                        blocks_current_level[x][y] = new Block(x, y, Configuration.ARCADE_BLOCK_PATTERN[currentLevel][y][x]-1, blocks_current_level.length, blocks_current_level[x].length, this);
                    }
                }
        }else if(mode == MODE_CLASSIC){
            blocks_current_level =  new Block[Configuration.CLASSIC_INITIAL_BLOCK_PATTERN[0].length][Configuration.CLASSIC_INITIAL_BLOCK_PATTERN.length];

            for(int y=0; y<Configuration.CLASSIC_INITIAL_BLOCK_PATTERN.length; y++)
                for(int x=0; x<Configuration.CLASSIC_INITIAL_BLOCK_PATTERN[0].length; x++){
                    if(Configuration.CLASSIC_INITIAL_BLOCK_PATTERN[y][x] == 0){
                        blocks_current_level[x][y] = null;
                    }else{
                        blocks_current_level[x][y] = new Block(x, y, Configuration.CLASSIC_INITIAL_BLOCK_PATTERN[y][x]-1, blocks_current_level.length, blocks_current_level[x].length, this);
                    }
                }
        }
        // Clears the score, camera and end flags, then switches to play. The run stays paused
        // until the first touch because notstarted is set.
        score = 0;

        //Reset camera in case snake goes off-screen.
        cameraY = 0; cameraX = 0;

        //Update top score:
        best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));

        notstarted = true;

        game_over = false;
        state = GAMEPLAY;
        if(!music_muted) PlayMusic();

        // Holds back the banner while playing; GameOver and the ways back to the menu clear it
        // again.
        wait_dont_show_adbanner_now = true;

        dead = false;
    }

    /**
     * Runs once gameover_counter passes 20, or when an interstitial closes. Classic runs submit
     * the floored score and refresh the top score. An arcade win saves the next level's unlock and
     * may unlock an achievement.
     */
    public synchronized void GameOver(){
        StopMusic();
        if(mode == MODE_CLASSIC) {
            //submit score
            leaderboardmanager.updateScore(getScore(), true, getResources().getString(R.string.leaderboard_id));
            best_score = leaderboardmanager.getTopScore(getResources().getString(R.string.leaderboard_id));
        }else if(mode == MODE_ARCADE && !dead){
            // On the last level nothing is saved, since no next level exists.
            if(nextLevelExists())
            ScoreManager.save_localscore_simple(unlocked, "unlock"+(currentLevel+1));

            //Achievements
            if(currentLevel == 0) {
                System.out.println("unlock level1 ");
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_lvl1));
            }else if(currentLevel == 3) {
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_lvl4));
            }else if(currentLevel == 7) {
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_lvl8));
            }else if(currentLevel == 11) {
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_lvl12));
            }else if(currentLevel == 15) {
                leaderboardmanager.unlockAchievement(getResources().getString(R.string.Achievement_lvl16));
            }
        }

        state = GAMEOVER;
        wait_dont_show_adbanner_now = false;
    }

    /**
     * Plays the lose or win sound according to dead, counts toward the next interstitial, and sets
     * game_over. Step turns that into GameOver after its delay.
     */
    public void startGameOverCountDown(){
        if(dead){
            if (sound_gameover != 0 && !sound_muted) sp.play(sound_gameover, 1, 1, 0, 0, 1);
        }
        else{
            if (sound_success != 0 && !sound_muted) sp.play(sound_success, 1, 1, 0, 0, 1);
        }

        ////Add an interstitial ad counter
        ad_counter++;
        // Example: with a configured count of 3, the third call opens an interstitial and the
        // counter goes back to 0.
        if (ad_counter >= getResources().getInteger(R.integer.ad_shows_every_X_gameovers)) {
            openInterstitialAd();
            ad_counter = 0;
        }

        game_over = true;
    }

    /* GET THE CURRENT SCORE */
    public int getScore(){
        // Floors the running float score, so 12.9 points are shown and submitted as 12.
        return (int) Math.floor(score);
    }

    public void share(){
        // Renders one frame into an off-screen bitmap at screen size. state is switched to
        // GAMEPLAY for the Draw call and then put back, so the picture shows the board without the
        // result overlay.
        screenshot = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas();
        c.setBitmap(screenshot);
        int buff = state;
        state = GAMEPLAY;
        Draw(c);
        state = buff;

        Share.share_screenshot(this, screenshot);
    }

    //Music Functions:
    public void PlayMusic(){
        // A new player is created on every start because StopMusic calls stop, after which the old
        // player cannot start again without being prepared; the old one is released first.
        if(!music_muted) {
            if(music != null) music.release();
            music = MediaPlayer.create(activity, R.raw.music);
            music.start();
            music.setVolume(0.4f,0.4f);
            music.setLooping(true);

        }
    }
    public void StopMusic(){
        // Only stops the player; PlayMusic then builds a new one because a stopped player cannot
        // start again.
        if(music!= null)
            music.stop();
    }
    public void toggleMusic(){
        if(music_muted){
            music_muted = false;
            PlayMusic();
        }else{
            music_muted = true;
            StopMusic();
        }
    }
    //Sound Fx
    public void toggleSoundFx(){
        // Mutes only effects and swaps the button sprite; music is unaffected.
        if(sound_muted){
            sound_muted = false;
            btn_sound.sprite = sound_on_sprite;
        }else{
            sound_muted = true;
            btn_sound.sprite = sound_off_sprite;
        }
    }
    //Sound and Music
    public void toggleSound(){
        // Turning sound back on clears music_muted but does not start music. PlayMusic next runs
        // at StartGame, when play resumes, or in onResume.
        if(sound_muted){
            sound_muted = false;
            music_muted = false;
            btn_sound.sprite = sound_on_sprite;
        }else{
            sound_muted = true;
            music_muted = true;
            btn_sound.sprite = sound_off_sprite;
            StopMusic();
        }
    }

    public int getNextLevel(){
        // Has no upper bound; callers check nextLevelExists or isnextLevelUnlocked first.
        return currentLevel+1;
    }

    public boolean nextLevelExists(){
        return Configuration.ARCADE_BLOCK_PATTERN.length > (currentLevel + 1);
    }

    public boolean isnextLevelUnlocked(){
        return nextLevelExists() && !isLevelLocked(currentLevel+1);
    }

    //add random food for classic mode
    public void addRandomFood(){
        // Picks a cell uniformly across the grid and a type from the weighted classic list. Types
        // are stored minus one, matching the pattern values in StartGame.
        int x = (int) (Math.random() * blocks_current_level.length);
        int y = (int) (Math.random() * blocks_current_level[0].length);
        RandomNumberGen gen = new RandomNumberGen();
        for(int i=0; i<Configuration.CLASSIC_RANDOM_GEN_BLOCKS.length; i++){
            gen.addNumber(Configuration.CLASSIC_RANDOM_GEN_BLOCKS[i]-1, Configuration.CLASSIC_RANDOM_GEN_BLOCKS_PROBABILITY[i]);
        }
        int type = gen.getDistributedRandomNumber();
        blocks_current_level[x][y] = new Block(x, y, type, blocks_current_level.length, blocks_current_level[x].length, this);

    }

    public boolean isLevelPassed(){
        // A level counts as passed once every remaining block is a killing block. With only walls
        // of killing blocks left and all food eaten, this returns true.
        for(int y=0; y<Configuration.ARCADE_BLOCK_PATTERN[currentLevel].length; y++)
            for(int x=0; x<Configuration.ARCADE_BLOCK_PATTERN[currentLevel][0].length; x++){
                if(blocks_current_level[x][y] != null)
                if(!Configuration.Block_kill_snake[blocks_current_level[x][y].block_type]) return false;
            }
        return true;
    }

    public void Levelmenu(){
        // Switches to the level menu and re-reads every lock from local storage, so unlocks saved
        // by GameOver show up here.
        state = LEVELMENU;
        for(int i=0; i<LevelButtons.length; i++)
            LevelButtons[i].setLock(isLevelLocked(i));
    }

    public boolean isLevelLocked(int level){
        // A level is unlocked only when its stored value equals the marker field unlocked.
        return ScoreManager.load_localscore_simple("unlock"+level) != unlocked;
    }

    /**
     * Render the current state
     */
    @Override
    public void Draw(Canvas canvas) {
        // The background is filled first on every frame, so each state draws over a clean screen;
        // super.Draw runs last, over everything.
        renderBackground(canvas);
        if(state == MENU){
            btn_arcade.draw(canvas);
            btn_classic.draw(canvas);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_leaderboard.draw(canvas);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_achievments.draw(canvas);
            btn_sound.draw(canvas);
            btn_exit.draw(canvas);

            canvas.drawText(getResources().getString(R.string.Title), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.Title))/2, ScreenHeight() * 0.15f, Title_Paint);
            Rect bounds = new Rect();
            Title_Paint.getTextBounds(getResources().getString(R.string.Title), 0, getResources().getString(R.string.Title).length(), bounds);
            // The subtitle's baseline is placed 1.5 title heights below 10 percent of the screen
            // height, so it sits under the title drawn at 15 percent.
            canvas.drawText(getResources().getString(R.string.Subtitle), ScreenWidth() / 2 - subTitle_Paint.measureText(getResources().getString(R.string.Subtitle))/2, ScreenHeight()* 0.1f + bounds.height()*1.5f, subTitle_Paint);
        }else if(state == LEVELMENU){
            for(int i=0; i<LevelButtons.length; i++)
                LevelButtons[i].draw(canvas);
            canvas.drawText(getResources().getString(R.string.SelectLevel), ScreenWidth() / 2 - Title_Paint.measureText(getResources().getString(R.string.SelectLevel))/2, ScreenHeight() * 0.1f, Title_Paint);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_leaderboard.draw(canvas);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_achievments.draw(canvas);
            btn_sound.draw(canvas);
            btn_back.draw(canvas);
        }else if(state == GAMEPLAY || state == RESTART || state == GAMEOVER){
            //borders
            canvas.drawRect(0, 0, ScreenWidth(), 5, subTitle_Paint);
            canvas.drawRect(0, 0, 5, ScreenHeight(), subTitle_Paint);
            canvas.drawRect(ScreenWidth()-5, 0, ScreenWidth(), ScreenHeight(), subTitle_Paint);
            canvas.drawRect(0, ScreenHeight()-bottom_border_size, ScreenWidth(), ScreenHeight(), subTitle_Paint);

            if(blocks_current_level != null)
                for(int x=0; x<blocks_current_level[0].length; x++){
                    for(int y=0; y<blocks_current_level.length; y++){
                        if(blocks_current_level[y][x] != null)
                            blocks_current_level[y][x].draw(canvas);
                    }
                }

            snake.draw(canvas);


            // Score or level text is hidden on the result screen, which draws its own result view.
            if(state != GAMEOVER){
                if(mode == MODE_CLASSIC) {
                    //Display Score
                    Rect bounds = new Rect();
                    score_paint.getTextBounds("" + getScore(), 0, ("" + getScore()).length(), bounds);
                    canvas.drawText("" + getScore(), ScreenWidth() / 2 - bounds.width() / 2, (ScreenHeight()) / 7, score_paint);

                    //Display Top Score at the top
                    Rect bounds_top_score = new Rect();
                    score_text_Paint.getTextBounds(getResources().getString(R.string.Top) + " " + best_score, 0, (getResources().getString(R.string.Top) + " " + best_score).length(), bounds_top_score);
                    // The top score is placed near the top edge by using the main score's height,
                    // not the screen height.
                    canvas.drawText(getResources().getString(R.string.Top) + " " + best_score, ScreenWidth() / 2 - bounds_top_score.width() / 2, bounds.height()/2 + 20 +bounds_top_score.height()*0.5f, score_text_Paint);
                }else if(mode == MODE_ARCADE){
                    //Display Level Number
                    Rect bounds = new Rect();
                    score_paint.getTextBounds(getResources().getString(R.string.Level) + " " + (currentLevel+1), 0, (getResources().getString(R.string.Level) + " " + (currentLevel+1)).length(), bounds);
                    canvas.drawText(getResources().getString(R.string.Level) + " " + (currentLevel+1), ScreenWidth() / 2 - bounds.width() / 2, (ScreenHeight()) / 7, score_paint);
                }
            }

            //Display Tap to start text if game is not started yet:
            if (notstarted) {
                //wrap the instruction text into a centered layout
                String text = getResources().getString(R.string.Tap_to_start);
                // Example on a 1080 px wide screen: the text wraps at 675 px and is shifted to x ≈
                // 212.7, so its centre falls at about 550. The second translate undoes the shift
                // so later drawing is not offset.
                StaticLayout staticLayout = new StaticLayout(text, new TextPaint(Instruction_Paint), (int) (ScreenWidth() /1.6), Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);

                //Draw text on screen
                canvas.translate(ScreenWidth() / 2 - ScreenWidth()/3.3f, ScreenHeight() / 7 +staticLayout.getHeight());
                staticLayout.draw(canvas);
                canvas.translate(-(ScreenWidth() / 2 -  ScreenWidth()/3.3f), -(ScreenHeight() / 7 +staticLayout.getHeight()));
            }

            //In case the game is paused and the user is being asked to confirm wether to restart
            //hide the game and show and overlay with the menu shown below:
            if(state == RESTART){
                //Show overlay
                canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), menu_background_Paint);

                //show Text
                canvas.drawText(getResources().getString(R.string.exit_question), ScreenWidth() / 2 - restart_Paint.measureText(getResources().getString(R.string.exit_question))/2, ScreenHeight() * 0.45f, restart_Paint);
                //Yes No Buttons
                btn_no.draw(canvas);
                btn_yes.draw(canvas);
            }
        }

        // Drawn after the board, so the result overlay covers the frozen last position of the
        // game.
        if(state == GAMEOVER){
            //Show Overlay. Different if you died

            if(dead) {
                canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_loose_overlay_Paint);
                Rect bounds = new Rect();
                Title_Paint.getTextBounds(getResources().getString(R.string.game_over), 0, getResources().getString(R.string.game_over).length(), bounds);
                canvas.drawText(getResources().getString(R.string.game_over), ScreenWidth() / 2 - bounds.width()/2, ScreenHeight() / 6 + bounds.height()/2, Title_Paint);
            }else {
                canvas.drawRect(0, 0, ScreenWidth(), ScreenHeight(), game_over_win_overlay_Paint);
                Rect bounds = new Rect();
                Title_Paint.getTextBounds(getResources().getString(R.string.game_over_win), 0, getResources().getString(R.string.game_over_win).length(), bounds);
                canvas.drawText(getResources().getString(R.string.game_over_win), ScreenWidth() / 2 - bounds.width() / 2, ScreenHeight() / 6 + bounds.height() / 2, Title_Paint);
            }


            if(mode == MODE_CLASSIC) {
                //a circle in the middle of the screen
                canvas.drawCircle(ScreenWidth() / 2, ScreenHeight() / 2, ScreenWidth() / 4, gameover_circle_Paint);
                //position the game score here:
                Rect bounds = new Rect();
                game_over_score_paint.getTextBounds("" + getScore(), 0, ("" + getScore()).length(), bounds);
                canvas.drawText("" + getScore(), ScreenWidth() / 2 - bounds.width() / 2, ScreenHeight() * 0.5f + bounds.height() * 0.5f, game_over_score_paint);

                //Display Top Score at the middle also
                Rect bounds_top_score = new Rect();
                game_over_score_text_Paint.getTextBounds(getResources().getString(R.string.Top) + " " + best_score, 0, (getResources().getString(R.string.Top) + " " + best_score).length(), bounds_top_score);
                canvas.drawText(getResources().getString(R.string.Top) + " " + best_score, ScreenWidth() / 2 - bounds_top_score.width() / 2, ScreenHeight() * 0.5f + bounds.height()/2 + bounds_top_score.height() * 2.0f, game_over_score_text_Paint);
            }else if(mode == MODE_ARCADE){
                // A won arcade level shows the next button while a next level exists and is
                // unlocked. Winning the last level shows the trophy picture, and a loss shows the
                // dead snake picture.
                if(!dead) {
                    //Display congratulations
                    if (isnextLevelUnlocked()) {
                        btn_next_level.draw(canvas);
                    }else{
                        canvas.drawCircle(ScreenWidth() / 2, ScreenHeight() / 2, ScreenWidth() / 4, gameover_circle_Paint);
                        sprite_game_over_finished.draw(canvas, ScreenWidth() / 2 - sprite_game_over_finished.getWidth() / 2, ScreenHeight() / 2 - sprite_game_over_finished.getHeight() / 2);
                    }
                }else{
                    canvas.drawCircle(ScreenWidth() / 2, ScreenHeight() / 2, ScreenWidth() / 4, gameover_circle_Paint);
                    sprite_game_over_dead_snake.draw(canvas, ScreenWidth() / 2 - sprite_game_over_dead_snake.getWidth() / 2, ScreenHeight() / 2 - sprite_game_over_dead_snake.getHeight() / 2);
                }
            }
            //Draw Buttons
            btn_restart.draw(canvas);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_leaderboard.draw(canvas);
            if(getResources().getString(R.string.app_id).length() > 0)
                btn_achievments.draw(canvas);
            btn_sound.draw(canvas);
            btn_share.draw(canvas);
        }

        super.Draw(canvas);
    }

    public void renderBackground(Canvas canvas) {
        //use what ever color you prefer for the background
        canvas.drawColor(getResources().getColor(R.color.color_background));
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the leaderboard manager, which started the sign-in and
        // leaderboard screens.
        leaderboardmanager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Resume music if necessary
        if(musicpaused){
            // Restarts music only when onPause stopped it during play.
            PlayMusic();
            musicpaused = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Music is stopped only during unmuted play. Menus play no music, and a muted game has
        // nothing to resume.
        if(!music_muted && state == GAMEPLAY) {
            StopMusic();
            musicpaused = true;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both players are released here because none of the other lifecycle methods release them.
        StopMusic();
        if(music != null) music.release();
        sp.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The leaderboard manager follows the activity's start and stop calls.
        leaderboardmanager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        leaderboardmanager.onStop();
    }
}
