/*
 * Draws a scrollable, zoomable chart of time-stamped price items as panels stacked from top to
 * bottom, with value axes, date lines along the bottom strip and a detail box shown on long press.
 * Items enter through insertItem, which puts each new one at the front of the list and updates its
 * start-of-period flags. reload then lets every layout build from the items, appends projection
 * items for the widest future range any layout asks for, and sets the cursor to the newest window.
 * onDraw recomputes each layout's range whenever the cursor or the visible count has changed since
 * the last draw. It then shares the height among the layouts and has each one draw its axes, lines
 * and items inside a clip. Touch input scrolls the cursor, pinches change the visible count and
 * holds open the report, while paging in an enclosing InternalViewPager is switched off for the
 * whole gesture.
 */
package syrora.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;

import cyrovo.widget.InternalViewPager;

import syrora.widget.chart.renderer.MPEChartRenderer;

import org.json.JSONObject;

public class MPEChart extends View {
    /**
     * Top-level panels, drawn top to bottom in list order; nested layouts live inside these and
     * are reached through findLayout.
     */
    private ArrayList<MPEChartLayout> _layouts = new ArrayList<>();
    /**
     * Chart items in display order, index 0 leftmost; reload appends projection items flagged
     * future at the end.
     */
    private ArrayList<MPEChartItem> _items = new ArrayList<>();
    /**
     * Cursor and visible count used by the last calculateRange pass; -1 forces onDraw to
     * recalculate, which is why reload resets both.
     */
    private int _lastCursor = -1;
    private int _lastCount = -1;
    /**
     * Index of the leftmost visible item; the window spans _cursor up to _cursor +
     * numberOfVisibleItems.
     */
    private int _cursor = 0;

    /**
     * setPrice pushes this to the layouts that are present at the time of the call.
     */
    private MPEChartPrice _price = new MPEChartPrice();
    /**
     * Filled by searchPager on ACTION_DOWN and left null when no InternalViewPager is found among
     * the ancestors.
     */
    protected InternalViewPager pager;
    GestureDetectorCompat gestureDetectorCompat;
    ScaleGestureDetector scaleGestureDetector;

    // BASE PROPERTY
    private MPEChart.Property _property = new Property();
    /**
     * Picks the date-label format and which start-of-period flag marks a date line.
     */
    private Period _period = Period.Daily;
    /**
     * Read in drawFixedDate: with Monthly, a value of 12 or more shows the year instead of the
     * month.
     */
    private int _numberOfPeriod = 1;

    // REPORT PROPERTIES
    private MPEChartItem _reportItem = null;
    /**
     * Index found under the finger by drawReport; when no slot matches, the previous index is
     * kept.
     */
    private int _reportItemIndex = 0;
    /**
     * Set by a long press and cleared on ACTION_UP or ACTION_CANCEL; while true, scrolling is
     * blocked and moves drag the report position.
     */
    private boolean _reportShow = false;
    /**
     * Finger x in view pixels, matched against item slots that start after the left axis column.
     */
    private float _reportPosition = 0;

    // BASE PAINTS
    private Paint _dateFontPaint = new Paint();
    private Paint _reportFontPaint = new Paint();
    private Paint _valueLinePaint = new Paint();
    /**
     * Dashes of 5dp on and 5dp off with a phase of 1, used for the date lines.
     */
    private DashPathEffect _dashPathEffect = new DashPathEffect(new float[]{MPEChartElement.dpToPixel(5), MPEChartElement.dpToPixel(5)}, 1);
    /**
     * Put on _valueLinePaint in place of the dash effect when separator and crosshair lines are
     * drawn.
     */
    private PathEffect _solidPathEffect = new PathEffect();

    /**
     * Grouped digits with no decimals; setValueFormat replaces this one, while _integerFormatter
     * stays fixed and formats the volume.
     */
    private DecimalFormat _valueFormatter = new DecimalFormat("###,##0");
    private DecimalFormat _integerFormatter = new DecimalFormat("###,##0");

    public MPEChart(Context context) {
        super(context);
        initialize();
    }

    public MPEChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Both constructors end up here, so the paints and gesture detectors are ready before any
     * touch or draw. Both texts are 10dp, and the value-line paint is a 1dp stroke whose color,
     * dash and width are reset before each use.
     */
    private void initialize() {
        _reportFontPaint.setAntiAlias(true);
        _reportFontPaint.setColor(_property.dateLineColor);
        _reportFontPaint.setTextSize(MPEChartElement.dpToPixel(10));

        _dateFontPaint.setAntiAlias(true);
        _dateFontPaint.setColor(Color.GRAY);
        _dateFontPaint.setTextSize(MPEChartElement.dpToPixel(10));

        _valueLinePaint.setAntiAlias(true);
        _valueLinePaint.setColor(_property.dateLineColor);
        _valueLinePaint.setStyle(Paint.Style.STROKE);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(1));

        gestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener());
        setBackgroundColor(Color.BLACK);
    }

    public void setPrice(MPEChartPrice price) {
        this._price = price;
        for (MPEChartLayout layout : _layouts) {
            layout.setPrice(price);
        }
    }

    /**
     * Re-stores the current count through setNumberOfPeriod, so a period change keeps the number
     * of periods as it was.
     */
    public void setPeriod(Period period) {
        this._period = period;
        setNumberOfPeriod(_numberOfPeriod);
    }

    public void setNumberOfPeriod(int period) {
        _numberOfPeriod = period;
    }

    public void setValueFormat(DecimalFormat format) {
        _valueFormatter = format;
        for (MPEChartLayout layout : _layouts) {
            layout.setValueFormatter(format);
        }
    }

    public void addItem(long time, double open, double high, double low, double close, double volumn, double volumnTick, double value, double valueTick) {
    }

    public void dispose() {
    }

    public Property property() {
        return _property;
    }

    /**
     * Only keys that are present are applied; absent keys keep their current values. Axis sizes
     * are given in dp, converted to pixels and then scaled to three quarters, so "leftValueSize":
     * 80 yields 0.75 times the pixel width of 80dp. Integer keys read through optInt truncate
     * fractional JSON numbers.
     */
    public void setProperties(JSONObject json) {
        if (json.has("endLineMargin"))
            _property.endLineMargin = (float) json.optDouble("endLineMargin");

        if (json.has("leftValueSize")) {
            _property.leftValueSize = MPEChartElement.dpToPixel(json.optInt("leftValueSize"));
            _property.leftValueSize *= 0.75f;
        }

        if (json.has("rightValueSize")) {
            _property.rightValueSize = MPEChartElement.dpToPixel(json.optInt("rightValueSize"));
            _property.rightValueSize *= 0.75f;
        }

        if (json.has("projection"))
            _property.projection = json.optBoolean("projection");

        if (json.has("adjustsCountToFitWidth"))
            _property.adjustsCountToFitWidth = json.optBoolean("adjustsCountToFitWidth");

        if (json.has("numberOfVisibleItems"))
            _property.numberOfVisibleItems = json.optInt("numberOfVisibleItems");

        if (json.has("numberOfFixedDateLine"))
            _property.numberOfFixedDateLine = json.optInt("numberOfFixedDateLine");

        if (json.has("dateLineUseBeginDate"))
            _property.dateLineUseBeginDate = json.optBoolean("dateLineUseBeginDate");
    }

    /**
     * Every layout gets the chart's value formatter. A negative visibleRatio asks for an automatic
     * share taken from the layouts already present.
     */
    public void addLayout(MPEChartLayout layout) {
        layout.setValueFormatter(_valueFormatter);

        if (layout.property().visibleRatio < 0) {
            // The first automatic layout takes the whole height.
            if (_layouts.size() == 0) {
                layout.setVisibleRatio(1.0f);
            } else {
                float gather = 0.0f;
                // Each existing layout gives up the same fraction of its own ratio. From 1.0
                // alone, the fraction is forced to 0.3, leaving 0.7 and 0.3. Adding a third to 0.7
                // and 0.3 uses 1/3, giving about 0.467, 0.2 and 0.333. If the existing ratios
                // summed to 1, the total stays at 1.
                float evenVisibleRatio = 1.0f / (_layouts.size() + 1);

                if (_layouts.size() == 1)
                    evenVisibleRatio = 0.3f;

                for (int index = 0; index < _layouts.size(); index++) {
                    MPEChartLayout item = _layouts.get(index);
                    float gatherVisibleRatio = item.visibleRatio() * evenVisibleRatio;
                    item.setVisibleRatio(item.visibleRatio() - gatherVisibleRatio);
                    gather += gatherVisibleRatio;
                }

                layout.setVisibleRatio(gather);
            }
        } else {
            // An explicit ratio is used as is, and the other layouts are left unchanged, so the
            // ratios may no longer add up to 1.
            layout.setVisibleRatio(layout.property().visibleRatio);
        }

        _layouts.add(layout);
    }

    /**
     * Nests the layout under the one whose id matches; when no layout matches, nothing is added.
     */
    public void addLayout(String id, MPEChartLayout layout) {
        MPEChartLayout parentLayout = findLayout(id);

        if (parentLayout != null)
            parentLayout.addLayout(layout);
    }

    /**
     * Searches the top-level layouts in order through recursiveLayout and returns the first match,
     * or null.
     */
    public MPEChartLayout findLayout(String id) {
        MPEChartLayout result = null;

        for (MPEChartLayout layout : _layouts) {
            result = layout.recursiveLayout(id);
            if (result != null)
                break;
        }

        return result;
    }

    /**
     * Removes the layouts only; the items, cursor and cached range are kept.
     */
    public void removeAllLayout() {
        _layouts.clear();
    }

    /**
     * Meant to run before the item is put at the front. It compares the item with the current
     * front item, one level at a time from year to minute. On a match the front item loses that
     * start flag and the new item takes it, so within a run of equal periods the flag ends up on
     * the earliest item in the list. On a mismatch the new item gets the flag and the front keeps
     * its own. The new item's flags at these five levels are set to true in every branch.
     */
    public void updateItemDateStauts(MPEChartItem item) {
        if (_items.size() > 0) {
            MPEChartItem compareItem = _items.get(0);

            if (compareItem.year == item.year) {
                compareItem.startOfYear = false;
                item.startOfYear = true;
            } else {
                item.startOfYear = true;
            }

            if (compareItem.year == item.year &&
                    compareItem.month == item.month) {
                compareItem.startOfMonth = false;
                item.startOfMonth = true;
            } else {
                item.startOfMonth = true;
            }

            if (compareItem.year == item.year &&
                    compareItem.month == item.month &&
                    compareItem.day == item.day) {
                compareItem.startOfDay = false;
                item.startOfDay = true;
            } else {
                item.startOfDay = true;
            }

            if (compareItem.year == item.year &&
                    compareItem.month == item.month &&
                    compareItem.day == item.day &&
                    compareItem.hour == item.hour) {
                compareItem.startOfHour = false;
                item.startOfHour = true;
            } else {
                item.startOfHour = true;
            }

            if (compareItem.year == item.year &&
                    compareItem.month == item.month &&
                    compareItem.day == item.day &&
                    compareItem.hour == item.hour &&
                    compareItem.minute == item.minute) {
                compareItem.startOfMinute = false;
                item.startOfMinute = true;
            } else {
                item.startOfMinute = true;
            }
        } else {
            // With an empty list the item starts every period.
            item.startOfYear = true;
            item.startOfMonth = true;
            item.startOfWeek = true;
            item.startOfDay = true;
            item.startOfHour = true;
            item.startOfMinute = true;
        }
    }

    /**
     * Stores the prices and volumes, then works out the date flags against the current front item
     * before inserting. Each call puts the item at index 0, so feeding items from newest to oldest
     * leaves the list in ascending time order, which reload and the date flags rely on.
     */
    public void insertItem(long time, double open, double high, double low, double close, double volumn, double volumnTick, double value, double valueTick) {
        MPEChartItem item = new MPEChartItem();
        item.setTime(time);
        item.open = open;
        item.high = high;
        item.low = low;
        item.close = close;
        item.volumeTick = volumnTick;
        item.volume = volumn;
        item.valueTick = valueTick;
        item.value = value;

        updateItemDateStauts(item);

        if (_items.size() > 0) {
            _items.add(0, item);
        } else {
            _items.add(item);
        }
    }

    /**
     * Removes every item, future ones included; call reload before the next draw so the layouts
     * and the cursor match the empty list.
     */
    public void clear() {
        _items.clear();
    }

    /**
     * Rebuilds everything derived from the items, in a fixed order. Old projections are dropped,
     * per-item variables are cleared, each layout builds, projections are appended and futureBuild
     * runs over them, and finally the window is moved to the end.
     */
    public void reload() {
        _lastCursor = -1;
        _lastCount = -1;

        // 이전 예상 데이터를 삭제한다.
        ArrayList<MPEChartItem> removeFutures = new ArrayList<>();

        // Future items are collected first and removed afterwards, because removing from the list
        // inside the for-each loop would throw ConcurrentModificationException.
        for (MPEChartItem item : _items) {
            if (item.future)
                removeFutures.add(item);
        }

        for (MPEChartItem item : removeFutures) {
            _items.remove(item);
        }

        // 중립값을 설정한다.
        for (int i = 0; i < _items.size(); i++) {
            // Clears what earlier builds stored on each item so that the build pass starts from
            // empty values.
            MPEChartItem item = _items.get(i);
            item.variable.clear();
        }

        for (int i = 0; i < _layouts.size(); i++) {
            MPEChartLayout layout = _layouts.get(i);
            layout.build(_items);
        }

        // 예상데이터를 생성한다.
        int futureRange = 0;

        // The number of projection slots is the largest futureRange of any top-level layout; zero
        // adds none.
        for (MPEChartLayout layout : _layouts)
            futureRange = Math.max(futureRange, layout.futureRange());

        // With no items, no projections are made and futureBuild is not called.
        if (_items.size() > 0) {
            // Old futures were removed above, so this is the newest real item; each projection
            // copies its prices and volumes.
            MPEChartItem lastItem = _items.get(_items.size() - 1);

            for (int i = 0; i < futureRange; i++) {
                MPEChartItem newItem = new MPEChartItem();
                newItem.future = true;

                newItem.open = lastItem.open;
                newItem.close = lastItem.close;
                newItem.high = lastItem.high;
                newItem.low = lastItem.low;
                newItem.volumeTick = lastItem.volumeTick;
                newItem.volume = lastItem.volume;
                newItem.valueTick = lastItem.valueTick;
                newItem.value = lastItem.value;

                _items.add(newItem);
            }

            for (MPEChartLayout layout : _layouts)
                layout.futureBuild(_items);
        }

        // When fitting to width, every item is shown, projections included.
        if (_property.adjustsCountToFitWidth)
            _property.numberOfVisibleItems = _items.size();

        // Shows the last numberOfVisibleItems items: 250 items with 100 visible give cursor 150,
        // covering indices 150 to 249, while 40 items clamp to 0.
        _cursor = _items.size() - _property.numberOfVisibleItems;
        if (_cursor < 0)
            _cursor = 0;

        int lastIndex = _items.size() - 1;
    }

    /**
     * A fixed number of date lines takes priority, then begin-date lines, then the period. Year,
     * Monthly, Weekly and Daily use the month layout, and Minute, Secound and Tick use the time
     * layout.
     */
    private void drawDate(Canvas canvas, int beginIndex, int count, float left, float top, float width, float height) {
        if (_property.numberOfFixedDateLine > 0) {
            drawFixedDate(canvas, beginIndex, count, left, top, width, height);
        } else {
            if (_property.dateLineUseBeginDate) {
                drawDateLineUseBeginDate(canvas, beginIndex, count, left, top, width, height);
            } else {
                switch (_period) {
                    case Year:
                        drawMonthly(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Monthly:
                        drawMonthly(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Weekly:
                        drawMonthly(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Daily:
                        drawMonthly(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Minute:
                        drawTime(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Secound:
                        drawTime(canvas, beginIndex, count, left, top, width, height);
                        break;
                    case Tick:
                        drawTime(canvas, beginIndex, count, left, top, width, height);
                        break;
                }
            }
        }
    }

    /**
     * Places numberOfFixedDateLine lines at equal fractions of the width and labels each one with
     * the item under it. With 3 lines the ratio is 0.25, giving lines at 25, 50 and 75 percent.
     */
    private void drawFixedDate(Canvas canvas, int beginIndex, int count, float left, float top, float width, float height) {
        if (beginIndex < 0 || beginIndex >= _items.size())
            return;

        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent();

        _valueLinePaint.setColor(_property.dateLineColor);
        _valueLinePaint.setPathEffect(_dashPathEffect);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.dateLineThickness));

        // Each visible item owns a slot of width / count pixels.
        float itemWidth = width / count;

        float ratio = 1.0f / (_property.numberOfFixedDateLine + 1);

        for (int index = 0; index < _property.numberOfFixedDateLine; index++) {
            float percentage = index * ratio + ratio;
            float px = percentage * width;
            MPEChartItem lineItem = null;

            // Finds the slot that contains px, with inclusive edges, so the earlier slot wins on a
            // boundary. With width 400 and 100 items, slots are 4px and px 100 matches slot 24,
            // since 96 to 100 contains it. A line whose slot lies past the last item is skipped.
            for (int pivot = beginIndex; pivot < beginIndex + count; pivot++) {
                if (pivot < 0)
                    continue;

                if (pivot >= _items.size())
                    break;

                float lineX = (pivot - beginIndex) * itemWidth;

                if (px >= lineX && px <= lineX + itemWidth) {
                    lineItem = _items.get(pivot);
                    break;
                }
            }

            if (lineItem == null)
                continue;

            String szDate = "";

            switch (_period) {
                case Year:
                    szDate = lineItem.year + "/" + String.format("%02d", lineItem.month) + "/" + String.format("%02d", lineItem.day);
                    break;
                case Monthly:
                    if (_numberOfPeriod >= 12)
                        szDate = lineItem.year + "";
                    else
                        szDate = String.format("%d", lineItem.month);
                    break;
                case Weekly:
                    szDate = String.format("%02d", lineItem.month) + "/" + String.format("%02d", lineItem.day);
                    break;
                case Daily:
                    szDate = lineItem.year + "/" + String.format("%02d", lineItem.month) + "/" + String.format("%02d", lineItem.day);
                    break;
                case Minute:
                    szDate = String.format("%02d", lineItem.hour) + "";
                    break;
                case Secound:
                    szDate = String.format("%02d", lineItem.hour) + ":"
                            + String.format("%02d", lineItem.minute) + ":"
                            + String.format("%02d", lineItem.secound);
                    break;
                case Tick:
                    szDate = String.format("%02d", lineItem.hour) + ":"
                            + String.format("%02d", lineItem.minute) + ":"
                            + String.format("%02d", lineItem.secound);
                    break;
            }

            float lineX = left + px;

            // The line stops above the date strip. The label is centered on it, and its baseline
            // minus ascent places the top of the text at the top of the strip.
            canvas.drawLine(lineX, top, lineX, height - height_date_line, _valueLinePaint);
            canvas.drawText(szDate, lineX - (0.5f * _dateFontPaint.measureText(szDate)), top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);
        }
    }

    /**
     * Draws a line and label at the center of each visible item that starts a new period. Weekly
     * marks day starts and Daily marks month starts, while the intraday periods mark hour starts
     * and skip any item whose hour is 8.
     */
    private void drawDateLineUseBeginDate(Canvas canvas, int beginIndex, int count, float left, float top, float width, float height) {
        if (beginIndex < 0 || beginIndex >= _items.size())
            return;

        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent();

        _valueLinePaint.setColor(_property.dateLineColor);
        _valueLinePaint.setPathEffect(_dashPathEffect);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.dateLineThickness));

        float itemWidth = width / count;
        // Right edge of the last label drawn; a line whose center falls left of it is skipped so
        // that labels do not overlap.
        float lastLineX = 0;

        for (int index = beginIndex; index < beginIndex + count; index++) {
            if (index >= _items.size())
                break;

            MPEChartItem item = _items.get(index);
            String szDate = "";
            boolean splitLine = false;

            switch (_period) {
                case Year:
                    splitLine = item.startOfYear;
                    szDate = String.format("%d", item.year);
                    break;
                case Monthly:
                    splitLine = item.startOfMonth;
                    szDate = String.format("%d", item.month);
                    break;
                case Weekly:
                    splitLine = item.startOfDay;
                    szDate = String.format("%d/%d", item.month, item.day);
                    break;
                case Daily:
                    splitLine = item.startOfMonth;
                    szDate = String.format("%d", item.month);
                    break;
                case Minute:
                    splitLine = item.startOfHour;
                    szDate = String.format("%d", item.hour);

                    if (item.hour == 8)
                        continue;
                    break;
                case Secound:
                    splitLine = item.startOfHour;
                    szDate = String.format("%d", item.hour);

                    if (item.hour == 8)
                        continue;
                    break;
                case Tick:
                    splitLine = item.startOfHour;
                    szDate = String.format("%d", item.hour);

                    if (item.hour == 8)
                        continue;
                    break;
            }

            if (splitLine) {
                float lineX = left + (index - beginIndex) * itemWidth + (itemWidth * 0.5f);
                float dateWidth = _dateFontPaint.measureText(szDate);

                if (lineX < lastLineX)
                    continue;
                else {
                    canvas.drawLine(lineX, top, lineX, height - height_date_line, _valueLinePaint);
                    // From here lineX is the left edge of the centered label, so lastLineX becomes
                    // that label's right edge.
                    lineX = lineX - (0.5f * dateWidth);
                    canvas.drawText(szDate, lineX, top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);
                    lastLineX = lineX + dateWidth;
                }
            }
        }
    }

    /**
     * Always writes the first visible item's year/month at the left edge, then marks each month
     * start. The first block draws the dashed line over the plot, and the second draws a tick in
     * the date strip and the month label, with the year added when the year also starts there.
     */
    private void drawMonthly(Canvas canvas, int beginIndex, int count, float left, float top, float width, float height) {
        if (_items.size() == 0)
            return;

        int firstIndex = beginIndex;
        // A beginIndex out of range only changes which item supplies the first label; the loop
        // below still starts at beginIndex.
        if (firstIndex < 0 || firstIndex >= _items.size())
            firstIndex = 0;

        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent();

        MPEChartItem firstItem = _items.get(firstIndex);
        String szFirstDate = firstItem.year + "/" + String.format("%02d", firstItem.month);
        float firstDateWidth = _dateFontPaint.measureText(szFirstDate);

        canvas.drawText(szFirstDate, left, top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);

        _valueLinePaint.setColor(_property.dateLineColor);
        _valueLinePaint.setPathEffect(_dashPathEffect);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.dateLineThickness));

        float itemWidth = width / count;
        // lastLineX limits dashed lines and lastDateX limits labels, each holding the right edge
        // of the last label's width.
        float lastLineX = 0;
        float lastDateX = 0;

        for (int index = beginIndex; index < beginIndex + count; index++) {
            if (index >= _items.size())
                break;

            if (index < 0)
                continue;

            MPEChartItem item = _items.get(index);

            if (item.startOfMonth) {
                String szDate = String.format("%02d", item.month);
                float lineX = left + (index - beginIndex) * itemWidth;
                float dateWidth = _dateFontPaint.measureText(szDate);

                if (lineX < lastLineX)
                    continue;
                else {
                    canvas.drawLine(lineX, top, lineX, height - height_date_line, _valueLinePaint);

                    // Month starts under the first label get their dashed line but no tick or
                    // label. With left 60 and a first label 40px wide, a start at x 80 stops here,
                    // while one at x 130 gets both.
                    if (lineX < left + firstDateWidth)
                        continue;

                    lastLineX = lineX + dateWidth;
                }
            }

            if (item.startOfMonth) {
                String szDate = "";

                if (item.startOfYear)
                    szDate = item.year + "/" + String.format("%02d", item.month);
                else
                    szDate = String.format("%02d", item.month);

                float lineX = left + (index - beginIndex) * itemWidth;
                float dateWidth = _dateFontPaint.measureText(szDate);

                if (lineX < lastDateX)
                    continue;
                else {
                    // The strip tick is left out where it would cross the first label.
                    if (lineX < left || lineX > left + firstDateWidth)
                        canvas.drawLine(lineX, top + height - height_date_line, lineX, height, _valueLinePaint);

                    if (lineX < left + firstDateWidth)
                        continue;

                    canvas.drawText(szDate, lineX, top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);
                    lastDateX = lineX + dateWidth;
                }
            }
        }
    }

    /**
     * Like drawMonthly but for intraday items: the first label is hh:mm:ss, and each hour or day
     * start gets a line and a label. Day starts show month/day and the others show the time. The
     * lines use the gray date-text paint, so they are solid rather than dashed.
     */
    private void drawTime(Canvas canvas, int beginIndex, int count, float left, float top, float width, float height) {
        if (beginIndex < 0 || beginIndex >= _items.size())
            return;

        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent();

        MPEChartItem firstItem = _items.get(beginIndex);
        String szFirstDate = String.format("%02d", firstItem.hour) + ":"
                + String.format("%02d", firstItem.minute) + ":"
                + String.format("%02d", firstItem.secound);
        float firstDateWidth = _dateFontPaint.measureText(szFirstDate);

        canvas.drawText(szFirstDate, left, top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);

        _valueLinePaint.setColor(_property.dateLineColor);
        _valueLinePaint.setPathEffect(_dashPathEffect);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.dateLineThickness));

        float itemWidth = width / count;
        float lastDateX = 0;

        for (int index = beginIndex; index < beginIndex + count; index++) {
            if (index >= _items.size())
                break;

            MPEChartItem item = _items.get(index);

            if (item.startOfHour || item.startOfDay) {
                String szDate = "";

                if (item.startOfDay)
                    szDate = String.format("%02d", item.month) + "/" + String.format("%02d", item.day);
                else
                    szDate = String.format("%02d", item.hour) + ":"
                            + String.format("%02d", item.minute) + ":"
                            + String.format("%02d", item.secound);

                float lineX = left + (index - beginIndex) * itemWidth;
                // Spacing is measured with the first label's width, not this label's.
                float dateWidth = _dateFontPaint.measureText(szFirstDate);

                if (lineX < lastDateX)
                    continue;
                else {
                    // Lines outside the first label's span run the full height; inside it they
                    // stop above the strip so that the label stays readable.
                    if (lineX < left || lineX > left + firstDateWidth)
                        canvas.drawLine(lineX, top, lineX, height, _dateFontPaint);
                    else
                        canvas.drawLine(lineX, top, lineX, height - height_date_line, _dateFontPaint);

                    if (lineX < left + firstDateWidth)
                        continue;

                    canvas.drawText(szDate, lineX, top + height - height_date_line - _dateFontPaint.ascent(), _dateFontPaint);
                    lastDateX = lineX + dateWidth;
                }
            }
        }
    }

    /**
     * Draws nothing unless a long press is active and a layout exists. It finds the item under
     * _reportPosition, draws a crosshair through its value in the first layout, and shows a box
     * with its time, prices and volume.
     */
    private void drawReport(Canvas canvas) {
        if (!_reportShow || _layouts.size() == 0)
            return;

        // Same slot width as the plot area in onDraw: the width minus both axis columns and the
        // end margin, divided by the visible count.
        float itemWidth = (getWidth() - (_property.leftValueSize + _property.rightValueSize) - _property.endLineMargin) / _property.numberOfVisibleItems;

        float x = 0.0f;
        x += _property.leftValueSize;

        int beginIndex = _cursor;
        int endIndex = _cursor + _property.numberOfVisibleItems;
        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent() + 4;

        for (int index = beginIndex; index < endIndex; index++) {
            if (index < 0)
                continue;

            if (index >= _items.size())
                break;

            float lineX = x + (index - beginIndex) * itemWidth;

            // Slots start at leftValueSize. With a 60px column and 4px slots, x 70 falls in slot 2
            // after the cursor.
            if (_reportPosition >= lineX && _reportPosition <= lineX + itemWidth) {
                _reportItemIndex = index;
                break;
            }
        }

        if (_reportItemIndex >= 0 && _reportItemIndex < _items.size())
            _reportItem = _items.get(_reportItemIndex);

        if (_reportItem != null) {
            MPEChartLayout layout = _layouts.get(0);
            MPEChartRenderer renderer = layout.firstRenderer();

            if (renderer != null) {
                double itemValue = _reportItem.valueForType(renderer.itemType(), renderer.calculatorId());
                // Higher values sit nearer the top: a value equal to layout.highest() lands on
                // renderer.y(). With highest 120, value 100 and heightRatio 2, the point lies 40px
                // below it.
                float itemY = (float) (renderer.y() + (itemValue - layout.highest()) * -renderer.heightRatio());
                float itemX = renderer.x() + (_reportItemIndex - beginIndex) * itemWidth;

                _valueLinePaint.setColor(_property.separatorColor);
                _valueLinePaint.setPathEffect(_solidPathEffect);
                _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.separatorThickness));
                canvas.drawLine(0, itemY, getWidth(), itemY, _valueLinePaint);

                // Moves the vertical line to the middle of the item's slot.
                itemX += (itemWidth * 0.5f);
                canvas.drawLine(itemX, 0, itemX, getHeight() - height_date_line, _valueLinePaint);
            }

            // One row step is the text size plus 4px; the padding is half of that, and the box is
            // six text sizes tall.
            float dimension = _reportFontPaint.getTextSize() + 4;
            float padding = dimension / 2;
            float height = _reportFontPaint.getTextSize() * 6;

            // ascent is negative, so rowLine - dateY puts the top of each row's text at rowLine.
            float dateY = _reportFontPaint.ascent();
            String szDate = _reportItem.year + "/" + String.format("%02d", _reportItem.month) + "/" + String.format("%02d", _reportItem.day) + " "
                    + String.format("%02d", _reportItem.hour) + ":" + String.format("%02d", _reportItem.minute) + ":" + String.format("%02d", _reportItem.secound);

            String szOpen = _valueFormatter.format(_reportItem.open);
            String szClose = _valueFormatter.format(_reportItem.close);
            String szLow = _valueFormatter.format(_reportItem.low);
            String szHigh = _valueFormatter.format(_reportItem.high);
            String szVolume = _integerFormatter.format(_reportItem.volume);

            // The box width is twice the widest label-and-value pair, so each half holds one pair.
            // The fixed sample string sets a minimum width.
            float width = 0;
            width = Math.max(width, _reportFontPaint.measureText("open:" + szOpen) + padding * 2);
            width = Math.max(width, _reportFontPaint.measureText("close:" + szClose) + padding * 2);
            width = Math.max(width, _reportFontPaint.measureText("low:" + szLow) + padding * 2);
            width = Math.max(width, _reportFontPaint.measureText("high:" + szHigh) + padding * 2);
            width = Math.max(width, _reportFontPaint.measureText("close:00,000.00") + padding * 2);

            width *= 2;

            float startX = 0.0f;

            // 타겟의 위치에 따라 좌,우로 이동
            if (_reportPosition < getWidth() / 2)
                startX = getWidth() - width - dimension;
            else
                startX = dimension;

            // 기준일
            float rowHeight = dimension + padding / 2;
            float rowLine = rowHeight;
            rowHeight = rowHeight + dimension;

            _reportFontPaint.setStyle(Paint.Style.FILL);
            _reportFontPaint.setColor(Color.WHITE);
            canvas.drawRect(startX, dimension, startX + width, dimension + height, _reportFontPaint);

            _reportFontPaint.setColor(Color.BLACK);
            _reportFontPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(startX, dimension, startX + width, dimension + height, _reportFontPaint);

            _reportFontPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(szDate, startX + padding, rowLine - dateY, _reportFontPaint);

            // Projection items keep their labels but show blank values.
            if (_reportItem.future) {
                szOpen = "";
                szClose = "";
                szLow = "";
                szHigh = "";
                szVolume = "";
            }

            // 한줄
            rowLine = rowHeight;
            rowHeight = rowHeight + dimension;
            canvas.drawText("open:", startX + padding, rowLine - dateY, _reportFontPaint);
            canvas.drawText(szOpen, (startX + width / 2) - padding - _reportFontPaint.measureText(szOpen), rowLine - dateY, _reportFontPaint);

            canvas.drawText("close:", (startX + width / 2) + padding, rowLine - dateY, _reportFontPaint);
            canvas.drawText(szClose, (startX + width - padding) - _reportFontPaint.measureText(szClose), rowLine - dateY, _reportFontPaint);

            // 두번째줄
            rowLine = rowHeight;
            rowHeight = rowHeight + dimension;
            canvas.drawText("low:", startX + padding, rowLine - dateY, _reportFontPaint);
            canvas.drawText(szLow, (startX + width / 2) - padding - _reportFontPaint.measureText(szLow), rowLine - dateY, _reportFontPaint);

            canvas.drawText("high:", (startX + width / 2) + padding, rowLine - dateY, _reportFontPaint);
            canvas.drawText(szHigh, (startX + width - padding) - _reportFontPaint.measureText(szHigh), rowLine - dateY, _reportFontPaint);

            // 세번째줄
            rowLine = rowHeight;
            rowHeight = rowHeight + dimension;
            canvas.drawText("volume:", startX + padding, rowLine - dateY, _reportFontPaint);
            canvas.drawText(szVolume, (startX + width - padding) - _reportFontPaint.measureText(szVolume), rowLine - dateY, _reportFontPaint);
        }
    }

    /**
     * Works in order: refresh the ranges when the window changed, draw the date lines over the
     * full height, then draw each layout in its share of the height above the date strip, and draw
     * the report last so that it sits on top.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // calculateRange is costly enough to run only when the cursor or visible count has moved
        // since the last pass; reload resets the cache to force it.
        if (_lastCursor != _cursor || _lastCount != _property.numberOfVisibleItems) {
            for (MPEChartLayout layout : _layouts) {
                layout.calculateRange(_items, _cursor, _property.numberOfVisibleItems);
            }

            _lastCursor = _cursor;
            _lastCount = _property.numberOfVisibleItems;
        }

        float height = getHeight();
        float height_date_line = _dateFontPaint.descent() - _dateFontPaint.ascent();
        height -= height_date_line;

        int left_axis_length = (int) (0.0f + _property.leftValueSize);
        int center_width = (int) (getWidth() - (_property.leftValueSize + _property.rightValueSize) - _property.endLineMargin);
        float y = 0.0f;

        // draw date string
        drawDate(canvas, _cursor, _property.numberOfVisibleItems, left_axis_length, 0, center_width, getHeight());

        // Draw top split line
        _valueLinePaint.setColor(_property.separatorColor);
        _valueLinePaint.setPathEffect(_solidPathEffect);
        _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.separatorThickness));
        canvas.drawLine(0, 0, getWidth(), 0, _valueLinePaint);

        for (int index = 0; index < _layouts.size(); index++) {
            MPEChartLayout layout = _layouts.get(index);

            // Each layout's share is truncated to whole pixels. With 500px above the strip and
            // ratios 0.7 and 0.3, the panels span 0 to 350 and 350 to 500.
            int visibleHeight = (int) (layout.visibleRatio() * height);
            float height_value_line = _dateFontPaint.descent() - _dateFontPaint.ascent() + 4.0f;

            // In projection mode every layout covers the full height from y 0, so the panels are
            // drawn on top of one another.
            if (_property.projection)
                visibleHeight = (int) height;

            int visibleBottom = (int) (y + visibleHeight);
            // The plotting height leaves one and a half label rows for the status line at the top
            // of the panel.
            int valueHeight = (int) (visibleHeight - (height_value_line * 1.5f));

            // 값을 계산한다.
            layout.calculateValues(visibleHeight);

            // 세로선을 그린다.
            _valueLinePaint.setColor(_property.separatorColor);
            _valueLinePaint.setPathEffect(_solidPathEffect);
            _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.separatorThickness));

            if (_property.leftValueSize > 0) {
                canvas.drawLine(_property.leftValueSize, y, _property.leftValueSize, y + visibleHeight, _valueLinePaint);

                if (_items.size() > 0)
                    layout.drawValue(canvas, 0, y + height_value_line, _property.leftValueSize, valueHeight, Alignment.LEFT);
            }

            if (_property.rightValueSize > 0) {
                canvas.drawLine(getWidth() - _property.rightValueSize, y, getWidth() - _property.rightValueSize, y + visibleHeight, _valueLinePaint);

                if (_items.size() > 0)
                    layout.drawValue(canvas, getWidth() - _property.rightValueSize, y + height_value_line, _property.rightValueSize, valueHeight, Alignment.RIGHT);
            }

            // 가로선을 그린다.
            if (_items.size() > 0)
                layout.drawValueLine(canvas, left_axis_length, y + height_value_line, center_width + _property.endLineMargin, valueHeight);

            // 기본정보를 그린다.
            layout.drawStatus(canvas, 0 + left_axis_length + 5, y + 2, center_width - 5, height_value_line);

            // 클리핑을 설정한다. 모든 항목은 아래 구문을 잘 따르도록 한다.
            canvas.save();
            canvas.clipRect(left_axis_length, y, left_axis_length + center_width, y + visibleHeight);

            // 항목을 그린다.
            layout.drawItem(canvas, _items, _cursor, _property.numberOfVisibleItems, left_axis_length, y + height_value_line, center_width, valueHeight);

            canvas.restore();

            // 기준선을 표시한다.
            if (_items.size() > 0)
                layout.drawBaseLine(canvas, left_axis_length, y + height_value_line, center_width + _property.endLineMargin, valueHeight);

            // draw bottom split line
            _valueLinePaint.setColor(_property.separatorColor);
            _valueLinePaint.setPathEffect(_solidPathEffect);
            _valueLinePaint.setStrokeWidth(MPEChartElement.dpToPixel(_property.separatorThickness));

            // Without projection, the next layout starts at this panel's bottom edge.
            if (!_property.projection) {
                y = visibleBottom;
                visibleBottom = (int) y;
            }

            canvas.drawLine(0, visibleBottom, getWidth(), visibleBottom, _valueLinePaint);
        }

        drawReport(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // ACTION_MOVE feeds the detectors itself and returns early, so each move reaches them
        // once. The other actions fall through to the shared feed below, and returning true keeps
        // the rest of the gesture coming to this view.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Paging is switched off from the first touch so that a horizontal drag scrolls
                // the chart instead of the pager.
                pager = searchPager();
                if (pager != null)
                    pager.setPagingDisabled();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pager != null)
                    pager.setPagingDisabled();

                if (_reportShow) {
                    _reportPosition = e.getX();
                    invalidate();
                }

                gestureDetectorCompat.onTouchEvent(e);
                scaleGestureDetector.onTouchEvent(e);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pager != null)
                    pager.setPagingEnabled();

                // Lifting the finger hides the report and lets the pager page again.
                _reportShow = false;
                invalidate();
                break;
        }

        gestureDetectorCompat.onTouchEvent(e);
        scaleGestureDetector.onTouchEvent(e);

        return true;
    }

    /**
     * Walks up the parents until an InternalViewPager is found, and returns null when the chain
     * reaches a parent that is not a View.
     */
    protected InternalViewPager searchPager() {
        View result = (View) getParent();

        while (result != null) {
            if (result instanceof InternalViewPager)
                return (InternalViewPager) result;

            if (result.getParent() instanceof View)
                result = (View) result.getParent();
            else
                return null;
        }

        return null;
    }

    /**
     * Fractional cursor, so that drags smaller than one item add up across scroll events.
     */
    float _cursorAccumulate = 0.0f;

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Starts each drag from the current cursor.
            _cursorAccumulate = _cursor;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            _reportShow = true;
            _reportPosition = e.getX();
            invalidate();
            return;
        }

        /**
         * distanceX is positive when the finger moves left, which moves the window toward newer
         * items. With a 400px plot and 100 visible items each slot is 4px, so distanceX 10 adds
         * 2.5 to the fractional cursor.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag that began with more than one pointer is left to the pinch handler.
            if (e1.getPointerCount() > 1)
                return true;

            if (_reportShow)
                return true;

            float centerWidth = (int) (getWidth() - (_property.leftValueSize + _property.rightValueSize) - _property.endLineMargin);

            float itemWidth = centerWidth / _property.numberOfVisibleItems;

            _cursorAccumulate += distanceX / itemWidth;
            _cursor = (int) _cursorAccumulate;

            if (_cursor < 0)
                _cursor = 0;

            // This clamp runs after the one at 0, so with fewer items than the visible count it
            // wins: 40 items with 100 visible gives cursor -60.
            if (_cursor + _property.numberOfVisibleItems > _items.size())
                _cursor = _items.size() - _property.numberOfVisibleItems;

            invalidate();
            return true;
        }
    }

    float _scaleFactor = 1;
    int _beginScale = 0;
    int _beginCursor = 0;
    /**
     * Finger span at the start of a pinch, the reference for onScale.
     */
    private float beginSpan = Float.NaN;

    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each 16px of span change adds or removes one item: spreading the fingers 160px from
            // a start of 100 shows 90. The result is clamped to 5 through 300.
            int visibleSize = visibleSizeStart - Math.round((detector.getCurrentSpan() - beginSpan) / 16);

            if (visibleSize < 5)
                visibleSize = 5;

            if (visibleSize > 300)
                visibleSize = 300;

            // Pulls the cursor back so that the wider window still ends at the last item; the
            // changed count makes onDraw recalculate the ranges.
            if (_cursor + visibleSize > _items.size())
                _cursor = _items.size() - visibleSize;

            _property.numberOfVisibleItems = visibleSize;

            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Records the count, cursor and span at pinch start so that onScale measures against
            // them rather than adding up step by step.
            _beginScale = _property.numberOfVisibleItems;
            _beginCursor = _cursor;
            beginSpan = detector.getCurrentSpan();
            visibleSizeStart = _property.numberOfVisibleItems;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private int visibleSizeStart;


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Define Settings
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public enum Period {
        Year, Monthly, Weekly, Daily, Minute, Secound, Tick;

        /**
         * Exact, case-sensitive match of the constant name; any other string gives Daily, and a
         * null string throws NullPointerException in the string switch.
         */
        public static Period parse(String value) {
            switch (value) {
                case "Year":
                    return Year;
                case "Monthly":
                    return Monthly;
                case "Weekly":
                    return Weekly;
                case "Daily":
                    return Daily;
                case "Minute":
                    return Minute;
                case "Secound":
                    return Secound;
                case "Tick":
                    return Tick;
            }

            return Daily;
        }
    }

    public enum Alignment {
        LEFT, CENTER, RIGHT;

        /**
         * Exact, case-sensitive match; any other string gives CENTER.
         */
        public static Alignment parse(String value) {
            switch (value) {
                case "LEFT":
                    return LEFT;
                case "CENTER":
                    return CENTER;
                case "RIGHT":
                    return RIGHT;
            }

            return CENTER;
        }
    }

    /**
     * Public, mutable settings read on every draw, so a change shows at the next invalidate.
     * numberOfVisibleItems is also rewritten by reload when adjustsCountToFitWidth is set, and by
     * pinch zooming.
     */
    public class Property {
        /**
         * Extra pixels on the right of the plot, outside the clip, where value lines and baselines
         * still reach.
         */
        public float endLineMargin = 0;
        /**
         * Axis column widths in pixels, 60dp by default; zero hides that column's line and values.
         */
        public float leftValueSize = MPEChartElement.dpToPixel(60);
        public float rightValueSize = MPEChartElement.dpToPixel(60);
        public boolean projection = false;
        /**
         * Width of the visible window in items; pinching keeps it between 5 and 300.
         */
        public int numberOfVisibleItems = 100;
        public boolean adjustsCountToFitWidth = false;
        public int numberOfFixedDateLine = 0;
        public boolean dateLineUseBeginDate = false;
        /**
         * Colors are ARGB ints; the date lines use a partly transparent gray.
         */
        public int separatorColor = 0xffA0A0A0;
        public float separatorThickness = 1;
        public int dateLineColor = 0xB4808080;
        public float dateLineThickness = 1;
        public boolean visibleReportView = true;
        public boolean reportKeepAlive = false;
        public int reportLeaderLineColor = Color.WHITE;
        public float reportLeaderLineThickness = 1;

    }
}
