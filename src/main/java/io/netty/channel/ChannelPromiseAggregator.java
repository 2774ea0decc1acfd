package io.netty.channel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Aggregates the promises added through {@link #c(ChannelPromise...)} and
 * propagates the first error to the {@link #aggregatePromise} and to all
 * still pending promises. When all pending promises have completed
 * successfully, {@link #aggregatePromise} is completed successfully.
 */
public final class ChannelPromiseAggregator implements ChannelFutureListener {
    /**
     * Created on the first non-empty call to c and never reset; null means nothing was added.
     */
    private Set<ChannelPromise> e;
    private final ChannelPromise aggregatePromise;

    public ChannelPromiseAggregator(ChannelPromise aggregatePromise) {
        if (aggregatePromise == null) {
            throw new NullPointerException("aggregatePromise");
        }
        this.aggregatePromise = aggregatePromise;
    }

    /**
     * Add the given {@link ChannelPromise}s to the aggregator.
     */
    public ChannelPromiseAggregator c(ChannelPromise ... promises) {
        if (promises == null) {
            throw new NullPointerException("promises");
        }
        // An empty call leaves e null and changes nothing.
        if (promises.length == 0) {
            return this;
        }
        // Same lock as operationComplete, so a completion cannot see a half-filled set.
        synchronized (this) {
            if (e == null) {
                int size;
                // Capacity is the promise count, but at least 2 for a single promise.
                if (promises.length > 1) {
                    size = promises.length;
                } else {
                    size = 2;
                }
                e = new LinkedHashSet<ChannelPromise>(size);
            }
            for (ChannelPromise promise : promises) {
                // Null promises are skipped
                if (promise == null) {
                    continue;
                }

                e.add(promise);
                promise.w_3(this);
            }
        }
        return this;
    }

    @Override
    public synchronized void operationComplete(ChannelFuture future) throws Exception {
        if (e == null) {
            aggregatePromise.d();
        } else {
            // Remove first, so the last success leaves the set empty and the failing future is not
            // in the loop below.
            e.remove(future);
            if (!future.p0()) {
                // One promise failed: fail the aggregate and every pending promise with its cause
                aggregatePromise.a(future.Z());
                for (ChannelPromise pendingFuture : e) {
                    pendingFuture.a(future.Z());
                }
            } else if (e.isEmpty()) {
                // All pending promises completed successfully
                aggregatePromise.d();
            }
        }
    }
}
