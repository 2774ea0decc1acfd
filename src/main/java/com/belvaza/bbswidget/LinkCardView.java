/*
 * A tappable link card that shows an image with a title and summary beside or below it. The
 * constructor reads the orientation, then builds the dimensions, the image view and the text
 * column in that order, because the text margins depend on orientation and the dimensions. Every
 * measure pass derives the image height from the measured width and reapplies padding, margins and
 * image size through updateLayout. setData fills the text and loads the first photo.
 * setLinCardType chooses the orientation and the placeholder. A tap goes through the optional
 * ClickInterceptor before openLink reads the stored card info.
 */
package com.belvaza.bbswidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.utils.AppUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.LinkCardInfo;
import com.belvaza.utils.ImageLoader;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class LinkCardView extends LinearLayout {
    // 水平
    public static final int HORIZONTAL = 0;
    // 垂直
    public static final int VERTICAL = 1;
    // 默认内部padding
    private int basePadding;
    // 默认图片间隔
    private int baseMargin;
    // 图片宽高比
    private float aspectRatio = 2.17f;
    // 图片view
    private ImageView imageView;
    // 文字容器
    private LinearLayout textContainer;
    // 标题
    private TextView titleView;
    // 内容
    private TextView summaryView;
    // 窄图高宽
    private int smallImageHeight, smallImageWidth;
    // 宽图高度
    private int largeImageHeight;
    // 内容间距
    private int contentPadding;
    // 图片占位资源
    private int imageResId;
    // 方向
    private int orientation = VERTICAL;
    // 控件宽度
    private int width;
    // 图片高度
    private int imageHeight;
    // 连接卡片信息
    private LinkCardInfo cardInfo;
    /**
     * Optional hook consulted on every tap; null means taps always go on to openLink.
     */
    private ClickInterceptor clickInterceptor;

    /**
     * Returning true consumes the tap, so the link is not opened.
     */
    public interface ClickInterceptor {
        boolean intercept();
    }

    private View.OnClickListener cardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The interceptor runs before openLink, so it can veto navigation, for example while
            // the card is shown in an editing screen.
            if(clickInterceptor!=null && clickInterceptor.intercept()){
                return;
            }
            openLink();
        }
    };

    public LinkCardView(Context context) {
        this(context, null);
    }

    public LinkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attribute index 0 defaults to 0, which is HORIZONTAL, so a card declared without the
     * attribute starts horizontal even though the field initializer says VERTICAL.
     */
    public LinkCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.LinkCardView);

        this.orientation = arr.getInt(0, 0);
        setOrientation(this.orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // The TypedArray is recycled once the value is read. initLayout runs only after
        // orientation is set, because initTextViews uses it for the text container margins.
        arr.recycle();
        initLayout();
    }

    /**
     * 初始化图片
     */
    private void initImageView() {
        imageView = new ImageView(getContext());
        // FIT_XY stretches the bitmap to the view bounds; the bounds come from
        // updateImageLayoutParams, not from the bitmap.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added before the text container, so the image sits on top in vertical mode and on the
        // left in horizontal mode.
        addView(imageView);
    }

    /**
     * 最大行数监听
     */
    private void addLineCountListener() {
        if (titleView != null) {
            // A global layout listener fires after each layout pass, when the title's Layout
            // exists and its line count can be read.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    boolean multiLine = isMultiLine(titleView);
                    // Line budgets trade off. A horizontal card whose title wraps shows a 2-line
                    // title and a 1-line summary. Every other case shows a 1-line title and a
                    // 2-line summary.
                    if (orientation == HORIZONTAL && multiLine) {
                        titleView.setMaxLines(2);
                        summaryView.setMaxLines(1);
                    } else {
                        titleView.setMaxLines(1);
                        summaryView.setMaxLines(2);
                    }
                    // The cast holds because summaryView is a child of the LinearLayout
                    // textContainer; contentPadding (5dp) separates it from the title.
                    LinearLayout.LayoutParams lp = (LayoutParams) summaryView.getLayoutParams();
                    lp.setMargins(0, contentPadding, 0, 0);
                    summaryView.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * 更新图片高宽
     */
    private void updateImageLayoutParams(int imgHeight) {
        LinearLayout.LayoutParams ip = null;
        // Horizontal cards use the fixed 60dp square. Vertical cards span the full width and use
        // imgHeight, falling back to 145dp when it is 0, as it is before the first measure.
        if (orientation == HORIZONTAL) {
            ip = new LinearLayout.LayoutParams(smallImageWidth, smallImageHeight);
        } else {
            ip = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgHeight == 0 ? largeImageHeight : imgHeight);
        }
        imageView.setLayoutParams(ip);
    }

    /**
     * 打开连接
     */
    private void openLink() {
        // Expects cardInfo to have been set by setData. An empty URL does nothing. urlType 0 opens
        // the in-app web activity, 1 hands the parsed URI to the system, and any other value does
        // nothing.
        int urlType = cardInfo.getUrlType();
        String toUrl = cardInfo.getToUrl();
        if (TextUtils.isEmpty(toUrl)) {
            return;
        }
        switch (urlType) {
            case 0:
                Intent innerIntent = new Intent(getContext(), JsMethodWebViewActivity.class);
                innerIntent.putExtra("title", cardInfo.getTitle());
                innerIntent.putExtra("webpath", toUrl);
                // The in-app web screen receives the card title, the URL and the app version code
                // as extras.
                innerIntent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
                getContext().startActivity(innerIntent);
                break;
            case 1:
                // The intent carries only the URI as data, so the system picks the handler from
                // that URI.
                Intent outerIntent = new Intent();
                Uri uri = Uri.parse(toUrl);
                outerIntent.setData(uri);
                getContext().startActivity(outerIntent);
                break;
        }

    }

    /**
     * Expects a JSON array of strings, e.g. ["a.jpg","b.jpg"] gives {"a.jpg","b.jpg"}. A null
     * parse result becomes an empty array, so callers only need to check the length.
     */
    private String[] parsePhotoPaths(String json) {
        JSONArray photosArray = JSON.parseArray(json);
        if (photosArray == null) {
            return new String[0];
        }
        String[] arrPath = new String[photosArray.size()];
        for (int i = 0; i < photosArray.size(); i++) {
            arrPath[i] = photosArray.getString(i);
        }
        return arrPath;
    }

    /**
     * 维度初始化
     */
    private void initDimens() {
        // Computed only while still 0; the image gap baseMargin always equals the 9dp base
        // padding, e.g. 27px at density 3.0.
        if (basePadding == 0) {
            basePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
            baseMargin = basePadding;
        }
        // Fixed sizes: a 60dp square thumbnail, a 145dp fallback wide-image height and 5dp content
        // spacing, each truncated to whole pixels.
        smallImageWidth = smallImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        largeImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, getResources().getDisplayMetrics());
        contentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        setBackgroundColor(getResources().getColor(R.color.linkCard_bg));
    }

    /**
     * 初始化文本view
     */
    private void initTextViews() {
        textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // 文本容器布局设置
        LayoutParams tcLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Text is centered against the image in horizontal mode. The initial margin goes on the
        // left for horizontal and on top for vertical; updateLayout sets it again on every
        // measure.
        tcLp.gravity = Gravity.CENTER_VERTICAL;
        tcLp.setMargins(orientation == HORIZONTAL ? baseMargin : 0, orientation == HORIZONTAL ? 0 : baseMargin, 0, 0);
        textContainer.setLayoutParams(tcLp);
        // 标题设置
        titleView = new TextView(getContext());
        // applyDimension with COMPLEX_UNIT_PX returns 14 unchanged, and setTextSize(float) reads
        // it as sp.
        titleView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
        titleView.setTextColor(getResources().getColor(R.color.linkCard_Title_color));
        // 连接内容设置
        summaryView = new TextView(getContext());
        summaryView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12, getResources().getDisplayMetrics()));
        summaryView.setTextColor(getResources().getColor(R.color.linkCard_Content_color));

        textContainer.addView(titleView);
        textContainer.addView(summaryView);
        addView(textContainer);

        // 添加卡片点击事件
        setOnClickListener(cardClickListener);

        // Registered last, because the listener reads both titleView and summaryView.
        addLineCountListener();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // 初始化维度
        initDimens();
        // 初始化图片
        initImageView();
        // 初始化文本
        initTextViews();
        // 初始化加载
        setData(null);
    }

    /**
     * 是否为多行
     */
    private boolean isMultiLine(TextView textView) {
        // Before the first layout there is no Layout object, and the text counts as single-line.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lineCount = layout.getLineCount();
        return lineCount > 1;
    }

    /**
     * Lays the text out on its own with a StaticLayout at the view's measured width, with spacing
     * multiplier 1 and no extra spacing, then counts the lines.
     */
    @Deprecated
    private boolean isMultiLineText(String text, TextView textView) {
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), textView.getMeasuredWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0f, false);
        int lineCount = layout.getLineCount();
        return lineCount > 1;
    }

    /**
     * Horizontal cards get 5dp padding all round and a left text margin. Vertical cards get 9dp
     * padding and a top text margin. Then the image size is applied.
     */
    private void updateLayout(int imageHeight) {
        LinearLayout.LayoutParams tcLp = (LayoutParams) textContainer.getLayoutParams();
        if (orientation == HORIZONTAL) {
            setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            tcLp.setMargins(baseMargin, 0, 0, 0);
        } else {
            setPadding(basePadding, basePadding, basePadding, basePadding);
            tcLp.setMargins(0, baseMargin, 0, 0);
        }
        updateImageLayoutParams(imageHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is known only after super.onMeasure. Example: width 1080px with
        // basePadding 27px gives (1080-27)/2.17 ≈ 485px image height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        imageHeight = (int) ((width - basePadding) / aspectRatio);
        updateLayout(imageHeight);
    }

    /**
     * 传入连接卡片数据
     */
    public void setData(LinkCardInfo linkCardInfo) {
        // Stored before the null check, so null clears the card reference but leaves the current
        // text and image on screen.
        this.cardInfo = linkCardInfo;

        if (cardInfo == null) {
            return;
        }

        // Null or empty title and summary are shown as empty strings.
        titleView.setText(TextUtils.isEmpty(cardInfo.getTitle()) ? "" : cardInfo.getTitle());
        summaryView.setText(TextUtils.isEmpty(cardInfo.getSummary()) ? "" : cardInfo.getSummary());

        String[] arrPaths = parsePhotoPaths(cardInfo.getPhotos());
        // With no photos, the placeholder chosen by setLinCardType is shown.
        if (arrPaths.length == 0) {
            imageView.setImageResource(imageResId);
            return;
        }

        // Only the first photo is loaded. Its URL is the card path prefix joined directly to the
        // entry, e.g. "img/" + "a.jpg" gives "img/a.jpg".
        ImageLoader.load(getContext(), cardInfo.getPath() + arrPaths[0]).setPlaceholder(imageResId).into(imageView);
    }

    /**
     * 设置连接卡片布局类型
     */
    public void setLinCardType(int type) {
        // Type 0 gives a horizontal card with the small placeholder, and 1 a vertical card with
        // the big one. Other values change nothing. Call it before setData so the placeholder
        // applies.
        if (type == 0) {
            setLinkCardOrientation(HORIZONTAL);
            imageResId = R.drawable.imge_linkcard_small;
        } else if (type == 1) {
            setLinkCardOrientation(VERTICAL);
            imageResId = R.drawable.imge_linkcard_big;
        }
    }

    /**
     * 设置点击拦截器
     */
    public void setLinkCardClickListener(ClickInterceptor listener){
        // Replaces any previous interceptor; null restores plain link opening.
        this.clickInterceptor=listener;
    }
    /**
     * 设置布局类型
     */
    public void setLinkCardOrientation(int orientation) {
        // Only HORIZONTAL (0) or VERTICAL (1) is accepted.
        if (orientation < 0 || orientation > 1) {
            throw new IllegalArgumentException("orientation not correct");
        }
        this.orientation = orientation;
        setOrientation(this.orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Reuses the image height from the last measure, which is 0 before the first measure, so a
        // vertical card falls back to 145dp.
        updateLayout(imageHeight);
    }
}
