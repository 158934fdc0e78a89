/*
 * Connects the views of an ARO screen to its fields by resource id, and clears them again on
 * unbind. The constructor looks up each view in source with the butterknife Utils helper. That
 * helper throws IllegalStateException, naming the field, when a view is missing or has the wrong
 * type. unbind may run only once; after it, target is null and a second call throws.
 */
package com.dorravik.tradesmart.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.utils.SFUISemiBold;

public class ARO_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it to mark the bindings as released.
   */
  private ARO target;

  /**
   * source must be the inflated root holding all 23 ids below, since every lookup is required.
   */
  public ARO_ViewBinding(ARO target, View source) {
    this.target = target;

    // The quoted text appears only in the helper's error message and names the field being bound.
    target.list_aro = Utils.findRequiredViewAsType(source, R.id.list_aro, "field 'list_aro'", RecyclerView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.textStock = Utils.findRequiredViewAsType(source, R.id.textStock, "field 'textStock'", SFUISemiBold.class);
    // The id is lowercase textlast while the field is textLast; the id is what has to match the
    // layout.
    target.textLast = Utils.findRequiredViewAsType(source, R.id.textlast, "field 'textLast'", SFUISemiBold.class);
    target.textchg = Utils.findRequiredViewAsType(source, R.id.textchg, "field 'textchg'", SFUISemiBold.class);
    target.textpercent = Utils.findRequiredViewAsType(source, R.id.textpercent, "field 'textpercent'", SFUISemiBold.class);
    target.textAvg = Utils.findRequiredViewAsType(source, R.id.textAvg, "field 'textAvg'", SFUISemiBold.class);
    target.textPrev = Utils.findRequiredViewAsType(source, R.id.textPrev, "field 'textPrev'", SFUISemiBold.class);
    target.textSignal = Utils.findRequiredViewAsType(source, R.id.textSignal, "field 'textSignal'", SFUISemiBold.class);
    // The value fields map to ids without the "text" prefix, for example textValueArea to
    // valueArea.
    target.textValueArea = Utils.findRequiredViewAsType(source, R.id.valueArea, "field 'textValueArea'", SFUISemiBold.class);
    target.textValueTarget = Utils.findRequiredViewAsType(source, R.id.valueTarget, "field 'textValueTarget'", SFUISemiBold.class);
    target.textValueSupport = Utils.findRequiredViewAsType(source, R.id.valueSupport, "field 'textValueSupport'", SFUISemiBold.class);
    target.textValueRecommendation = Utils.findRequiredViewAsType(source, R.id.valueRecommendation, "field 'textValueRecommendation'", SFUISemiBold.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", SFUISemiBold.class);
    target.margin = Utils.findRequiredViewAsType(source, R.id.margin, "field 'margin'", SFUISemiBold.class);
    target.textTechnialTrend = Utils.findRequiredViewAsType(source, R.id.textTechnialTrend, "field 'textTechnialTrend'", SFUISemiBold.class);
    // These are bound as plain TextView, so any TextView subclass in the layout is accepted.
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textDesc'", TextView.class);
    target.nameArea = Utils.findRequiredViewAsType(source, R.id.nameArea, "field 'nameArea'", TextView.class);
    target.nameTarget = Utils.findRequiredViewAsType(source, R.id.nameTarget, "field 'nameTarget'", TextView.class);
    target.nameSupport = Utils.findRequiredViewAsType(source, R.id.nameSupport, "field 'nameSupport'", TextView.class);
    target.nameRecommendation = Utils.findRequiredViewAsType(source, R.id.nameRecommendation, "field 'nameRecommendation'", TextView.class);
    // The only ImageView besides ivSearch; a different widget under this id fails the type check.
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.imgBattery, "field 'imgBattery'", ImageView.class);
    target.textDisclaimer = Utils.findRequiredViewAsType(source, R.id.textDisclaimer, "field 'textDisclaimer'", SFUISemiBold.class);
  }

  @Override
  public void unbind() {
    ARO target = this.target;
    // This guard makes a double unbind fail loudly instead of clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the guard trips on any later call.
    this.target = null;

    // Nulling each field lets the views be collected once the fragment's view is destroyed, while
    // the fragment lives on.
    target.list_aro = null;
    target.ivSearch = null;
    target.textStock = null;
    target.textLast = null;
    target.textchg = null;
    target.textpercent = null;
    target.textAvg = null;
    target.textPrev = null;
    target.textSignal = null;
    target.textValueArea = null;
    target.textValueTarget = null;
    target.textValueSupport = null;
    target.textValueRecommendation = null;
    target.tvDate = null;
    target.margin = null;
    target.textTechnialTrend = null;
    target.textDesc = null;
    target.nameArea = null;
    target.nameTarget = null;
    target.nameSupport = null;
    target.nameRecommendation = null;
    target.imgBattery = null;
    target.textDisclaimer = null;
  }
}
