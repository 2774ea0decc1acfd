/*
 * Wraps one inflated row layout, caches child lookups by view id and offers chainable setters.
 * Each setter finds a child with getView, applies one property and returns this. The holder stores
 * itself as the root view's tag, so obtain can either inflate a new row or recover the holder from
 * a recycled convertView. getView fills its SparseArray lazily, searching the view tree only the
 * first time an id is found. Setters cast the child to the type they need, so an id pointing at
 * the wrong kind of view fails with ClassCastException.
 */
package com.belvaza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 通用的ViewHolder
 *
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private Context context;
    private int layoutId;


    private int position;

    /**
     * Cache from view id to child view, filled by getView.
     */
    private SparseArray<View> views;

    /**
     * layoutId is not set here; only obtain sets it, so getLayoutId returns 0 for a holder built
     * directly with this constructor.
     */
    public CommonViewHolder(Context context, View rootView, ViewGroup parent, int position) {
        super(rootView);

        this.context = context;

        this.rootView = rootView;

        this.position = position;
        this.views = new SparseArray<View>();

        // obtain relies on this tag to recover the holder from a recycled view.
        this.rootView.setTag(this);
    }

    /**
     * 如果convertView为null,那么构造一个新的ViewHolder<br>
     * 否则直接获取其中的ViewHolder,然后将position放进去
     */
    public static CommonViewHolder obtain(Context ctx, View convertView, ViewGroup parent,
                                          int layoutId, int position) {
        if (convertView == null) {
            // attachToRoot is false, so the row gets the parent's layout params but is not added
            // to it; the list adds the row itself.
            convertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
            CommonViewHolder holder = new CommonViewHolder(ctx, convertView, parent, position);
            holder.layoutId = layoutId;

            return holder;
        } else {
            // Expects a view made by obtain: a view with no tag gives null and fails on the next
            // line, and a view with a different tag throws ClassCastException.
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            // Only the position is updated; layoutId and the cached views stay as they were for
            // that row.
            holder.position = position;

            return holder;
        }
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);

        return this;
    }

    public CommonViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView textView = getView(viewId);
        textView.setTextColor(context.getResources().getColor(colorRes));

        return this;
    }

    public CommonViewHolder setTextSize(int viewId, int sizeScaleRate) {
        TextView textView = getView(viewId);
        // TextView.setTextSize(float) reads the value as scaled pixels, so 14 gives 14sp.
        textView.setTextSize(sizeScaleRate);
        return this;
    }


    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // The flag is OR-ed into the current flags, so an existing underline or strike-through
            // stays in place.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // GONE also removes the view's space from the layout; setInvisible below hides the view
        // but keeps its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }

    public CommonViewHolder setInvisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getRootView() {
        return rootView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id makes findViewById return null, which is stored but still tested as null,
        // so each later call searches again and the calling setter throws NullPointerException.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }

        // The cast is unchecked, so a wrong target type fails only where the caller assigns the
        // result.
        return (T) view;

    }


    public CommonViewHolder addLinks(int viewId) {
        TextView textView = getView(viewId);


        // Links only the text already in the view, so it must run after setText.
        Linkify.addLinks(textView, Linkify.ALL);
        return this;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float alpha) {
        // From API 11 setAlpha is used; older versions use a zero-length AlphaAnimation with
        // fillAfter to keep the alpha in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
            alphaAnim.setDuration(0);
            alphaAnim.setFillAfter(true);
            getView(viewId).startAnimation(alphaAnim);
        }

        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);

        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);

        return this;
    }


    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // The cast is to the Checkable interface, so any view that implements it works.
        Checkable view = getView(viewId);
        view.setChecked(checked);


        return this;
    }

    public CommonViewHolder setEnabled(int viewId, boolean enabled) {
        EditText view = getView(viewId);
        view.setEnabled(enabled);


        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }


    public CommonViewHolder loadImage(int viewId, String url) {
        ImageView view = getView(viewId);

        // Glide loads the image asynchronously, so the ImageView is filled later, and the request
        // is tied to the lifecycle of context.
        Glide.with(context).load(url).into(view);


        return this;
    }

    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);

        return this;
    }


    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);

        return this;
    }


    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);


        return this;
    }


    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);

        return this;
    }


    public CommonViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);

        return this;
    }


    public CommonViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);

        return this;
    }


    public CommonViewHolder setPressed(int viewId, boolean pressed) {
        getView(viewId).setPressed(pressed);

        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);


        return this;
    }


    public CommonViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // an old max of 100, setting progress 150 first would leave it at 100 even after max
        // becomes 200.
        view.setMax(max);
        view.setProgress(progress);

        return this;
    }


    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);


        return this;
    }


    public CommonViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // The rating is converted to progress using the max, so setting the max first scales the
        // rating against the new max.
        view.setMax(max);
        view.setRating(rating);


        return this;
    }


    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        // View.setTag(int, Object) requires the key to be an application resource id and throws
        // IllegalArgumentException otherwise.
        getView(viewId).setTag(key, tag);

        return this;
    }


    public CommonViewHolder setTag(int viewId, Object tag) {
        // If viewId is the root view's own id, findViewById returns the root and this call
        // replaces the holder tag that obtain reads.
        getView(viewId).setTag(tag);

        return this;
    }


    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);


        return this;
    }


}
