// Stand-in for the unserved SciChart library, with only what this app uses: a range of values.
package com.scichart.data.model;

public interface IRange<T extends Comparable<T>> {
}
