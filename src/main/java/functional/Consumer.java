package functional;

/**
 * Takes one value, such as the outcome of a download (null on success, else the error text).
 */
public interface Consumer<T> {
    void accept(T t);
}
