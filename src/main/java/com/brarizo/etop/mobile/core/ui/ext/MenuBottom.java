/*
 * A bottom-menu item built from XML attributes: the constructor reads the title, icon, flags and
 * name, then inflates the item layout into this LinearLayout and finds its title, icon and
 * separator views. Taps on the title or the icon go to one stored listener, with this MenuBottom
 * as the source view. The separator shows only when usingSelected is set, and selectedMenu
 * restyles the item and its separator. All of this setup runs only when both context and attrs are
 * non-null. Otherwise the view fields stay null and selectedMenu cannot run.
 */
package com.brarizo.etop.mobile.core.ui.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;

public class MenuBottom extends LinearLayout {
    /**
     * The single listener that the title, the icon and the layout itself all report to; it is set
     * through the overridden setOnClickListener.
     */
    private View.OnClickListener onClickListener;
    private TextView textTitle;
    private ImageView imageView;

    /**
     * Strip whose visibility follows usingSelected and whose colour selectedMenu changes.
     */
    private LinearLayout viewSeparatorBottom;

    private boolean usingSelected;
    private boolean isFeed = false;
    private boolean isTrading = false;

    private String uiName;

    public MenuBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context != null && attrs != null) {

            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MenuBottom, 0, 0);

            String title = styledAttributes.getString(R.styleable.MenuBottom_textTitle);
            styledAttributes.getColor(R.styleable.MenuBottom_textTitleColor, android.R.color.white);
            // The local name shadows the ImageView field, so from here on "imageView" means the
            // drawable and "this.imageView" means the view.
            Drawable imageView = styledAttributes.getDrawable(R.styleable.MenuBottom_imageResources);
            isFeed = styledAttributes.getBoolean(R.styleable.MenuBottom_isFeed, false);
            isTrading = styledAttributes.getBoolean(R.styleable.MenuBottom_isTrading, false);
            uiName = styledAttributes.getString(R.styleable.MenuBottom_uiName);
            usingSelected = styledAttributes.getBoolean(R.styleable.MenuBottom_usingSelected, false);

            styledAttributes.recycle();

            // Inflating with this as the root attaches the layout's children here, so the
            // findViewById calls below search this item's own children.
            LayoutInflater.from(context).inflate(R.layout.component_menu_bottom, this);

            inflate(context, R.layout.component_menu_bottom, null);
            textTitle = (TextView) findViewById(R.id.textTitle);
            this.imageView = (ImageView) findViewById(R.id.imageView);
            viewSeparatorBottom = (LinearLayout) findViewById(R.id.viewSeparatorBottom);

            if (title != null && !title.isEmpty()) {
                // The title is upper-cased and each space becomes a line break, so "Market Watch"
                // shows as "MARKET" over "WATCH".
                this.textTitle.setText(title.toUpperCase().replace(" ", "\n"));

                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                this.textTitle.setClickable(true);
                // getDimension already returns pixels, so the size is applied as pixels and is not
                // scaled a second time.
                this.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textMenuSize));
                this.textTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(getClass().toString(), "on click on title " + onClickListener);
                        if (onClickListener != null) {
                            // The listener gets the whole MenuBottom, not the inner TextView, so
                            // its handler sees the same view whether the title or the icon was
                            // tapped.
                            onClickListener.onClick(MenuBottom.this);
                        }
                    }
                });
            } else {
                // With no title the text view is removed from the layout, and taps then reach only
                // the icon or the layout itself.
                this.textTitle.setVisibility(GONE);
            }

            // Without an icon attribute the image view keeps whatever visibility and image the
            // inflated layout gives it, and no click forwarding is added to it.
            if (imageView != null) {
                this.imageView.setImageDrawable(imageView);
                this.imageView.setClickable(true);
                this.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(getClass().toString(), "on click on drawable " + onClickListener);
                        if (onClickListener != null) {
                            onClickListener.onClick(MenuBottom.this);
                        }
                    }
                });
                this.imageView.setVisibility(VISIBLE);
            }
            // The separator's visibility is fixed here once, from usingSelected.
            if (!usingSelected) {
                viewSeparatorBottom.setVisibility(GONE);
            } else {
                viewSeparatorBottom.setVisibility(VISIBLE);
            }
            Log.i(getClass().toString(), "text title " + title + " " + imageView + " " + isFeed() + " " + isTrading() + " " + uiName + " " + usingSelected);

        }
    }

    public TextView getTextTitle() {
        return this.textTitle;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener goes to the super class so taps on the layout itself fire it, and it is
        // kept here so the child views' forwarders can call it too.
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    /**
     * Marks this item as selected by putting the given drawable behind it and colouring the
     * separator with the foreground colour. It needs the separator that the constructor finds, so
     * it works only on items inflated with attributes.
     */
    public void selectedMenu(Drawable drawable) {
        setBackground(drawable);
        LogManager.i(getClass().toString(), "selectedMenu " + isFeed + ":" + isTrading + ":" + uiName + ":" + usingSelected);
        viewSeparatorBottom.setBackgroundColor(getResources().getColor(R.color.foreground));
    }

    /**
     * Only replaces the reference; the new view gets none of the styling or click forwarding the
     * constructor gave the inflated one.
     */
    public void setTextTitle(TextView textTitle) {
        this.textTitle = textTitle;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean isFeed() {
        return isFeed;
    }

    public void setFeed(boolean feed) {
        isFeed = feed;
    }

    public boolean isTrading() {
        return isTrading;
    }

    public void setTrading(boolean trading) {
        isTrading = trading;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

}
