package callbacks;

/**
 * The search screen's name for functional.Consumer.
 */
public interface ValueConsumer<T> extends functional.Consumer<T> {
}
