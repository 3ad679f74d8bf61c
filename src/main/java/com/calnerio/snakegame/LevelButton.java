/*
 * Draws a square level-select button: text on a coloured background, with a small lock or unlock
 * badge at its bottom-right corner. The constructor builds the text sprite and both badge sprites
 * once. setLock only flips which badge draw paints, so the state can change at any time without
 * rebuilding sprites.
 */
package com.calnerio.snakegame;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.calnerio.nudge.Instance;
import com.calnerio.nudge.Screen;
import com.calnerio.nudge.Sprite;

public class LevelButton extends Instance {

    /**
     * Both badges are a third of the button's edge and are made up front, so draw only chooses
     * between them.
     */
    Sprite lock, unlock;

    /**
     * Buttons start locked until setLock(false) is called.
     */
    boolean islocked = true;

    Screen screen;

    public LevelButton(String text, Typeface t,
                       float x, float y, float size, Screen s){
        // The parent gets no sprite here because the text sprite needs the screen's resources; it
        // is assigned right below.
        super(null, x, y, s, false);

        sprite = new Sprite(text,
                (int) s.getResources().getDimension(R.dimen.level_button),
                t,
                s.getResources().getColor(R.color.color_start));

        sprite.addBackground(0,
                s.getResources().getColor(R.color.color_buttons),
                (int) size, (int) size);

        screen = s;

        // initialize lock and unlock decorative instance vars
        lock =  new Sprite(BitmapFactory.decodeResource(s.getResources(), R.drawable.lock),
                size/3);
        unlock =  new Sprite(BitmapFactory.decodeResource(s.getResources(), R.drawable.unlock),
                size/3);
    }

    public void setLock(boolean b){
        islocked = b;
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(islocked){
            // The badge's left edge sits 0.8 of its width inside the button's right edge, so 20%
            // of it hangs past the corner. With a 90-pixel button the badge is 30 pixels, and it
            // starts 24 pixels in from the right edge.
            lock.draw(canvas, x + getWidth() - lock.getWidth() * 0.8f,
                    y + getHeight() - lock.getHeight() * 0.8f);
        } else {
            unlock.draw(canvas, x + getWidth() - unlock.getWidth() * 0.8f,
                    y + getHeight() - unlock.getHeight() * 0.8f);
        }
    }
}
