// Stands in for yadview's Predicate: a filter type that event sources receive; the day view passes none (null).
package com.google.code.yadview;

public interface Predicate {
}
