// Stand-in for the unserved SciChart library, with only what this app uses: a one-argument
// function.
package com.scichart.core.common;

public interface Func1<T, R> {
    R func(T element);
}
