/*
 * A TextView that shrinks its font until its text fits the view's width within its line limit. The
 * view forwards line limits, text size and min and max settings to AutofitHelper, which holds the
 * caller's base size, the size bounds and a precision. When enabled, the helper refits after every
 * text change and layout pass. It measures the text at the max size and, if it overflows, bisects
 * down to a smaller size with StaticLayout, never going below the min. Nothing is resized while
 * the view has no width or no finite line limit.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

/**
 * 根据屏幕大小自定义适应一行或多行的TextView
 */
public class AutoSizeTextView extends TextView {
	/**
	 * Assigned only after the TextView constructor returns, so overrides that may run earlier
	 * check it for null.
	 */
	private AutofitHelper autofitHelper;

  public AutoSizeTextView(Context context) {
    super(context);

    initHelper(context, null, 0);
  }

  public AutoSizeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initHelper(context, attrs, 0);
  }

  public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initHelper(context, attrs, defStyleAttr);
  }

  private void initHelper(Context context, AttributeSet attrs, int defStyleAttr) {
    autofitHelper = AutofitHelper.create(this, attrs, defStyleAttr);
  }

  public boolean isSizeToFit() {
    return autofitHelper.isEnabled();
  }

  public void setMaxTextSizeForUnit(int unit, float maxTextSize) {
    this.autofitHelper.setMaxTextSizeUnit(unit, maxTextSize);
  }
  
  public void setMinTextSizeForUnit(int unit, float minTextSize) {
    this.autofitHelper.setMinTextSizeUnit(unit, minTextSize);
  }
  
  public void enableSizeToFit() {
    setSizeToFit(true);
  }

  public AutofitHelper getAutofitHelper() {
    return this.autofitHelper;
  }

  public float getMaxTextSize() {
    return this.autofitHelper.getMaxTextSize();
  }

  public float getMinTextSize() {
    return this.autofitHelper.getMinTextSize();
  }

  public float getPrecision() {
    return this.autofitHelper.getPrecision();
  }

  /**
   * Keeps the helper's line limit equal to the view's; the null check covers calls that arrive
   * during the superclass constructor, before initHelper.
   */
  public void setLines(int lines) {
    super.setLines(lines);

    if (this.autofitHelper != null)
      autofitHelper.setMaxLines(lines);
  }

  public void setMaxLines(int maxlines) {
    super.setMaxLines(maxlines);

    if (this.autofitHelper != null)
      autofitHelper.setMaxLines(maxlines);
  }

  public void setMaxTextSize(float size) {
    this.autofitHelper.setMaxTextSize(size);
  }

  /**
   * Takes an int in sp, unlike setMaxTextSize, which takes a float in sp; for example 10 at
   * scaledDensity 2 becomes a 20px minimum.
   */
  public void setMinTextSize(int minTextSize) {
    this.autofitHelper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, minTextSize);
  }

  public void setPrecision(float precision) {
    this.autofitHelper.setPrecision(precision);
  }

  public void setSizeToFit(boolean sizeToFit) {
    this.autofitHelper.setEnabled(sizeToFit);
  }

  /**
   * Records the caller's size as the helper's base size; sizes applied by the helper itself are
   * filtered out there by isInternalChange.
   */
  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);

    if (this.autofitHelper != null)
      autofitHelper.setTextSizeUnit(unit, size);
  }

  /**
   * Fitting state for one TextView, with all sizes in pixels. textSize is the caller's size and is
   * restored when fitting is turned off, while minTextSize and maxTextSize bound the search.
   */
  public static class AutofitHelper {
    private static final int DEFAULT_MIN_TEXT_SIZE = 8;
    private static final float DEFAULT_PRECISION = 0.5f;
    private boolean enabled;
    private boolean isInternalChange;
    private int maxLines;
    private float maxTextSize;
    private float minTextSize;
    private float precision;
    private TextPaint textPaint;
    private float textSize;
    private TextView textView;

    private TextWatcher textWatcher = new TextChangeWatcher();

    private OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * Starts with the view's current size as both the base and the max size and a min of 8 scaled
     * pixels, for example 16px at scaledDensity 2; listeners are attached later by setEnabled.
     */
    private AutofitHelper(final TextView textView) {
      float density = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

      this.textView = textView;
      this.textPaint = new TextPaint();
      setTextSizePx(textView.getTextSize());

      this.maxLines = getMaxLinesFor(textView);
      minTextSize = DEFAULT_MIN_TEXT_SIZE * density;
      maxTextSize = textSize;
      precision = DEFAULT_PRECISION;
    }

    /**
     * isInternalChange is raised around the fit because autofitText calls tv.setTextSize, which on
     * AutoSizeTextView reaches setTextSizeUnit; without the flag the fitted size would replace the
     * caller's base size.
     */
    private void autofit() {
      float oldTextSize = textView.getTextSize();

      isInternalChange = true;
      autofitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
      isInternalChange = false;

      float newTextSize = textView.getTextSize();
      if (newTextSize != oldTextSize)
        onTextSizeChanged(newTextSize, oldTextSize);
    }

    private static void autofitText(TextView tv, TextPaint p, float minSize, float maxSize, int maxLines,
        float precision) {

      // A limit of zero or less, such as the -1 from getMaxLinesFor, or Integer.MAX_VALUE means
      // there is no fixed line count, so the size is left unchanged.
      if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
        return;
      }

      int targetWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

      // Before the first layout the width is zero, so nothing is done here; the layout listener
      // calls autofit again once the view has a size.
      if (targetWidth <= 0) {
        return;
      }

      CharSequence text = tv.getText();

      TransformationMethod method = tv.getTransformationMethod();

      // The transformed text is measured so the size fits what is drawn, for example under a
      // single-line transformation, rather than the raw text.
      if (method != null) {
        text = method.getTransformation(text, tv);
      }

      Context context = tv.getContext();

      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      if (context != null) {
        metrics = context.getResources().getDisplayMetrics();
      }

      // Copying the view's paint keeps its typeface and style; only the size is then set to the
      // max for the first test.
      p.set(tv.getPaint());
      p.setTextSize(maxSize);

      // Shrinking starts only if the text overflows at the max size, either by being wider than
      // the content in one line or by wrapping past maxLines. Otherwise the max size is applied,
      // so the text grows back once it fits again.
      if ((maxLines == 1 && p.measureText(text, 0, text.length()) > targetWidth)
          || getLineCount(text, p, maxSize, targetWidth, metrics) > maxLines) {
        // Bisects from 0 up to the max size. For example, with a 40px max and a one-line limit it
        // tries 20, then 30 or 10, until the range is narrower than precision.
        maxSize = getTextSize(text, p, targetWidth, maxLines, 0.0f, maxSize, precision, metrics);
      }

      // The min size takes priority over fitting, so very long text can still overflow at the min
      // size.
      if (maxSize < minSize) {
        maxSize = minSize;
      }

      // Always applied in pixels; this changes the view's size but not the stored base size,
      // because autofit has isInternalChange set.
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
    }

    public static AutofitHelper create(TextView textView) {
      return create(textView, null, 0);
    }

    public static AutofitHelper create(TextView textView, AttributeSet attrs) {
      return create(textView, attrs, 0);
    }

    /**
     * Reads sizeToFit, minTextSize and precision from the attributes and falls back to the helper
     * defaults; the default min is cut to whole pixels to match getDimensionPixelSize.
     */
    public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
      AutofitHelper helper = new AutofitHelper(textView);

      boolean enabled = true;

      if (attrs != null) {
        Context context = textView.getContext();

        int minTextSize = (int) helper.getMinTextSize();
        float precision = helper.getPrecision();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);

        enabled = array.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);

        minTextSize = array.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);
        precision = array.getFloat(R.styleable.AutofitTextView_precision, precision);

        array.recycle();
        
        // The unit is pixels, matching the pixel size read above.
        helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSize)
        .setPrecision(precision);
      }

      // Runs last so the listeners are attached and the first fit uses the attribute values.
      // Because enabled starts false, passing false here returns at once and attaches no listener.
      helper.setEnabled(enabled);

      return helper;
    }

    /**
     * Recursive bisection of [size, high] that uses mid as the trial size. Too many lines moves to
     * the lower half and too few to the upper half; with exactly maxLines the widest line decides.
     * Once the range is under precision the lower bound is returned, so [24.8, 25.1] with
     * precision 0.5 gives 24.8.
     */
    private static float getTextSize(CharSequence text, TextPaint paint, float targetWidth, int maxLines,
        float size, float high, float precision, DisplayMetrics metrics) {

      float mid = (size + high) / 2.0f;
      int lineCount = 1;
      StaticLayout layout = null;

      // A pixel-to-pixel conversion, so mid is applied unchanged.
      paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, metrics));
      // For one line, lineCount stays 1 and layout stays null, so only the measured width is
      // compared below.
      if (maxLines != 1) {
        layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        lineCount = layout.getLineCount();
      }

      if (lineCount > maxLines) {
        if ((high - size) < precision) {
          return size;
        }

        return getTextSize(text, paint, targetWidth, maxLines, size, mid, precision, metrics);

      } else if (lineCount < maxLines) {
        return getTextSize(text, paint, targetWidth, maxLines, mid, high, precision, metrics);
      }

      // With exactly the allowed line count, a widest line past targetWidth means the trial is
      // still too large, and a narrower one lets the search try larger sizes.
      float maxWidth = 0.0f;

      if (maxLines == 1) {
        maxWidth = paint.measureText(text, 0, text.length());
      } else {
        for (int i = 0; i < lineCount; i++) {
          if (layout.getLineWidth(i) > maxWidth) {
            maxWidth = layout.getLineWidth(i);
          }
        }
      }

      if ((high - size) < precision) {
        return size;
      } else if (maxWidth > targetWidth) {
        return getTextSize(text, paint, targetWidth, maxLines, size, mid, precision, metrics);
      } else if (maxWidth < targetWidth) {
        return getTextSize(text, paint, targetWidth, maxLines, mid, high, precision, metrics);
      } else {
        // An exact width match ends the search at mid.
        return mid;
      }
    }

    /**
     * Lays the text out with word wrapping at the given pixel size and width and counts its lines;
     * the paint keeps that size afterwards.
     */
    private static int getLineCount(CharSequence text, TextPaint paint, float size, float width, DisplayMetrics metrics) {
      paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));

      StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      return layout.getLineCount();
    }

    /**
     * A single-line transformation forces a limit of 1. API levels below JELLY_BEAN give -1, which
     * turns fitting off in autofitText.
     */
    private static int getMaxLinesFor(TextView textView) {
      TransformationMethod method = textView.getTransformationMethod();
      if (method != null && method instanceof SingleLineTransformationMethod) {
        return 1;
      }

      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? textView.getMaxLines() : -1;
    }

    /**
     * Refits only when the value actually changes; setMinTextSizePx follows the same rule.
     */
    private void setMaxTextSizePx(float maxTextSize) {
      if (maxTextSize != this.maxTextSize) {
        this.maxTextSize = maxTextSize;

        autofit();
      }
    }
    
    /**
     * Converts from any TypedValue unit to pixels using the view's metrics, or the system metrics
     * if the view has no context; for example 20sp at scaledDensity 3 is 60px.
     */
    public AutofitHelper setMaxTextSizeUnit(int unit, float maxTextSize) {
      DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

      Context context = textView.getContext();
      if (context != null) {
        m = context.getResources().getDisplayMetrics();
      }

      setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize, m));
      return this;
    }

    private void setMinTextSizePx(float minTextSize) {
      if (minTextSize != this.minTextSize) {
        this.minTextSize = minTextSize;

        autofit();
      }
    }

    /**
     * Only stores the base size; unlike the min and max setters it does not refit.
     */
    private void setTextSizePx(float textSize) {
      if (this.textSize != textSize)
        this.textSize = textSize;
    }

    public void setTextSize(float size) {
      this.setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }
    
    /**
     * Ignored while autofit applies its own size, so only caller-chosen sizes become the base size
     * that setEnabled(false) restores.
     */
    public void setTextSizeUnit(int unit, float size) {
      if (isInternalChange)
        return;

      DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

      Context context = textView.getContext();
      if (context != null) {
        m = context.getResources().getDisplayMetrics();
      }

      setTextSizePx(TypedValue.applyDimension(unit, size, m));
    }

    /**
     * Refits after every layout pass, including the first one that gives the view a width.
     */
    private class LayoutChangeListener implements OnLayoutChangeListener {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
          int oldRight, int oldBottom) {
        autofit();
      }
    }

    private class TextChangeWatcher implements TextWatcher {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      /**
       * Refits on each text edit, against the current min, max and line limit.
       */
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        autofit();
      }
    }

    public int getMaxLines() {
      return this.maxLines;
    }

    public float getMaxTextSize() {
      return this.maxTextSize;
    }

    public float getMinTextSize() {
      return this.minTextSize;
    }

    public float getPrecision() {
      return this.precision;
    }

    public float getTextSize() {
      return this.textSize;
    }

    public boolean isEnabled() {
      return enabled;
    }

    private void onTextSizeChanged(float newTextSize, float oldTextSize) {
    }

    /**
     * Enabling attaches both listeners and fits at once; disabling detaches them and restores the
     * stored base size in pixels. Passing the current value does nothing.
     */
    public AutofitHelper setEnabled(boolean enabled) {
      if (this.enabled == enabled)
        return this;

      this.enabled = enabled;

      if (enabled) {
        textView.addTextChangedListener(textWatcher);
        textView.addOnLayoutChangeListener(layoutListener);

        autofit();
      } else {
        textView.removeTextChangedListener(textWatcher);
        textView.removeOnLayoutChangeListener(layoutListener);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }

      return this;
    }

    /**
     * A new limit refits at once; a limit of zero or less, or Integer.MAX_VALUE, turns the fit
     * into a no-op.
     */
    public AutofitHelper setMaxLines(int maxlines) {
      if (maxLines == maxlines)
        return this;

      maxLines = maxlines;

      autofit();

      return this;
    }

    public AutofitHelper setMaxTextSize(float maxTextSize) {
      return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    public AutofitHelper setMinTextSize(float minTextSize) {
      return setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }
    
    public AutofitHelper setMinTextSizeUnit(int unit, float minTextSize) {
      DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

      Context context = textView.getContext();
      if (context != null) {
        m = context.getResources().getDisplayMetrics();
      }

      setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize, m));
      return this;
    }

    /**
     * A smaller precision runs more bisection steps and lands closer to the largest size that
     * fits; a change refits at once.
     */
    public AutofitHelper setPrecision(float precision) {
      if (this.precision == precision)
        return this;

      this.precision = precision;

      autofit();

      return this;
    }
  }

}
