/*
 * Places square tiles on a cell grid. The constructor centres a level grid of the given cell
 * counts on screen and snaps each tile to whole cells. The static helpers convert between cell
 * indices and pixel positions using the shared size plus a 5-pixel offset.
 */
package com.calnerio.snakegame;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.calnerio.nudge.Instance;
import com.calnerio.nudge.Screen;
import com.calnerio.nudge.Sprite;

public class Block extends Instance {

    /**
     * Cell edge in pixels, shared by every Block and by Snake. It must be set before the first
     * Block is built, because the constructor sizes the sprite and places it with it.
     */
    static int size;

    int block_type;
    Screen screen;

    public Block(int x, int y, int blocktype, int numOfGridsx, int numofGridsy, Screen s){
        // Centres a grid of numOfGridsx by numofGridsy cells on screen, then snaps it to whole
        // cells; with size 40 and width 800, a 10-wide grid starts at pixel 205, on cell 5.
        super(new Sprite(BitmapFactory.decodeResource(s.getResources(), Configuration.Block_img_reference[blocktype]),
                size),
                Block.getX(getNearestMapX(s.ScreenWidth()/2 -
                        numOfGridsx * size/2 + Block.getX(x))),
                Block.getY(getNearestMapY(s.ScreenHeight()/2 -
                        numofGridsy * size/2 + Block.getY(y))),
                s, true);
        block_type = blocktype;
        screen = s;
    }

    public static float getX(int x){
        return x * size + 5;
    }

    public static float getY(int y){
        return y * size + 5;
    }

    /**
     * Inverse of getX: with size 40, pixel 244 gives floor(239 / 40) = cell 5. Any pixel from 205
     * up to 244 maps to that same cell.
     */
    public static int getNearestMapX(float x){
        return (int) Math.floor((x - 5) /size);
    }

    public static int getNearestMapY(float y){
        return (int) Math.floor((y - 5) /size);
    }

    @Override
    public void Update() {
        super.Update();
    }

    public void draw(Canvas canvas){
        super.draw(canvas);
    }
}
