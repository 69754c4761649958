package com.zalberia.iczpekerl311036;

/**
 * A task that is started and answers once with its result, or with isError set.
 */
interface Callback<T> {

    /**
     * HttpRequest passes a null result whenever isError is true.
     */
    void onResult(boolean isError, T result);

    void start();
}
