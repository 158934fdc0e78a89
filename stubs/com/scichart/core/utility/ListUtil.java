// Stand-in for the unserved SciChart library, with only what this app uses: maps a list through a
// function.
package com.scichart.core.utility;

import com.scichart.core.common.Func1;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    public static <T, R> List<R> select(Iterable<T> values, Func1<T, R> selector) {
        List<R> result = new ArrayList<>();
        for (T value : values) {
            result.add(selector.func(value));
        }
        return result;
    }
}
