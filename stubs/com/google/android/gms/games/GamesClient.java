/*
 * Stand-in for Google Play Games services, which no package registry here serves: it is not the
 * real service. It signs in when the games app id is a number, as the service's ids are, keeps
 * the player's best score per leaderboard and the unlocked achievements while the game runs, and
 * hands back intents for the service's screens, which carry what they would show.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class GamesClient {

    /** Result code of a games screen when the player signed out there. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionFailed();
    }

    private final String appId;
    private boolean connected = false;
    private final HashMap<String, Long> scores = new HashMap<>();
    private final ArrayList<String> achievements = new ArrayList<>();

    public GamesClient(String appId) {
        this.appId = appId;
    }

    /** Signs in on the main thread's next turn and tells the callbacks how it went. */
    public void connect(final ConnectionCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = appId.matches("[0-9]+");
                if (connected) callbacks.onConnected();
                else callbacks.onConnectionFailed();
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) scores.put(leaderboardId, score);
    }

    public void unlockAchievement(String achievementId) {
        if (!achievements.contains(achievementId)) achievements.add(achievementId);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        Long best = scores.get(leaderboardId);
        return new Intent(ACTION_LEADERBOARD).putExtra("leaderboard", leaderboardId)
                .putExtra("score", best == null ? 0 : best);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_ACHIEVEMENTS).putStringArrayListExtra("unlocked", new ArrayList<>(achievements));
    }
}
