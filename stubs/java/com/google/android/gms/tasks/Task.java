/*
 * Stand-in for Play services' Task: here always complete, with a result or a failure.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** The result, or the failure thrown when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> failureType) throws X {
        if (failure != null) {
            if (failureType.isInstance(failure)) {
                throw failureType.cast(failure);
            }
            // The SDK throws RuntimeExecutionException here.
            throw new RuntimeException(failure);
        }
        return result;
    }
}
