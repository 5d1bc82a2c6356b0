/*
 * Holds futures as a list and waits for each in order, rethrowing the first failure it meets.
 */
package ad.webview;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureList<T> extends ArrayList<Future<T>> {
    public void awaitAll() throws InterruptedException, ExecutionException {
        for (final Future<T> future : this) {
            future.get();
        }
    }
}
