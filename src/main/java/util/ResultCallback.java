package util;

/**
 * AppUtils' name for functional.Consumer.
 */
public interface ResultCallback<T> extends functional.Consumer<T> {
}
