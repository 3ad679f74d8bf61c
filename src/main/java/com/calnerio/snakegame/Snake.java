/*
 * Moves the snake on the block grid. The head is an Instance that advances one cell per step,
 * taking a step at most every 250 ms. tail_x and tail_y hold the body's cell indices; each step
 * shifts them back one place and writes the head's new cell to index 0. setDirection sets the step
 * velocity and turns the head sprite, refusing the reverse of the last heading moved. kill swaps
 * in the dead sprite and colour and stops motion, and reset restores the starting state.
 */
package com.calnerio.snakegame;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import com.calnerio.nudge.Instance;
import com.calnerio.nudge.Screen;
import com.calnerio.nudge.Sprite;

import java.util.ArrayList;

public class Snake extends Instance {

    final static int UP = 0, DOWN = 1, RIGHT = 2, LEFT = 3;
    /**
     * Pixels moved per step: one axis is plus or minus block_size and the other is zero, or both
     * are zero after kill.
     */
    int speedx, speedy;

    /**
     * Parallel lists of body cells. After any step, index 0 equals the head's own cell.
     */
    ArrayList<Integer> tail_x = new ArrayList<Integer>();
    ArrayList<Integer> tail_y = new ArrayList<Integer>();

    Paint tail_Paint = new Paint();

    /**
     * Time of the last step; Update moves only once more than 250 ms have passed since it.
     */
    private long lastMove = SystemClock.elapsedRealtime();

    int current_direction = UP;
    // The heading of the last step taken; turns are checked against it, not against a turn made
    // since that step.
    int moved_direction = UP;
    int block_size;
    Screen screen;

    Sprite sprite_dead, sprite_alive;

    public Snake(Screen s, int block_size){

        super(null, 0f, 0f, s, true);

        sprite_dead = new Sprite(BitmapFactory.decodeResource(s.getResources(),
                R.drawable.dead), block_size);
        sprite_alive = new Sprite(
                BitmapFactory.decodeResource(s.getResources(), R.drawable.head), block_size);
        sprite = sprite_alive;

        this.block_size = block_size;
        screen = s;

        reset();

        tail_Paint.setAntiAlias(true);
    }

    public void reset(){
        // With size 40, cell (10, 1) puts the head at pixel (405, 45).
        x = Block.getX(10);
        y = Block.getY(1);

        current_direction = moved_direction = DOWN;
        // The headings are set first so the reversal guard in setDirection cannot block the
        // reset to DOWN, and the alive sprite first so that it is the one turned.
        sprite = sprite_alive;
        setDirection(DOWN);
        tail_x.clear();
        tail_y.clear();
        make_longer(4);
        tail_Paint.setColor(screen.getResources().getColor(R.color.color_snake_tail_alive));
    }

    public void kill(){
        sprite = sprite_dead;
        // Re-applying the current heading turns the dead sprite to face the same way. The speeds
        // are zeroed after it because setDirection sets them.
        setDirection(current_direction);
        tail_Paint.setColor(screen.getResources().getColor(R.color.color_snake_tail_dead));
        speedx = 0;
        speedy = 0;
    }

    public boolean checkCollision(float posx, float posy){
        int snakex, snakey;
        snakex = Block.getNearestMapX(posx);
        snakey = Block.getNearestMapY(posy);

        // check for tail collisions
        for(int i = 1; i < tail_x.size(); i++){
            if(snakex == tail_x.get(i) && snakey == tail_y.get(i)){
                return true;
            }
        }
        return false;
    }

    public void setDirection(int dir){
        // For example, while moving UP, LEFT is accepted but DOWN is refused, even after an
        // unstepped LEFT, because moved_direction is still UP. A refused direction changes neither
        // the speeds nor the sprite.
        if(dir == UP && moved_direction != DOWN){
            speedx = 0;
            speedy = -block_size;
            sprite.rotate(270f);
            current_direction = dir;
        } else if(dir == DOWN && moved_direction != UP){
            speedx = 0;
            speedy = block_size;
            sprite.rotate(90f);
            current_direction = dir;
        } else if(dir == RIGHT && moved_direction != LEFT){
            speedx= block_size;
            speedy = 0;
            sprite.rotate(0f);
            current_direction = dir;
        } else if(dir == LEFT && moved_direction != RIGHT){
            speedx = -block_size;
            speedy = 0;
            sprite.rotate(180f);
            current_direction = dir;
        }
    }

    public void make_longer(int howmuch){
        for(int i = 0; i < howmuch; i++){
            // New segments sit at cell -10000, far off the canvas and off any grid cell, until the
            // per-step shift copies real cells into them.
            tail_x.add(-10000);
            tail_y.add(-10000);
        }
    }

    public void Update(){
        super.Update();

        if(SystemClock.elapsedRealtime() - lastMove > 250) {
            lastMove = SystemClock.elapsedRealtime();

            x += speedx;
            y += speedy;
            moved_direction = current_direction;

            // Update tail
            for (int i = tail_x.size() - 1; i > 0; i--) {
                tail_x.set(i, tail_x.get(i - 1));
                tail_y.set(i, tail_y.get(i - 1));
            }
            if (tail_x.size() > 0) {
                // With size 40, head x 445 maps to cell floor(440 / 40) = 11.
                tail_x.set(0, Block.getNearestMapX(x));
                tail_y.set(0, Block.getNearestMapY(y));
            }
        }
    }

    public void draw(Canvas canvas){
        // Segments are drawn before the head, so the head sprite ends up on top.
        for(int i = 0; i < tail_x.size(); i++) {
            canvas.drawRect(Block.getX(tail_x.get(i)), Block.getY(tail_y.get(i)),
                    Block.getX(tail_x.get(i)) + Block.size, Block.getY(tail_y.get(i)) +
                            Block.size, tail_Paint);
        }
        super.draw(canvas);
    }
}
