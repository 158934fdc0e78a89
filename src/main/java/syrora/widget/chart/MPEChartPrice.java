/*
 * Carries a price snapshot, including a previous value and tick figures, and maps a parsed Type
 * name to one of those fields. Type.parse accepts exactly the listed names and falls back to None.
 * valueForType returns 0 for None, so any unknown name reads as zero.
 */
package syrora.widget.chart;

public class MPEChartPrice {

    public enum Type {
        None,
        Previous,
        Open,
        Heigh,
        Low,
        Close,
        Volume,
        VolumeTick,
        Value,
        ValueTick;

        public static Type parse(String s) {
            switch (s) {
                case "None":
                    return None;
                case "Previous":
                    return Previous;
                case "Open":
                    return Open;
                // The string "Heigh" is the only input that selects the high field.
                case "Heigh":
                    return Heigh;
                case "Low":
                    return Low;
                case "Close":
                    return Close;
                case "Volume":
                    return Volume;
                case "VolumeTick":
                    return VolumeTick;
                case "Value":
                    return Value;
                case "ValueTick":
                    return ValueTick;
                default:
                    return None;
            }
        }
    }

    public double previous;
    public double open;
    public double high;
    public double low;
    public double close;
    public double value;
    public double volume;
    public double valueTick;
    public double volumeTick;


    public double valueForType(Type type)
    {
        // Stays 0 when the switch has no case for the type, which happens only for None.
        double result = 0;

        switch (type) {
            case Previous:
                result = this.previous;
                break;
            case Open:
                result = this.open;
                break;
            case Heigh:
                result = this.high;
                break;
            case Low:
                result = this.low;
                break;
            case Close:
                result = this.close;
                break;
            case Value:
                result = this.value;
                break;
            case ValueTick:
                result = this.valueTick;
                break;
            case Volume:
                result = this.volume;
                break;
            case VolumeTick:
                result = this.volumeTick;
                break;
        }

        return result;
    }
}
