package com.calnerio.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/** An image to draw: a picture scaled to a size, or a line of text, turned by an angle. */
public class Sprite {

    private Bitmap bitmap;
    private float angle = 0;
    /**
     * Filtering smooths the bitmap when it is scaled or rotated at drawing time.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** The picture scaled to size pixels wide, keeping its proportions. */
    public Sprite(Bitmap picture, float size) {
        // At least 1 px, because a bitmap cannot have a zero size. A 200 by 100 picture at size 50
        // becomes 50 by 25.
        int width = Math.max(1, Math.round(size));
        int height = Math.max(1, Math.round(size * picture.getHeight() / picture.getWidth()));
        bitmap = Bitmap.createScaledBitmap(picture, width, height, true);
    }

    public Sprite(String text, int size, Typeface typeface, int color) {
        Paint text_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text_Paint.setTextSize(size);
        text_Paint.setTypeface(typeface);
        text_Paint.setColor(color);
        Paint.FontMetrics metrics = text_Paint.getFontMetrics();
        // The height runs from ascent to descent. Ascent is negative, so the difference is the
        // full line height.
        bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(text_Paint.measureText(text))),
                Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent)), Bitmap.Config.ARGB_8888);
        // The baseline sits at -ascent, so the top of the tallest glyph lands on row 0.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, text_Paint);
    }

    /**
     * Puts a width by height shape behind the sprite, centred, and makes that its size: shape 0 is
     * a rectangle, any other an oval.
     */
    public void addBackground(int shape, int color, int width, int height) {
        // width and height must be positive for the bitmap to be made.
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Paint shape_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shape_Paint.setColor(color);
        if (shape == 0) canvas.drawRect(0, 0, width, height, shape_Paint);
        else canvas.drawOval(new RectF(0, 0, width, height), shape_Paint);
        // When the shape is smaller than the sprite, the offsets go negative and the sprite is cut
        // at the shape's edges.
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f, paint);
        bitmap = background;
    }

    /** Sets the angle, in degrees clockwise, that the sprite is drawn at. */
    public void rotate(float degrees) {
        angle = degrees;
    }

    public void draw(Canvas canvas, float x, float y) {
        int count = canvas.save();
        // Turns about the sprite's centre. The restore below keeps the turn from affecting later
        // drawing.
        canvas.rotate(angle, x + getWidth() / 2f, y + getHeight() / 2f);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restoreToCount(count);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
