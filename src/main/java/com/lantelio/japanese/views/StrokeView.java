/*
 * Animates the drawing of a list of strokes over a grid of four equal squares, with the whole
 * figure shown in light gray behind it. Each onDraw adds one point of the current stroke to a
 * black path and posts the next frame 100 ms later. It pauses 500 ms between strokes and 2000 ms
 * after the last one, then clears the black path and starts over. Points are scaled from each
 * stroke's scaleX and scaleY to the padded width. onSizeChanged and setStrokes both rebuild the
 * gray path and restart the animation.
 */
package com.lantelio.japanese.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lantelio.japanese.JapaneseKit.Point;
import com.lantelio.japanese.JapaneseKit.Stroke;

import java.util.ArrayList;
import java.util.List;

public class StrokeView extends View {
    /**
     * bgPath holds every stroke at once in gray; fgPath grows point by point in black.
     */
    Path bgPath, fgPath;

    Paint paint;
    Paint gridPpaint;
    List<Stroke> strokes;
    /**
     * Drawing width inside the padding, set in onSizeChanged; a point x maps to left + x * scale /
     * scaleX.
     */
    float scale;
    int strokeSize;
    /**
     * Next point to add: currentStroke indexes strokes and currentCoord indexes that stroke's
     * points.
     */
    int currentStroke;
    int currentCoord;

    int left, right, top, bottom;




    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bgPath = new Path(); // background
        fgPath = new Path(); // foreground

        // With no strokes, onDraw takes the restart branch and redraws every 500 ms.
        strokes = new ArrayList<>();
        currentStroke = 0;
        currentCoord = 0;

        // Corner effect, currently unused
        new CornerPathEffect(100);

        // Draws both paths; onDraw switches its color between them and onSizeChanged sets its
        // width.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        paint.setDither(true);

        gridPpaint = new Paint();
        gridPpaint.setStyle(Paint.Style.STROKE);
        gridPpaint.setStrokeCap(Paint.Cap.ROUND);
        gridPpaint.setStrokeWidth(1);
        gridPpaint.setColor(Color.LTGRAY);
        gridPpaint.setAntiAlias(true);
        gridPpaint.setDither(true);
    }

    /**
     * Splits the padded area at its midpoints into four rectangles. With left 0 and right 200, the
     * split is at 100.
     */
    private void drawBackground(Canvas canvas){
        canvas.drawRect(left, top, (left + right) / 2, (top + bottom) / 2, gridPpaint);
        canvas.drawRect((left + right) / 2, top, right, (top + bottom) / 2, gridPpaint);
        canvas.drawRect(left, (top + bottom) / 2, (left + right) / 2, bottom, gridPpaint);
        canvas.drawRect((left + right) / 2, (top + bottom) / 2, right, bottom, gridPpaint);
    }

    /**
     * Each stroke starts a new subpath at its first point and joins the rest with lines, so
     * separate strokes are never connected. It uses the current left, top and scale, so before
     * onSizeChanged every point falls at the origin.
     */
    private Path pathFromStrokes(List<Stroke> strokes){
        Path path = new Path();
        for (Stroke stroke : strokes) {
            boolean firstLine = true;
            for (Point coord : stroke.getStroke()) {
                if (firstLine) {
                    // Example: scale 300 and scaleX 109 map x = 54.5 to left + 150.
                    path.moveTo(left + (coord.getX() * (scale / stroke.getScaleX())),
                            top + (coord.getY() * (scale / stroke.getScaleY())));
                    firstLine = false;
                } else {
                    path.lineTo(left + (coord.getX() * (scale / stroke.getScaleX())),
                            top + (coord.getY() * (scale / stroke.getScaleY())));
                }
            }
        }
        return path;
    }

    /**
     * Each frame advances one step, so the timing comes only from the delays posted here.
     */
    protected void onDraw(Canvas canvas) {
        // executes post-inv on ui thread

        drawBackground(canvas);
        paint.setColor(Color.LTGRAY);
        canvas.drawPath(bgPath, paint);
        paint.setColor(Color.BLACK);
        if (currentStroke < strokes.size()){
            if (currentCoord < strokes.get(currentStroke).count()){
                Point next = strokes.get(currentStroke).getStroke().get(currentCoord);
                if (currentCoord == 0){
                    fgPath.moveTo(left + (next.getX() * (scale / strokes.get(currentStroke).getScaleX())),
                            top + (next.getY() * (scale / strokes.get(currentStroke).getScaleY())));
                    canvas.drawPath(fgPath, paint);
                    currentCoord++;
                    postInvalidateDelayed(100);
                }
                else {
                    fgPath.lineTo(left + (next.getX() * (scale / strokes.get(currentStroke).getScaleX())),
                            top + (next.getY() * (scale / strokes.get(currentStroke).getScaleY())));
                    canvas.drawPath(fgPath, paint);
                    currentCoord++;
                    postInvalidateDelayed(100);
                }
            }
            else{
                // At the end of the stroke, reset and move on
                currentCoord = 0;
                currentStroke++;
                canvas.drawPath(fgPath, paint);
                // Waits 500 ms before the next stroke, or 2000 ms to show the finished figure
                // before the reset branch clears it.
                if (currentStroke < strokes.size())
                    postInvalidateDelayed(500);
                else
                    postInvalidateDelayed(2000);
            }
        }
        else {
            // At the end of all strokes, start over
            currentStroke = 0;
            fgPath = new Path();
            canvas.drawPath(fgPath, paint);
            postInvalidateDelayed(500);
        }
    }


    /**
     * Keep the view square, using the smaller of the
     * available width and height.
     */
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Shrinks the larger side to match the smaller. For example, 400 by 300 with 10 px padding
        // all round gives a 280 px square, measured as 300 by 300.
        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        // Get the width/height available
        int width = desiredWidth - getPaddingLeft() - getPaddingRight();
        int height = desiredHeight - getPaddingTop() - getPaddingBottom();

        int visualSize = width;
        if (width > height)
            visualSize = height;

        int measuredWidth = visualSize + getPaddingLeft() + getPaddingRight();
        int measuredHeight = visualSize + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Register the new size for this View.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        left = getPaddingLeft();
        right = w - getPaddingRight();
        top = getPaddingTop();
        bottom = h - getPaddingBottom();
        // The scale uses the width only and relies on the square shape set in onMeasure.
        scale = getWidth() - getPaddingLeft() - getPaddingRight();
        // Widths above 100 px get a 14 px line; smaller ones get 5 px.
        if (scale > 100) {
            strokeSize = 14;
        }
        else
            strokeSize = 5;

        // The animation restarts and the gray background is rebuilt for the new size.
        currentStroke = 0;
        fgPath = new Path();
        paint.setStrokeWidth(strokeSize);
        bgPath = pathFromStrokes(strokes);
        invalidate();
    }

    public void setStrokes(List<Stroke> strokes){
        // The list is kept as given. The animation restarts and the gray background is rebuilt
        // for the new strokes.
        this.strokes = strokes;
        currentStroke = 0;
        currentCoord = 0;
        fgPath = new Path();
        bgPath = pathFromStrokes(strokes);
        invalidate();
    }

}
