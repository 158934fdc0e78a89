/*
 * Lays out one value axis of a chart as a tree of layouts, each of which may hold a renderer whose
 * calculator derives series from the chart items. Price, base value, range bounds, formatter and
 * the future flag cascade from a layout to its whole subtree. build or futureBuild runs the
 * calculators over the items in a fixed pass order. calculateRange then folds the visible items
 * into highest and lowest bounds, calculateValues turns those bounds and a pixel height into grid
 * values, and the draw methods map each value to y linearly, with highest at the top and lowest at
 * the bottom.
 */
package syrora.widget.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import syrora.widget.chart.calculator.MPEChartCalculator;
import syrora.widget.chart.renderer.MPEChartRenderer;

import org.json.JSONObject;

/**
 * A layout is primary when it has no parent. Children added through addLayout are visited
 * depth-first, in insertion order, by every build, range and draw pass.
 */
public class MPEChartLayout extends MPEChartElement {
    // chart border
    private double _highest = 10;
    /**
     * Defaults until calculateRange runs; initializeRange then resets both to infinities, so the
     * first item folded in sets the real bounds.
     */
    private double _lowest = -10;

    // value line
    private ArrayList<Double> _values = new ArrayList<>();

    /**
     * Only read and written through visibleRatio and setVisibleRatio; nothing here uses it for
     * layout.
     */
    private float _visibleRatio = 0f;
    private MPEChartRenderer _renderer = null;
    /**
     * Child layouts. Each child's _parent points back here, which makes its property() resolve to
     * the root's Property.
     */
    private ArrayList<MPEChartLayout> _layouts = new ArrayList<>();
    private MPEChartLayout _parent;

    // layout property
    public class Property {
        public String visibility = "visible" ;
        public float visibleRatio = -1;
        public boolean valueEnabled = true;
        /**
         * When set, it takes precedence over the layout-wide _valueFormatter in drawValue.
         */
        public DecimalFormat valueFormatter = null;
        public int valueLineColor = 0xB4808080;
        public boolean valueLeaderLineEnabled = true;
        public float valueLineThickness = 1f;
        /**
         * Upper bound on grid lines that calculateValues uses when choosing its step; it takes
         * effect only while numberOfFixedValueLine is zero or less.
         */
        public int maximumValueCount = 15;
        /**
         * A positive count switches calculateValues to evenly spaced lines between the exact
         * bounds instead of rounded steps.
         */
        public int numberOfFixedValueLine = 0;

        public double baseLineValue = 0d;
        public boolean baseLineEnabled = false;
        public boolean baseLineRevision = false;    // 기준선을 중심으로 위아래 범위를 대칭으로 맞춤.
        /**
         * When not None and a price is set, the base line follows that price value instead of the
         * fixed baseLineValue.
         */
        public MPEChartPrice.Type baseLineValueType = MPEChartPrice.Type.None;
        public int baseLineColor = 0xFF8D8D8D;
        public boolean baseLineDash = true;
        public float baseLineThickness = 2f;
        /**
         * Controls whether symmetric revision may push the lower bound below zero.
         */
        public boolean baseLineNegativeEnabled = false;

        /**
         * When true, calculateRange does not push this layout's bounds and base value down to its
         * children, so each child keeps its own range.
         */
        public boolean projection = false;
    }
    private Property _property = new Property();

    /**
     * Shared by grid lines, base line and leader lines. The draw methods save and restore its path
     * effect so the dash setting of one pass does not leak into the next.
     */
    private Paint _valueLinePaint = new Paint();
    private Paint _valueFontPaint = new Paint();
    /**
     * Dash of 5dp on and 5dp off with a 1dp phase, used for grid lines and, when baseLineDash is
     * set, for the base line.
     */
    private DashPathEffect _dashPathEffect =
            new DashPathEffect(new float[]{dpToPixel(5f), dpToPixel(5f)}, dpToPixel(1f));
    /**
     * A plain PathEffect, set when the base line must be solid, so that the dash effect is not
     * inherited.
     */
    private PathEffect _solidPathEffect = new PathEffect();
    private DecimalFormat _valueFormatter = new DecimalFormat("###,##0");
    /**
     * Selects which calculators buildOnce runs: only those whose future() equals this flag.
     */
    private boolean _futureBuilding = false;
    /**
     * Random per-instance id that recursiveLayout matches against.
     */
    private String _identifier = UUID.randomUUID().toString();

    public MPEChartLayout() {
        _valueLinePaint.setAntiAlias(true);
        _valueLinePaint.setColor(0xFF444444);
        // The line paint draws only lines, so its text size has no visible effect here.
        _valueLinePaint.setTextSize(dpToPixel(1f));

        _valueFontPaint.setAntiAlias(true);
        _valueFontPaint.setColor(0xFF888888);
        // Label font size. The textSize property overrides it, and its ascent and descent set the
        // label height used for thinning and centering.
        _valueFontPaint.setTextSize(dpToPixel(10f));
    }

    @Override public String identifier() { return _identifier; }

    /**
     * Propagates recursively, so one call on the root sets the flag for every descendant before a
     * build pass.
     */
    public void setFutureBuilding(boolean futureBuilding) {
        _futureBuilding = futureBuilding;

        for (MPEChartLayout layout : _layouts) {
            layout.setFutureBuilding(futureBuilding);
        }
    }

    public void setValueFormatter(DecimalFormat valueFormatter) {
        _valueFormatter = valueFormatter;

        for (MPEChartLayout layout : _layouts) {
            layout.setValueFormatter(valueFormatter);
        }
    }

    /**
     * For a nested layout this walks up to the root and returns the root's Property. The methods
     * in this class read each layout's own _property field directly.
     */
    public Property property() {
        if (_parent == null)
            return _property;

        return _parent.property();
    }

    public MPEChartPrice price() {
        return _price;
    }

    /**
     * Pushes the price to every descendant and to this layout's renderer, which reads it from its
     * own field.
     */
    public void setPrice(MPEChartPrice price) {
        _price = price;

        for (MPEChartLayout layout : _layouts) {
            layout.setPrice(_price);
        }

        if (_renderer != null)
            _renderer._price = _price;
    }

    public double baseValue() {
        return _baseValue;
    }

    /**
     * Same cascade as setPrice. calculateRange calls it with the resolved base-line value, or zero
     * when the base line is off.
     */
    public void setBaseValue(double value) {
        _baseValue = value;

        for (MPEChartLayout layout : _layouts) {
            layout.setBaseValue(_baseValue);
        }

        if (_renderer != null)
            _renderer._baseValue = _baseValue;
    }

    public MPEChartRenderer renderer() { return _renderer; }

    public void setRenderer(MPEChartRenderer renderer) {
        this._renderer = renderer;
    }

    public ArrayList<MPEChartLayout> layouts() {
        return _layouts;
    }

    public boolean isPrimary() {
        return _parent == null;
    }

    public double highest() {
        return _highest;
    }

    /**
     * Cascades downward. calculateRange uses this to give children the parent's bounds unless
     * projection is on.
     */
    public void setHighest(double highest) {
        this._highest = highest;

        for (MPEChartLayout layout : _layouts) {
            layout.setHighest(this._highest);
        }
    }

    public double lowest() {
        return _lowest;
    }

    public void setLowest(double lowest) {
        this._lowest = lowest;

        for (MPEChartLayout layout : _layouts) {
            layout.setLowest(this._lowest);
        }
    }

    public float visibleRatio() {
        return _visibleRatio;
    }

    /**
     * Sets only this layout; unlike the bound setters it does not cascade.
     */
    public void setVisibleRatio(float visibleRatio) {
        this._visibleRatio = visibleRatio;
    }

    public String name() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    @Override
    public void setProperties(JSONObject properties) {
        if (properties.has("visibility")) {
            _property.visibility = properties.optString("visibility", "visible");
        }

        if (properties.has("visibleRatio")) {
            _property.visibleRatio = (float) properties.optDouble("visibleRatio", 1d);
        }

        if (properties.has("valueEnabled")) {
            _property.valueEnabled = properties.optBoolean("valueEnabled", true);
        }

        if (properties.has("textSize")) {
            float textSize = (float) properties.optDouble("textSize", 1d);
            // Applied straight to the label paint in dp rather than stored in Property.
            _valueFontPaint.setTextSize(dpToPixel(textSize));
        }

        if (properties.has("valueFormat")) {
            // The string is a DecimalFormat pattern and replaces the shared formatter for this
            // layout's labels.
            _property.valueFormatter = new DecimalFormat(properties.optString("valueFormat"));
        }

        if (properties.has("valueLineColor")) {
            _property.valueLineColor = (int) properties.optLong("valueLineColor");
        }

        if (properties.has("valueLeaderLineEnabled")) {
            _property.valueLeaderLineEnabled = properties.optBoolean("valueLeaderLineEnabled", true);
        }

        if (properties.has("maximumValueCount")) {
            _property.maximumValueCount = (int) properties.optLong("maximumValueCount");
        }

        if (properties.has("numberOfFixedValueLine")) {
            _property.numberOfFixedValueLine = (int) properties.optLong("numberOfFixedValueLine");
        }

        if (properties.has("projection")) {
            _property.projection = properties.optBoolean("projection", true);
        }

        if (properties.has("baseLine")) {
            // Nested object holding all base-line settings. Its keys follow the same rule: only
            // those present are applied.
            JSONObject baseLine = properties.optJSONObject("baseLine");

            if (baseLine.has("enabled")) {
                _property.baseLineEnabled = baseLine.optBoolean("enabled", false);
            }

            if (baseLine.has("revision")) {
                _property.baseLineRevision = baseLine.optBoolean("revision", false);
            }

            if (baseLine.has("variable")) {
                _property.baseLineValueType = MPEChartPrice.Type.parse(baseLine.optString("variable", ""));
            }

            if (baseLine.has("color")) {
                _property.baseLineColor = (int) baseLine.optLong("color");
            }

            if (baseLine.has("dash")) {
                _property.baseLineDash = baseLine.optBoolean("dash", false);
            }

            if (baseLine.has("thickness")) {
                _property.baseLineThickness = (float) baseLine.optDouble("thickness", 1d);
            }

            if (baseLine.has("fixed")) {
                _property.baseLineValue = baseLine.optDouble("fixed", 0d);
            }

            if (baseLine.has("negativeEnabled")) {
                _property.baseLineNegativeEnabled = baseLine.optBoolean("negativeEnabled", false);
            }
        }
    }

    /**
     * Sets the back-reference before adding, so the child immediately resolves property() through
     * this layout.
     */
    public void addLayout(MPEChartLayout layout) {
        layout._parent = this;
        _layouts.add(layout);
    }

    public void removeLayout(MPEChartLayout layout) {
        // Clears the parent even if the layout was not in the list, making it primary again.
        layout._parent = null;
        _layouts.remove(layout);
    }

    /**
     * Pre-order depth-first search: this layout first, then each child subtree in order. Returns
     * the first match, or null when no layout in the subtree has the id.
     */
    public MPEChartLayout recursiveLayout(String identifier) {
        if (this._identifier.equals(identifier)) {
            return this;
        }

        MPEChartLayout layout = null;

        for (MPEChartLayout subLayout : _layouts) {
            layout = subLayout.recursiveLayout(identifier);
            if (layout != null)
                break;
        }

        return layout;
    }

    /**
     * Returns this layout's own renderer if it has one, otherwise the first renderer found
     * depth-first among the children, or null.
     */
    public MPEChartRenderer firstRenderer() {
        MPEChartRenderer renderer = null;

        if (_renderer != null)
            return _renderer;

        for (MPEChartLayout subLayout : _layouts) {
            renderer = subLayout.firstRenderer();
            if (renderer != null)
                break;
        }

        return renderer;
    }

    /**
     * Largest future range any calculator in the subtree reports, or 0 when there are none. For
     * example, calculators reporting 3 and 7 yield 7.
     */
    public int futureRange() {
        MPEChartCalculator calculator =
                _renderer != null ? _renderer.calculator() : null;
        int maxSpread = (calculator != null) ? calculator.futureRange() : 0;

        for (MPEChartLayout subLayout : _layouts) {
            int spread = subLayout.futureRange();
            maxSpread = Math.max(maxSpread, spread);
        }

        return maxSpread;
    }

    /**
     * preBuild, building and postBuild reach every calculator in the subtree regardless of the
     * future flag; only buildOnce filters by it.
     */
    private void preBuild(ArrayList<MPEChartItem> items) {
        MPEChartCalculator calculator =
                _renderer != null ? _renderer.calculator() : null;

        if (calculator != null) {
            calculator.preBuild(items);
        }

        for (MPEChartLayout layout : _layouts) {
            layout.preBuild(items);
        }
    }

    private void building(ArrayList<MPEChartItem> items, int index) {
        MPEChartCalculator calculator =
                _renderer != null ? _renderer.calculator() : null;

        if (calculator != null) {
            calculator.building(items, index);
        }

        for (MPEChartLayout layout : _layouts) {
            layout.building(items, index);
        }
    }

    private void postBuild(ArrayList<MPEChartItem> items) {
        MPEChartCalculator calculator =
                _renderer != null ? _renderer.calculator() : null;

        if (calculator != null) {
            calculator.postBuild(items);
        }

        for (MPEChartLayout layout : _layouts) {
            layout.postBuild(items);
        }
    }

    /**
     * Lets each calculator whose future() matches _futureBuilding process the whole list at once,
     * then recurses into the children.
     */
    public void buildOnce(ArrayList<MPEChartItem> items) {
        MPEChartCalculator calculator =
                _renderer != null ? _renderer.calculator() : null;

        if (calculator != null && calculator.future() == _futureBuilding) {
            calculator.buildForItems(items);
        }

        for (MPEChartLayout layout : _layouts) {
            layout.buildOnce(items);
        }
    }

    /**
     * Pass order: set the flag on the whole tree, run matching whole-list builds, then preBuild,
     * one building call per index from 0 upward, and postBuild. Calculators that build per index
     * can rely on that order.
     */
    public void build(ArrayList<MPEChartItem> items) {
        setFutureBuilding(false);

        buildOnce(items);
        preBuild(items);

        for (int i = 0 ; i < items.size() ; i ++) {
            building(items, i);
        }

        postBuild(items);
    }

    /**
     * Same pass order as build but over the future items with the flag set, so buildOnce now picks
     * only calculators whose future() is true.
     */
    public void futureBuild(ArrayList<MPEChartItem> futureItems) {
        setFutureBuilding(true);

        buildOnce(futureItems);
        preBuild(futureItems);

        for (int i = 0 ; i < futureItems.size() ; i ++) {
            building(futureItems, i);
        }

        postBuild(futureItems);
    }

    /**
     * Resetting to negative and positive infinity makes the first Math.max and Math.min take the
     * item's own values. It also resets each calculator's range and each child's bounds.
     */
    private void initializeRange() {
        _highest = NEGATIVE_INFINITY;
        _lowest = POSITIVE_INFINITY;

        if (_renderer != null && _renderer.calculator() != null) {
            _renderer.calculator().initializeRange();
        }

        for (MPEChartLayout layout : _layouts) {
            layout.initializeRange();
        }
    }

    /**
     * Folds one item into the bounds: first the item's own extremes for this renderer's item type
     * and calculator id, then the calculator's extremes, then each child's bounds. Children marked
     * gone are skipped.
     */
    private void calculateRange(MPEChartItem item) {
        if (_renderer != null) {
            _highest = item.maximum(_highest, _renderer.itemType(), _renderer.calculatorId());
            _lowest = item.minimum(_lowest, _renderer.itemType(), _renderer.calculatorId());

            if (_renderer.calculator() != null) {
                _highest = _renderer.calculator().maximum(_highest, item);
                _lowest = _renderer.calculator().minimum(_lowest, item);

                _renderer.calculator().calculateRangeInItem(item);
            }
        }

        for (MPEChartLayout layout : _layouts) {
            if (layout._property.visibility.equals("gone")) {
                continue;
            }

            layout.calculateRange(item);
            _highest = Math.max(_highest, layout.highest());
            _lowest = Math.min(_lowest, layout.lowest());
        }

        // Renderer 가 없어도 primary 인 경우 자식이 있으면 자식의 값을 대입함.
        if (isPrimary() && _renderer == null && _layouts.size() > 0) {
            MPEChartLayout layout = _layouts.get(0);
            _highest = Math.max(_highest, layout.highest());
            _lowest = Math.min(_lowest, layout.lowest());
        }
    }

    /**
     * Returns early for a gone layout or a non-positive count, leaving the previous bounds
     * untouched. For example, with startIndex -3, a count of 10 and 5 items, endIndex becomes 5
     * and items 0 through 4 are folded in, while negative indices are skipped.
     */
    public void calculateRange(ArrayList<MPEChartItem> items, int startIndex, int visibleItemCount) {
        if (_property.visibility.equals("gone")) {
            return;
        }

        if (visibleItemCount <= 0) {
            return;
        }

        initializeRange();

        int endIndex = startIndex + visibleItemCount;
        if (endIndex > items.size()) {
            endIndex = items.size();
        }

        for (int i = startIndex ; i < endIndex ; i ++) {
            if (i < 0) {
                continue;
            } else if (i >= items.size()) {
                break;
            }

            final MPEChartItem item = items.get(i);
            calculateRange(item);
        }

        // Stays 0 when the base line is off, and that 0 is still pushed through setBaseValue
        // below.
        double baseLineValue = 0;
        if (_property.baseLineEnabled) {
            double baseLineCompareValue = _property.baseLineValue;
            // A typed base line follows the current price value; without a price it falls back to
            // the fixed value.
            if (_property.baseLineValueType != MPEChartPrice.Type.None && _price != null) {
                baseLineCompareValue = _price.valueForType(_property.baseLineValueType);
            }
            baseLineValue = baseLineCompareValue;

            // Widens the range so the base line is always inside it.
            _highest = Math.max(_highest, baseLineCompareValue);
            _lowest = Math.min(_lowest, baseLineCompareValue);
        }

        double highest = _highest;   // 보정된 최고 e.g. 51256.13 -> 51000
        double lowest = _lowest;     // 보정된 최저 e.g. 41256.13 -> 41000

        // Rounds to two significant digits. When numberLength gives 5 for 51756, dec is 10000,
        // 51756 * 0.001 rounds to 52 and 52 * 1000 gives 52000. Values at zero or below are left
        // as they are.
        if (highest > 0) {
            float dec = (float) Math.pow(10d, MPEChartElement.numberLength((long) highest) - 1);
            highest = Math.round(_highest * (10f / dec)) * (dec / 10f);
        }

        if (_lowest > 0) {
            float dec = (float) Math.pow(10d, MPEChartElement.numberLength((long) _lowest) - 1);
            lowest = Math.round(_lowest * (10f / dec)) * (dec / 10f);
        }

        // Only adopt a rounded value that widens the range. A highest of 51256 rounds to 51000 and
        // is kept as 51256, while 51756 becomes 52000.
        if (highest > _highest) {
            _highest = highest;
        }

        if (lowest < _lowest) {
            _lowest = lowest;
        }

        // Pads a flat range by a quarter of its magnitude, so 100 and 100 become 125 and 75. When
        // both are zero the range stays empty.
        if (_highest == _lowest) {
            _highest = _highest + Math.abs(_highest) * 0.25d;     // 상하 간격 조정
            _lowest = _lowest - Math.abs(_lowest) * 0.25d;
        }

        if (_property.baseLineEnabled &&        // 위 아래 간격 동일하게 설정
                _property.baseLineRevision) {
            // Makes the range symmetric around the base line using the larger half-span. With base
            // 100, highest 130 and lowest 90, the half-span is max(30, 10) = 30, giving 130 and
            // 70.
            double highestValue = _highest;
            highestValue = Math.max(
                    Math.abs(highestValue - baseLineValue),
                    Math.abs(_lowest - baseLineValue)
            );

            _highest = baseLineValue + highestValue;
            _lowest = baseLineValue - highestValue;

            // Clamping to zero can leave the range asymmetric again.
            if (!_property.baseLineNegativeEnabled && _lowest < 0) {
                _lowest = 0;
            }
        }

        setBaseValue(baseLineValue);

        // Without projection the children share this layout's bounds and base value, so all of
        // them draw on the same scale.
        if (!_property.projection) {
            for (MPEChartLayout layout : _layouts) {
                layout.setHighest(_highest);
                layout.setLowest(_lowest);
                layout.setBaseValue(baseLineValue);
            }
        }
    }

    /**
     * Does nothing when height is zero or less, so the previous grid values survive. The
     * numberOfFixedValueLine setting chooses between stepped values and a fixed number of evenly
     * spaced lines.
     */
    public void calculateValues(float height) {
        if (height <= 0) {
            return;
        }

        // Rounded copies give the grid a round starting value, while pixel mapping below still
        // uses the exact _highest and _lowest.
        double highest = _highest;
        double lowest = _lowest;

        if (highest > 0) {
            float dec = (float) Math.pow(10d, MPEChartElement.numberLength((long) highest) - 1);
            highest = Math.round(_highest * (10f / dec)) * (dec / 10f);
        }

        if (lowest > 0) {
            float dec = (float) Math.pow(10d, MPEChartElement.numberLength((long) lowest) - 1);
            lowest = Math.round(_lowest * (10f / dec)) * (dec / 10f);
        }

        _values.clear();
        if (_property.numberOfFixedValueLine <= 0) {
            double gap = highest - lowest;

            // step 를 정한다.
            float dec = (float) Math.pow(10d, MPEChartElement.numberLength((long) _highest) - 2);
            double unit = 1 * dec;

            // Each check widens the step through 1, 2, 2.5, 5 and 10 times dec while the line
            // count would still exceed maximumValueCount. For example, a gap of 11000 with dec
            // 1000 gives 11, which is within 15, so the step stays 1000.
            if (_property.maximumValueCount < (int) (gap / unit))
                unit = 2 * dec;
            if (_property.maximumValueCount < (int) (gap / unit))
                unit = dec * 2.5;
            if (_property.maximumValueCount < (int) (gap / unit))
                unit = 5 * dec;
            if (_property.maximumValueCount < (int) (gap / unit))
                unit = 10 * dec;

            // Counts lines including both ends. A gap of 11000 with step 1000 gives 12 values from
            // lowest upward.
            int count = (int) (gap / unit + 1d);
            double value = lowest;
            for (int i = 0; i < count; i++) {
                _values.add(value);
                value += unit;
            }

            int fontHeight = (int) (_valueFontPaint.descent() - _valueFontPaint.ascent());
            float pixelPerValue = (float) (height / (_highest - _lowest));

            // pixel 이 겹치서 출력이 안될때 한 줄 건너 값을 표시한다.
            while (true) {
                if (_values.size() <= 1) {
                    break;
                }

                // The pixel distance between the first two lines; once it exceeds the label
                // height, labels no longer overlap.
                double valueY0 = -pixelPerValue * (_values.get(0) - _highest);
                double valueY1 = -pixelPerValue * (_values.get(1) - _highest);
                double gapPixel = valueY0 - valueY1;

                if (gapPixel > fontHeight) {
                    break;
                }

                // Keeps only odd indices and never the last element, so [0,1,2,3,4] becomes [1,3].
                // The loop repeats until spacing fits or one value remains.
                ArrayList<Double> array = new ArrayList<>();
                for (int i = 0; i < _values.size() - 1; i++) {
                    if (i % 2 == 1) {
                        array.add(_values.get(i));
                    }
                }

                _values = array;
            }

            // Base Line 과 중복시
            if (_property.baseLineEnabled) {
                boolean loop = false;
                // Drops any grid value whose label band overlaps the band from the base line down
                // to one label height below it.
                float baseLineY = (float) (-pixelPerValue * (_baseValue - _highest));

                do {
                    loop = false;

                    // Removing inside a for-each would break the iterator, so the loop removes one
                    // value, breaks out, and restarts until a full pass removes nothing.
                    for (Double lineValue : _values) {
                        double valueY = -pixelPerValue * (lineValue - _highest);

                        if ((valueY > baseLineY && valueY <= baseLineY + fontHeight) ||
                                (valueY + fontHeight > baseLineY && valueY + fontHeight <= baseLineY + fontHeight)) {
                            _values.remove(lineValue);
                            loop = true;
                            break;
                        }
                    }
                } while (loop && _values.size() > 0);
            }

            // With too few lines left, falls back to the rounded bounds. The infinity checks skip
            // bounds that were never set because no items were folded in.
            if (_values.size() <= 1) {
                if (highest > Double.NEGATIVE_INFINITY)
                    _values.add(highest);

                if (lowest < Double.POSITIVE_INFINITY)
                    _values.add(lowest);
            }
        } else if (_property.numberOfFixedValueLine > 0) {
            // Fills in order: exact highest, then interior values ascending from lowest, then
            // exact lowest. For 5 lines the weight is 0.25, so the interior values sit at 25%, 50%
            // and 75% of the range.
            if (_property.numberOfFixedValueLine > 0)
                _values.add(_highest);

            double weight = 1d / (_property.numberOfFixedValueLine - 1);
            for (int i = 0; i < _property.numberOfFixedValueLine - 2; i++) {
                double value = _lowest + (_highest - _lowest) * (weight + i * weight);
                _values.add(value);
            }

            if (_property.numberOfFixedValueLine > 1)
                _values.add(_lowest);
        }
    }

    /**
     * Maps each value to y as height * (_highest - value) / range, so _highest lands at y and
     * _lowest at y + height. When the range is zero, pixelPerValue stays 0 and every line sits at
     * y.
     */
    public void drawValueLine(Canvas canvas, float x, float y, float width, float height) {
        if (!_property.valueEnabled) {
            return;
        }

        PathEffect pathEffect = _valueLinePaint.getPathEffect();
        _valueLinePaint.setPathEffect(_dashPathEffect );

        _valueLinePaint.setStrokeWidth(dpToPixel(_property.valueLineThickness));
        _valueLinePaint.setColor(_property.valueLineColor);
        float pixelPerValue = (float) (_highest - _lowest);

        if (pixelPerValue != 0f)
            pixelPerValue = (height / pixelPerValue);

        for (final Double value : _values) {
            final float valueY = (float) (-pixelPerValue * (value - _highest));
            canvas.drawLine(x, y + valueY, x + width, y + valueY, _valueLinePaint);
        }

        // Restores the paint's previous effect so later leader lines do not inherit the dash.
        _valueLinePaint.setPathEffect(pathEffect);
    }

    /**
     * Draws only when both the base line and values are enabled, using the same y mapping as the
     * grid lines.
     */
    public void drawBaseLine(Canvas canvas, float x,  float y, float width, float height) {
        if (!_property.baseLineEnabled) {
            return;
        }

        if (!_property.valueEnabled) {
            return;
        }

        PathEffect pathEffect = _valueLinePaint.getPathEffect();
        if (_property.baseLineDash) {
            _valueLinePaint.setPathEffect(_dashPathEffect );
        }else{
            _valueLinePaint.setPathEffect(_solidPathEffect );
        }

        _valueLinePaint.setStrokeWidth(dpToPixel(_property.baseLineThickness));
        _valueLinePaint.setColor(_property.baseLineColor);
        float pixelPerValue = (float) (_highest - _lowest);

        if (pixelPerValue != 0f)
            pixelPerValue = (height / pixelPerValue);
        final float baseValueY = (float) (-pixelPerValue * (_baseValue - _highest));

        _valueLinePaint.setStrokeWidth(dpToPixel(_property.baseLineThickness));
        _valueLinePaint.setColor(_property.baseLineColor);

        canvas.drawLine(x, y + baseValueY, x + width, y + baseValueY, _valueLinePaint);
        _valueLinePaint.setPathEffect(pathEffect);
    }


    /**
     * The renderer receives its boundary even when this layout is not visible, so it keeps current
     * geometry. Drawing, for itself and for all children, happens only when visibility is exactly
     * "visible".
     */
    public void drawItem(Canvas canvas, ArrayList<MPEChartItem> items, int startIndex,
                         int visibleItemCount, float x, float y, float width, float height) {
        if (_renderer != null) {
            _renderer.setBoundary(items, startIndex, visibleItemCount, _highest, _lowest, x, y, width, height);
        }

        if (!_property.visibility.equals("visible")) {
            return;
        }

        if (_renderer != null)
            _renderer.draw(canvas, items, startIndex, visibleItemCount,
                    _highest, _lowest, x, y, width, height);

        for (int i = 0 ; i < _layouts.size() ; i ++) {
            MPEChartLayout layout = _layouts.get(i);
            layout.drawItem(canvas, items, startIndex, visibleItemCount, x, y, width, height);
        }
    }

    /**
     * Returns the horizontal space used by status text. Each child is drawn to the right of the
     * space used so far, with a 2dp gap after every non-empty entry. Returns 0 when hidden.
     */
    public int drawStatus(Canvas canvas, float x, float y, float width, float height) {
        if (!_property.visibility.equals("visible")) {
            return 0;
        }

        float additional = 0;
        if (_renderer != null)
            additional = _renderer.drawStatus(canvas, _valueFontPaint, x, y, width, height);
        int maxAdditional = (additional > 0) ? (int) ((int) additional + dpToPixel(2)) : 0;

        for (int i = 0 ; i < _layouts.size() ; i ++) {
            MPEChartLayout layout = _layouts.get(i);

            int extSpace = layout.drawStatus(canvas, x + maxAdditional, y, width - maxAdditional, height);
            if (extSpace > 0) {
                maxAdditional += (extSpace + dpToPixel(2));
            }
        }

        return maxAdditional;
    }

    public void drawValue(Canvas canvas, float x, float y, float width, float height, MPEChart.Alignment alignment) {
        if (!_property.visibility.equals("visible")) {
            return;
        }

        if (!_property.valueEnabled) {
            return;
        }

        // The Property formatter wins over the layout-wide one.
        DecimalFormat valueFormatter = _valueFormatter;
        if (_property.valueFormatter != null) {
            valueFormatter = _property.valueFormatter;
        }

        _valueLinePaint.setStrokeWidth(dpToPixel(1f));
        _valueLinePaint.setColor(_property.valueLineColor);

        // Reset each call because the base-line label below leaves the font in the base-line
        // color.
        _valueFontPaint.setColor(0xFF888888);

        // RIGHT places labels 5px to the right of x. LEFT places them ending 5px before x + width,
        // so they are right-aligned against the chart edge.
        int align = 1;
        switch (alignment) {
        case RIGHT:
            break;
        case LEFT:
            align = -1;
            break;
        }

        float pixelPerValue = (float) (_highest - _lowest);
        if (pixelPerValue != 0f)
            pixelPerValue = (height / pixelPerValue);

        float fontHeight = _valueFontPaint.descent() - _valueFontPaint.ascent();

        for (final double value : _values) {
            final float valueY = (float) (-pixelPerValue * (value - _highest));

            float _valueX = x + (align * 5);
            // Centers the label vertically on its line: the top of the text sits half a font
            // height above the line, and subtracting the ascent, which is negative, turns that top
            // into the text baseline.
            float valueY0 = y + valueY - fontHeight * 0.5f;
            float clipX1 = _valueX + width;

            switch (alignment) {
            case RIGHT:
                if (_property.valueLeaderLineEnabled) {
                    canvas.drawLine(x, y + valueY, x + 5, y + valueY, _valueLinePaint);
                }

                // Values of 100000 or more in magnitude are shown in thousands. With the default
                // pattern, 150000 prints as "150K".
                canvas.drawText(Math.abs(value) >= 100000 ? valueFormatter.format(value / 1000) + "K" : valueFormatter.format(value), _valueX, valueY0 - _valueFontPaint.ascent(), _valueFontPaint);
                break;

            case LEFT:
                if (_property.valueLeaderLineEnabled) {
                    canvas.drawLine(x + width - 5 , y + valueY, x + width, y + valueY, _valueLinePaint);
                }

                String valueString = Math.abs(value) >= 100000 ? valueFormatter.format(value / 1000) + "K" : valueFormatter.format(value);
                canvas.drawText(valueString, clipX1 - _valueFontPaint.measureText(valueString), valueY0 - _valueFontPaint.ascent(), _valueFontPaint);
            }
        }

        // Base Line 출력
        if (_property.baseLineEnabled) {
            final double value = _baseValue;
            final float valueY = (float) (-pixelPerValue * (value - _highest));

            float _valueX = x + (align * 5);
            float valueY0 = y + valueY - fontHeight * 0.5f;
            float clipX1 = _valueX + width;

            _valueLinePaint.setColor(_property.baseLineColor);
            _valueFontPaint.setColor(_property.baseLineColor);

            switch (alignment) {
            case RIGHT:
                if (_property.valueLeaderLineEnabled) {
                    canvas.drawLine(x, y + valueY, x + 5, y + valueY, _valueLinePaint);
                }

                canvas.drawText(Math.abs(value) >= 100000 ? valueFormatter.format(value / 1000) + "K" : valueFormatter.format(value), _valueX, valueY0 - _valueFontPaint.ascent(), _valueFontPaint);
                break;

            case LEFT:
                if (_property.valueLeaderLineEnabled) {
                    canvas.drawLine(x + width - 5 , y + valueY, x + width, y + valueY, _valueLinePaint);
                }

                String valueString = Math.abs(value) >= 100000 ? valueFormatter.format(value / 1000) + "K" : valueFormatter.format(value);
                canvas.drawText(valueString, clipX1 - _valueFontPaint.measureText(valueString), valueY0 - _valueFontPaint.ascent(), _valueFontPaint);
            }
        }
    }
}
