/*
 * An EditText that draws its own content instead of text: passwordLength stroked rounded boxes
 * laid side by side across its width, plus one filled dot centered in a box for each character of
 * the trimmed text. init reads sizes and colors from styleable attributes, with defaults converted
 * from dp, and builds the two paints. Box width is recomputed from getWidth on every draw, so the
 * layout only makes sense after the view has been measured. Setters store the value, update the
 * matching paint where one caches it, and call invalidate to redraw.
 */
package cn.drarara.hce.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cn.drarara.hce.R;
import cn.drarara.hce.util.ViewUtil;

/**
 * @decs: 自定义方框输入控件
 */
public class PasswordInputView extends AppCompatEditText {

    /**
     * default value
     */
    private final int defaultContMargin = 2;
    private final int defaultSplitLineWidth = 2;

    /**
     * single input box color
     */
    private int borderColor;

    /**
     * Corner radius used for both axes of every box; it defaults to the same 1 dp as the border
     * width.
     */
    private float borderRadius;

    /**
     * Stroke width of the boxes; the layout math also reserves 2 * borderWidth of horizontal space
     * per box.
     */
    private float borderWidth;

    private int textLength;

    /**
     * Number of boxes drawn; defaults to 6.
     */
    private int passwordLength;


    private Paint borderPaint;
    private Paint passwordPaint;

    private int passwordColor;
    private float passwordWidth;
    /**
     * Radius of each dot; defaults to 3 dp.
     */
    private float passwordRadius;
    /**
     * Horizontal gap between neighbouring boxes; defaults to 10 dp.
     */
    private float mSpaceSize;

    /**
     * One RectF reused for every box, so drawing allocates nothing per box.
     */
    private RectF mRectFSingleBox;


    /**
     * Only the attribute constructor exists, so this view is meant to be created from XML
     * inflation.
     */
    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Defaults are turned from dp into pixels so that sizes match across screen densities.
        float defaultBorderWidth = ViewUtil.dip2px(context, 1);
        float defaultPasswordSize = ViewUtil.dip2px(context, 3);
        float defaultSpaceSize = ViewUtil.dip2px(context, 10);

        int defaultBorderColor = ContextCompat.getColor(context, R.color.fcc_sdk_virtual_card);
        int defaultPasswordColor = ContextCompat.getColor(context, R.color.fcc_sdk_virtual_card);

        // Attributes are resolved through the theme, and the TypedArray is recycled in finally
        // even if a getter throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputViewSdkVirtualCard, 0, 0);
        try {
            borderColor = a.getColor(R.styleable.PasswordInputViewSdkVirtualCard_borderColor, defaultBorderColor);
            borderWidth = a.getDimension(R.styleable.PasswordInputViewSdkVirtualCard_PasswordBorderWidth, defaultBorderWidth);
            borderRadius = a.getDimension(R.styleable.PasswordInputViewSdkVirtualCard_borderRadius, defaultBorderWidth);
            passwordLength = a.getInt(R.styleable.PasswordInputViewSdkVirtualCard_passwordLength, 6);
            passwordColor = a.getColor(R.styleable.PasswordInputViewSdkVirtualCard_passwordColor, defaultPasswordColor);
            passwordWidth = a.getDimension(R.styleable.PasswordInputViewSdkVirtualCard_passwordWidth, defaultPasswordSize);
            passwordRadius = a.getDimension(R.styleable.PasswordInputViewSdkVirtualCard_passwordRadius, defaultPasswordSize);
            mSpaceSize = a.getDimension(R.styleable.PasswordInputViewSdkVirtualCard_passwordSpaceSize, defaultSpaceSize);
        } finally {
            a.recycle();
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE style: each box is outlined as a rounded rectangle in borderColor.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);


        // FILL style draws each dot as a solid disc in passwordColor.
        passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
        mRectFSingleBox = new RectF();

        // A plain color background replaces EditText's default background drawable.
        setBackgroundColor(ContextCompat.getColor(context, R.color.white_sdk_virtual_card));

    }

    /**
     * super.onDraw is not called, so the EditText draws neither its text nor its cursor; boxes are
     * drawn first and dots on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawSingleStyle(canvas);
        drawContent(canvas);
    }

    /**
     * real Password
     *
     * @param canvas canvas
     */
    private void drawContent(Canvas canvas) {

        // Dots are centered vertically; integer division drops half a pixel for odd heights.
        int y = getHeight() / 2;

        // Trimming means leading and trailing spaces produce no dots.
        String text = getText().toString().trim();
        for (int i = 0; i < text.length(); i++) {
            float x = getDrawContentStartX(i);
            canvas.drawCircle(x, y, passwordRadius, passwordPaint);
        }

    }

    /**
     * Returns the center x of box index. With width 300, 6 boxes, 10 px gaps and 1 px border, the
     * item width is 39.67; index 0 gives 19.83 + 1 = 20.83, and index 1 gives 19.83 + 39.67 + 10 +
     * 3 = 72.5, the middle of each stroked box.
     */
    private float getDrawContentStartX(int index) {
        float x = getContentItemWidth() / 2;
        x += getContentItemWidth() * index + mSpaceSize * index + borderWidth * (2 * index + 1);

        return x;
    }

    /**
     * draw single style
     *
     * @param canvas canvas
     */
    private void drawSingleStyle(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            mRectFSingleBox.setEmpty();
            // Box i starts after i items, i gaps and 2 * borderWidth per earlier box. It is inset
            // by borderWidth/2 on every side because a stroke is centered on the path, and the
            // inset keeps it inside the slot and the view; with the numbers above, box 1 spans
            // 52.17 to 92.83.
            mRectFSingleBox.set(i * getContentItemWidth() + i * mSpaceSize + i * 2 * borderWidth + borderWidth / 2 , borderWidth / 2, (i + 1) * getContentItemWidth() + i * mSpaceSize + (i+1) * 2 * borderWidth - borderWidth / 2, getHeight() - borderWidth / 2);
            canvas.drawRoundRect(mRectFSingleBox, borderRadius, borderRadius, borderPaint);
        }

    }

    /**
     * single content width
     *
     * @return width
     */
    private float getContentItemWidth() {
        float width = getWidth();
        // Removes the (n-1) gaps and 2 * borderWidth per box from the width, then divides by the
        // box count: (300 - 5*10 - 6*2) / 6 = 39.67.
        return (width - (passwordLength - 1) * mSpaceSize - passwordLength * 2 * borderWidth) / passwordLength;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
        // invalidate makes the dot count follow each edit on the next draw.
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public float getPasswordRadius() {
        return passwordRadius;
    }

    public float getPasswordWidth() {
        return passwordWidth;
    }

    /**
     * The paint keeps its own color, so it must be updated along with the field.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Only invalidates, because borderRadius is read directly on every draw.
     */
    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    /**
     * Changes both the stroke and the spacing math, since borderWidth appears in the box and dot
     * positions.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    /**
     * The box count and the width of each box change on the next draw.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
        invalidate();
    }

    /**
     * @param passwordRadius 密码半径
     */
    public void setPasswordRadius(float passwordRadius) {
        this.passwordRadius = passwordRadius;
        invalidate();
    }

    /**
     * @param passwordWidth 密码宽度
     */
    public void setPasswordWidth(float passwordWidth) {
        this.passwordWidth = passwordWidth;
        passwordPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }
}
