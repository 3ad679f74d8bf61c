package com.calnerio.nudge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.games.GamesClient;

/**
 * Leaderboards and achievements on Google Play Games services. The top score of each leaderboard
 * is kept on the device as well, so getTopScore answers at once, signed in or not. With an empty
 * games app id nothing is signed in to.
 */
public class LeaderboardManager {

    /**
     * Marks the games screens this class starts, so that onActivityResult can recognise their
     * results.
     */
    static final int RC_GAMES_SCREEN = 9001;

    private final Activity activity;
    private final SingleScore scores;
    private GamesClient games;
    private String error, success;
    /**
     * Starts empty, so a connect submits nothing until LogIn gives the ids.
     */
    private String[] leaderboards = new String[0];
    private boolean told = false;

    public LeaderboardManager(Activity activity, String app_id) {
        this.activity = activity;
        scores = new SingleScore(activity);
        // With no id, games stays null and every call below does nothing or answers from the
        // device only.
        if (app_id.length() > 0) games = new GamesClient(app_id);
    }

    /**
     * Signs in when the activity starts, and says whether that worked with the given texts; the
     * top scores kept on the device for these leaderboards are then submitted.
     */
    public void LogIn(String error, String success, String[] leaderboards) {
        this.error = error;
        this.success = success;
        this.leaderboards = leaderboards;
    }

    public void onStart() {
        // Nothing connects until LogIn has given the texts.
        if (games == null || success == null) return;
        games.connect(new GamesClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                // Scores reached while signed out reach the leaderboards at the next connect.
                for (String id : leaderboards)
                    games.submitScore(id, getTopScore(id));
                tell(success);
            }

            @Override
            public void onConnectionFailed() {
                tell(error);
            }
        });
    }

    public void onStop() {
        if (games != null) games.disconnect();
    }

    /** A games screen that reports the player signed out there leaves the service signed out. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only signedIn callers start RC_GAMES_SCREEN, so games is set whenever this matches.
        if (requestCode == RC_GAMES_SCREEN && resultCode == GamesClient.RESULT_RECONNECT_REQUIRED)
            games.disconnect();
    }

    /** Keeps score when it beats the top score; with submit it also goes to the leaderboard. */
    public void updateScore(int score, boolean submit, String leaderboard_id) {
        // Only a higher score is kept. Since no record reads as 0, scores of 0 or below are never
        // saved.
        if (score > getTopScore(leaderboard_id))
            scores.save_localscore_simple(score, leaderboard_id);
        // The score is submitted whether or not it beat the local top score.
        if (submit && signedIn())
            games.submitScore(leaderboard_id, score);
    }

    public int getTopScore(String leaderboard_id) {
        return scores.load_localscore_simple(leaderboard_id);
    }

    public void unlockAchievement(String achievement_id) {
        if (signedIn()) games.unlockAchievement(achievement_id);
    }

    public void OpenLeaderboard(String leaderboard_id) {
        if (signedIn())
            activity.startActivityForResult(games.getLeaderboardIntent(leaderboard_id), RC_GAMES_SCREEN);
    }

    public void OpenAchievements() {
        if (signedIn())
            activity.startActivityForResult(games.getAchievementsIntent(), RC_GAMES_SCREEN);
    }

    private boolean signedIn() {
        return games != null && games.isConnected();
    }

    // Says how the sign-in went once, not at every return to the game.
    private void tell(String text) {
        // told is never reset, so each manager shows one toast at most.
        if (told) return;
        told = true;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
