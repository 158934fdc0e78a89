/*
 * A tablet bottom-menu item: a title TextView and a colored indicator panel, inflated from one
 * layout, that switch between a selected and a normal color pair. It can be built in code from a
 * title, a UI name and two flags, with colors from app resources. It can also be built from XML,
 * where styled attributes supply the same values and fall back to those resources. Both
 * constructors set the fields before calling init, which finds the two views and forwards title
 * clicks to the listener kept by setOnClickListener.
 */
package com.brarizo.etop.mobile.core.ui.ext.tablet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarizo.etop.mobile.R;

public class MenuBottomTablet extends LinearLayout {

    private String title;
    private String uiName;
    private boolean isFeed;
    private boolean isTrading;
    private TextView textViewTitle;
    private LinearLayout panelIndicator;
    /**
     * Kept apart from the View's own listener so the title's click handler can reach it; it stays
     * null until setOnClickListener is called.
     */
    private View.OnClickListener onClickListener;
    private int colorDefault;
    private int colorTitleSelected;
    /**
     * Normal-state title color, applied by init before any selection call.
     */
    private int colorTitle;

    /**
     * Background colors of the indicator panel for the normal and selected states.
     */
    private int panelIndicatorDefaultColor;
    private int panelIndicatorSelectedColor;

    public MenuBottomTablet(Context context, String title, String uiName, boolean isFeed, boolean isTrading) {
        super(context);
        this.title = title;
        this.uiName = uiName;
        this.isFeed = isFeed;
        this.isTrading = isTrading;
        // In code-built items the selected and normal title colors come from the same resource,
        // and so do both indicator colors. The two states therefore look alike unless the XML
        // constructor supplies other colors.
        colorDefault = getResources().getColor(R.color.colorBottomMenu);
        colorTitleSelected = getResources().getColor(R.color.colorBottomMenuPressed);
        colorTitle = getResources().getColor(R.color.colorBottomMenuPressed);
        panelIndicatorDefaultColor = getResources().getColor(R.color.colorBottomMenu);
        panelIndicatorSelectedColor = getResources().getColor(R.color.colorBottomMenu);
        init();
    }


    public MenuBottomTablet(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default style attribute and resource are both 0, so only values given in the XML
        // apply. Any color left unset falls back to the resource passed as the second argument.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuBottomTablet,
                0, 0);

        // A missing attribute gives a null title or UI name, and the flags default to false.
        title = a.getString(R.styleable.MenuBottomTablet_textTitleMenuBottomTablet);
        uiName = a.getString(R.styleable.MenuBottomTablet_uiNameMenuBottomTablet);
        isFeed = a.getBoolean(R.styleable.MenuBottomTablet_isFeedMenuBottomTablet, false);
        isTrading = a.getBoolean(R.styleable.MenuBottomTablet_isTradingMenuBottomTablet, false);


        colorDefault = a.getColor(R.styleable.MenuBottomTablet_uiNameMenuBottomTabletDefault, getResources().getColor(R.color.colorBottomMenu));
        colorTitleSelected = a.getColor(R.styleable.MenuBottomTablet_textTitleColorMenuBottomSelectedTablet, getResources().getColor(R.color.colorBottomMenuPressed));
        colorTitle = a.getColor(R.styleable.MenuBottomTablet_textTitleColorMenuBottomTablet, getResources().getColor(R.color.colorBottomMenuPressed));

        panelIndicatorDefaultColor = a.getColor(R.styleable.MenuBottomTablet_panelIndicatorDefaultColor, getResources().getColor(R.color.colorBottomMenu));
        panelIndicatorSelectedColor = a.getColor(R.styleable.MenuBottomTablet_panelIndicatorSelectedColor, getResources().getColor(R.color.colorBottomMenu));
        Log.i(getClass().toString(), "load color " + colorDefault);

        // Returns the TypedArray to the system pool, so it must not be read after this line.
        a.recycle();
        init();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Only the field changes; the TextView keeps the text that init set.
        this.title = title;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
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

    public TextView getTextViewTitle() {
        return textViewTitle;
    }

    /**
     * This replaces the view that setSelected and setUnselected recolor, without changing the
     * layout.
     */
    public void setTextViewTitle(TextView textViewTitle) {
        this.textViewTitle = textViewTitle;
    }

    public void selectedMenu(Drawable drawable) {
    }

    public void selectedMenu(int color) {
    }

    /**
     * This no-argument overload changes colors only; it does not touch the View's
     * setSelected(boolean) state.
     */
    public void setSelected() {
        textViewTitle.setTextColor(colorTitleSelected);
        panelIndicator.setBackgroundColor(panelIndicatorSelectedColor);
    }

    public void setUnselected() {
        textViewTitle.setTextColor(colorTitle);
        panelIndicator.setBackgroundColor(panelIndicatorDefaultColor);
    }

    public void init() {

        // Attaches the layout's views as children of this LinearLayout, so the findViewById calls
        // below search them.
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.component_menu_bottom_tablet, this);
        this.inflate(getContext(), R.layout.component_menu_bottom_tablet, null);

        textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
        panelIndicator = (LinearLayout) this.findViewById(R.id.panelIndicator);

        textViewTitle.setText(title);
        textViewTitle.setTextColor(colorTitle);

        // clicks on the title are forwarded as clicks on this menu item
        textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes this menu item rather than the TextView, so the listener sees the
                    // item as the click source.
                    onClickListener.onClick(MenuBottomTablet.this);
                }
            }
        });

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored as well as passed up, so clicks on the view and clicks on its
        // title both reach it.
        super.setOnClickListener(l);
        onClickListener = l;
    }
}
