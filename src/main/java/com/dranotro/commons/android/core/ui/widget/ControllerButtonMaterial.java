/*
 * A clickable row made of an optional icon, a title and an optional summary, configured from XML
 * attributes. The constructor runs four overridable hooks in a fixed order: readAttributes fills
 * fields, inflateLayout and findViews build and locate the child views, and applyAttributes pushes
 * the fields into those views. Subclasses override these hooks and call super. Because the hooks
 * run inside the super constructor, subclass fields must not have initializers, since those would
 * run afterwards and overwrite what the hooks set. The view registers itself as its own click
 * listener and keeps any outside listener in clickListener, so subclasses can act on a click and
 * still forward it.
 */
package com.dranotro.commons.android.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranotro.proguardrepackagedclasses.ThemeAttributes;
import androidx.core.widget.TextViewCompat;
import com.dranotro.smartrefueling.R;

/**
 * Button to use in setups. It represents a texts layout with an icon next to it.
 * Icon is optional.
 */
public class ControllerButtonMaterial extends RelativeLayout implements View.OnClickListener {

    protected Drawable icon;
    protected int iconMarginPixels;
    protected int iconSizePixels;
    protected boolean iconTinted;
    protected int layoutTextMarginLeftPixels;
    protected int layoutTextPaddingPixels;
    // listeners
    protected View.OnClickListener clickListener;
    protected ImageView iconView;
    protected int selectableBackgroundResId;
    protected CharSequence summary;
    protected int summaryStyle;
    protected LinearLayout textsLayout;
    protected CharSequence title;
    protected int titleStyle;
    protected TextView titleView;
    protected TextView summaryView;

    public ControllerButtonMaterial(Context context, AttributeSet attr) {
        super(context, attr);

        readAttributes(attr);
        inflateLayout(context);
        findViews();
        applyAttributes();
    }

    protected void findViews() {
        iconView = findViewById(R.id.iconImageView);
        textsLayout = findViewById(R.id.textsLayout);
        titleView = findViewById(R.id.titleTextView);
        summaryView = findViewById(R.id.summaryTextView);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.controller_button_material, this);
    }

    protected void applyAttributes() {

        // Without an icon, the icon view keeps the size and margins from the layout.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            MarginLayoutParams lp = (MarginLayoutParams) iconView.getLayoutParams();
            // The same margin goes on all four sides. For example, the default of 16 leaves 16 px
            // around a 24 px icon.
            lp.setMargins(iconMarginPixels, iconMarginPixels, iconMarginPixels, iconMarginPixels);
            lp.height = iconSizePixels;
            lp.width = iconSizePixels;
            iconView.setLayoutParams(lp);
        }

        // A null check is kept here because subclass layouts may not contain this view.
        if (textsLayout != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) textsLayout.getLayoutParams();
            layoutParams.leftMargin = layoutTextMarginLeftPixels;
            layoutParams.bottomMargin = layoutTextPaddingPixels;
            layoutParams.topMargin = layoutTextPaddingPixels;
            textsLayout.setLayoutParams(layoutParams);
        }
        setPadding(0, 0, layoutTextPaddingPixels, 0);


        setTitle(title);
        // A style of 0 means the attribute was not given, so the layout's own text appearance
        // stays.
        if (titleStyle != 0) {
            TextViewCompat.setTextAppearance(titleView, titleStyle);
        }
        if (summaryStyle != 0) {
            TextViewCompat.setTextAppearance(summaryView, summaryStyle);
        }
        setSummaryText(summary);


        setClickable(true);

        // Without an android:background attribute, the theme's selectableItemBackground is used.
        // If the theme lacks it, getResourceId returns 0 and setBackgroundResource(0) leaves no
        // background.
        if (selectableBackgroundResId == 0) {
            TypedArray array = getContext().obtainStyledAttributes(new int[]{
                    R.attr.selectableItemBackground
            });
            selectableBackgroundResId = array.getResourceId(0, 0);
            array.recycle();
        }

        setBackgroundResource(selectableBackgroundResId);

        // This calls super because the override below only stores into clickListener. Registering
        // through it would set clickListener to this view, and onClick would then call itself.
        super.setOnClickListener(this);
    }

    protected void readAttributes(AttributeSet attr) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.ControllerButtonMaterial, 0, 0);
        try {
            title = a.getString(R.styleable.ControllerButtonMaterial_android_title);
            summary = a.getString(R.styleable.ControllerButtonMaterial_android_summary);
            titleStyle = a.getResourceId(R.styleable.ControllerButtonMaterial_titleStyle, 0);
            summaryStyle = a.getResourceId(R.styleable.ControllerButtonMaterial_summaryStyle, 0);
            icon = a.getDrawable(R.styleable.ControllerButtonMaterial_iconSrc);
            // These defaults (16, 24, 72 and 16 below) are raw pixels, not dp, because
            // getDimensionPixelSize takes its default value in pixels.
            iconMarginPixels = a.getDimensionPixelSize(R.styleable.ControllerButtonMaterial_iconMargin, 16);
            iconSizePixels = a.getDimensionPixelSize(R.styleable.ControllerButtonMaterial_iconSide, 24);
            iconTinted = a.getBoolean(R.styleable.ControllerButtonMaterial_iconTinted, false);
            // An icon tinted with colorOnBackground when iconTinted is false. When iconTinted is
            // true, the drawable keeps its own colors.
            if (!iconTinted && icon != null) {
                icon.setTint(ThemeAttributes.INSTANCE.resolveColor(getContext().getTheme(), R.attr.colorOnBackground));
            }
            layoutTextMarginLeftPixels = a.getDimensionPixelSize(R.styleable.ControllerButtonMaterial_layoutTextMarginLeft, 72);
            layoutTextPaddingPixels = a.getDimensionPixelSize(R.styleable.ControllerButtonMaterial_layoutTextPadding, 16);
            selectableBackgroundResId = a.getResourceId(R.styleable.ControllerButtonMaterial_android_background, 0);
        } finally {
            a.recycle();
        }
    }

    protected void setSummaryText(CharSequence text) {
        // A null or empty summary hides the view with GONE, so it takes no space in the row.
        if (text == null || text.equals("")) {
            summaryView.setVisibility(GONE);
            summaryView.setText(null);
        } else {
            summaryView.setText(text);
            summaryView.setVisibility(VISIBLE);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconMarginPixels() {
        return iconMarginPixels;
    }

    public int getIconSizePixels() {
        return iconSizePixels;
    }

    public int getLayoutTextMarginLeftPixels() {
        return layoutTextMarginLeftPixels;
    }

    public int getLayoutTextPaddingPixels() {
        return layoutTextPaddingPixels;
    }

    /**
     * Reads the text view rather than the summary field, so it returns what is actually shown.
     */
    public CharSequence getSummary() {
        return summaryView.getText();
    }

    public int getSummaryStyle() {
        return summaryStyle;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public int getTitleStyle() {
        return titleStyle;
    }

    /**
     * Reports only the outside listener, not this view's own registration as listener.
     */
    @Override
    public boolean hasOnClickListeners() {
        return clickListener != null;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * This and the other plain setters store the field only. Views change only when
     * applyAttributes runs, which the constructor does once.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconMarginPixels(int iconMarginPixels) {
        this.iconMarginPixels = iconMarginPixels;
    }

    public void setIconSizePixels(int iconSizePixels) {
        this.iconSizePixels = iconSizePixels;
    }

    public void setLayoutTextMarginLeftPixels(int layoutTextMarginLeftPixels) {
        this.layoutTextMarginLeftPixels = layoutTextMarginLeftPixels;
    }

    public void setLayoutTextPaddingPixels(int layoutTextPaddingPixels) {
        this.layoutTextPaddingPixels = layoutTextPaddingPixels;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Unlike setTitle, this also keeps the field, which ListPreferenceButtonMaterial.updateSummary
     * reads to decide whether to show a fixed summary.
     */
    public void setSummary(CharSequence summary) {
        this.summary = summary;
        setSummaryText(summary);
    }

    public void setSummaryStyle(int summaryStyle) {
        this.summaryStyle = summaryStyle;
    }

    /**
     * The title is not stored in a field, and getTitle reads it back from the view.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }
}
