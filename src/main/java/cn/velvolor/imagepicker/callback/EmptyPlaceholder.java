/*
 * Declares an empty class with no state or behavior of its own.
 */
package cn.velvolor.imagepicker.callback;

public class EmptyPlaceholder {
}
