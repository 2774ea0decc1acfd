/*
 * Frame layout that rounds its own corners by erasing them after drawing. draw() opens an
 * offscreen layer, lets the frame draw its background and children into it, then paints a shade
 * bitmap over it with a DST_OUT paint. That paint clears the layer wherever the shade is opaque.
 * createShadeBitmap builds the shade from an arc bitmap and a rect bitmap, so it is opaque only in
 * each corner's square outside its quarter circle. The shade is rebuilt on every size change and
 * created lazily in draw while it is still missing.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.drarara.hce.R;

public class RoundShadeWidget extends FrameLayout {
    /**
     * Default corner radii in pixels, kept when no layout attribute overrides them.
     */
    private int topLeftRadius = 30;
    private int topRightRadius = 30;
    private int bottomLeftRadius = 30;
    private int bottomRightRadius = 30;
    private Bitmap shadeBitmap;
    private Paint paint;
    private RectF rectF;

    public RoundShadeWidget(Context context) {
        this(context, null);
    }

    /**
     * Paints an opaque quarter-disc wedge in each corner. Its oval box is a square of twice the
     * radius, so with radius 30 the top-left wedge is centred at (30,30), spans 180° to 270°, and
     * fills the part of the 0..30 square inside that circle. Only alpha is used later, so the
     * colour never shows.
     */
    private Bitmap createArcBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFCC44);
        //topleft
        RectF topLeftRectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
        canvas.drawArc(topLeftRectF, 180, 90, true, paint);
        //bottomleft
        RectF bottomLeftRectF = new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight());
        canvas.drawArc(bottomLeftRectF, 90, 90, true, paint);
        //topright
        RectF topRightRectF = new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2);
        canvas.drawArc(topRightRectF, 270, 90, true, paint);
        //bottomright
        RectF bottomRightRectF = new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(), getHeight());
        canvas.drawArc(bottomRightRectF, 0, 90, true, paint);
        return bitmap;
    }

    /**
     * Paints an opaque square of side radius in each corner, the region that may need erasing;
     * with radius 30 the top-left square is (0,0)-(30,30).
     */
    private Bitmap createRectBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        //topLeft
        RectF topLeftRectF = new RectF(0, 0, topLeftRadius, topLeftRadius);
        canvas.drawRect(topLeftRectF, paint);
        //bottomLeft
        RectF bottomLeftRectF = new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight());
        canvas.drawRect(bottomLeftRectF, paint);
        //topRight
        RectF topRightRectF = new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius);
        canvas.drawRect(topRightRectF, paint);
        //bottomRight
        RectF bottomRightRectF = new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(), getHeight());
        canvas.drawRect(bottomRightRectF, paint);
        return bitmap;
    }

    private Bitmap createShadeBitmap() {
        // Bitmap.createBitmap rejects a zero width or height, so before layout this returns null
        // and draw tries again later.
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap arcBitmap = createArcBitmap(getWidth(), getHeight());
            Canvas canvas = new Canvas(arcBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(false);
            paint.setStyle(Paint.Style.FILL);
            // SRC_OUT keeps the rect source only where the arc destination is transparent and
            // clears everything else, leaving just the corner pixels outside each circle. Example,
            // radius 30: pixel (0,0) lies about 42 px from (30,30), outside the disc, so it stays
            // opaque; (29,29) is inside the disc and becomes clear.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            Bitmap rectBitmap = createRectBitmap(getWidth(), getHeight());
            canvas.drawBitmap(rectBitmap, 0, 0, paint);
            return arcBitmap;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (rectF == null) {
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        // The offscreen layer keeps DST_OUT from erasing what the parent drew beneath this view;
        // only this view's pixels are cleared, then restoreToCount composites the result back.
        int saveCount = canvas.saveLayer(rectF,null,Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        if (shadeBitmap == null) {
            shadeBitmap=createShadeBitmap();
        }
        if (shadeBitmap != null) {
            // paint uses DST_OUT, so its red colour never shows; the opaque shade pixels cut the
            // corners out of the layer.
            canvas.drawBitmap(shadeBitmap, 0, 0, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here because the corner rects are placed from the current width and height.
        shadeBitmap = createShadeBitmap();
    }

    /**
     * Only stores the radii and does not rebuild the shade bitmap. New values therefore appear
     * after the next size change, or in draw only if no bitmap exists yet.
     */
    public void setRadians(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setRadius(int radius) {
        setRadians(radius, radius, radius, radius);
    }

    public RoundShadeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundShadeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // super.draw paints this background inside the layer, so its corners are cut along with
        // the children.
        int bg = context.getResources().getColor(R.color.bg_sdk_vitual_card);
        setBackgroundColor(bg);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundShadeWidget);
        // -1 marks rs_radius as absent. When rs_radius is present it sets all four corners;
        // otherwise each corner reads its own attribute and falls back to the 30 px default.
        int radius = a.getDimensionPixelOffset(R.styleable.RoundShadeWidget_rs_radius, -1);
        if (radius != -1) {
            this.topLeftRadius = this.topRightRadius = this.bottomLeftRadius = this.bottomRightRadius = radius;
        } else {
            this.topLeftRadius = a.getDimensionPixelSize(R.styleable.RoundShadeWidget_rs_topLeftRadius,
                    this.topLeftRadius);
            this.topRightRadius = a.getDimensionPixelSize(R.styleable.RoundShadeWidget_rs_topRightRadius,
                    this.topRightRadius);
            this.bottomLeftRadius = a.getDimensionPixelSize(R.styleable.RoundShadeWidget_rs_bottomLeftRadius,
                    this.bottomLeftRadius);
            this.bottomRightRadius = a.getDimensionPixelSize(R.styleable.RoundShadeWidget_rs_bottomRightRadius,
                    this.bottomRightRadius);
        }
        a.recycle();
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
}
