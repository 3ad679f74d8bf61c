package com.calnerio.nudge;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

/**
 * A thing on the screen: a sprite at x, y. World instances live in the game's world and move
 * with the camera; the others, such as buttons, stay where they are on the screen.
 */
public class Instance {

    public interface AnimationReadyListener {
        void onAnimationReady(int animation_type);
    }

    public Sprite sprite;
    public float x, y;
    protected Screen screen;
    boolean world;

    // Scale animation, in percent of the sprite's size.
    private float scale = 100, targetScale = 100, scaleSpeed;
    private int animationType;
    private AnimationReadyListener animationReadyListener;

    private boolean highlighted = false;
    private int highlightColor;

    public Instance(Sprite sprite, float x, float y, Screen screen, boolean world) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.screen = screen;
        this.world = world;
    }

    /** Moves a running scale animation on by one step. */
    public void Update() {
        // Returning here keeps the listener from hearing the same animation again on later steps
        // once the target is reached.
        if (scale == targetScale) return;
        // Clamping lands exactly on targetScale, which the equality check below needs. From 100 to
        // 150 at speed 20 the steps are 120, 140, then 150.
        if (scale < targetScale) scale = Math.min(scale + scaleSpeed, targetScale);
        else scale = Math.max(scale - scaleSpeed, targetScale);
        // The listener hears only on the step that arrives, so it hears at most once per
        // animation.
        if (scale == targetScale && animationReadyListener != null)
            animationReadyListener.onAnimationReady(animationType);
    }

    public void draw(Canvas canvas) {
        if (sprite == null) return;
        float drawX = screenX(x), drawY = screenY(y);
        int count = canvas.save();
        // Scales about the sprite's centre so it grows in place. A scale of 150 draws at 1.5 times
        // the size.
        canvas.scale(scale / 100f, scale / 100f, drawX + getWidth() / 2f, drawY + getHeight() / 2f);
        // The separate layer holds only the sprite, so SRC_ATOP below tints its pixels and leaves
        // what was drawn before untouched.
        if (highlighted) canvas.saveLayer(null, null);
        sprite.draw(canvas, drawX, drawY);
        // Tints only the sprite's own pixels.
        if (highlighted) canvas.drawColor(highlightColor, PorterDuff.Mode.SRC_ATOP);
        // One restore undoes the scale and also merges the layer back onto the canvas.
        canvas.restoreToCount(count);
    }

    public int getWidth() {
        return sprite.getWidth();
    }

    public int getHeight() {
        return sprite.getHeight();
    }

    public boolean isTouched(MotionEvent event) {
        float drawX = screenX(x), drawY = screenY(y);
        // The edges count as inside. The touch is in screen coordinates, so a world instance is
        // first shifted by the camera.
        return event.getX() >= drawX && event.getX() <= drawX + getWidth()
                && event.getY() >= drawY && event.getY() <= drawY + getHeight();
    }

    /**
     * Scales to percent of the sprite's size by speed percent a step; the listener hears type when
     * the scale is reached. When the scale is already there nothing runs and nothing is heard.
     */
    public void animateScale(float percent, float speed, int type) {
        targetScale = percent;
        scaleSpeed = speed;
        animationType = type;
    }

    public void setAnimationReadyListener(AnimationReadyListener listener) {
        animationReadyListener = listener;
    }

    public void Highlight(int color) {
        highlighted = true;
        highlightColor = color;
    }

    public void unHighlight() {
        highlighted = false;
    }

    public boolean CollidedWith(Instance other) {
        return CollidedWith(other.x, other.y, other.getWidth(), other.getHeight(), other.world);
    }

    /**
     * Whether this instance overlaps the rectangle, given in world or in screen coordinates.
     * Rectangles that only share an edge do not collide.
     */
    public boolean CollidedWith(float x, float y, float width, float height, boolean world) {
        // Both rectangles are compared in screen coordinates, so a world rectangle is shifted by
        // the camera first.
        float left = screenX(this.x), top = screenY(this.y);
        if (world) {
            x -= screen.cameraX;
            y -= screen.cameraY;
        }
        // Strict comparisons mean a shared edge does not collide. Width 20 at x 20 against x 40
        // gives 40 < 40, which is false.
        return left < x + width && x < left + getWidth() && top < y + height && y < top + getHeight();
    }

    /**
     * Instances that are not in the world ignore the camera.
     */
    private float screenX(float x) {
        return world ? x - screen.cameraX : x;
    }

    private float screenY(float y) {
        return world ? y - screen.cameraY : y;
    }
}
