package com.luoxudong.app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the thread-pool helper library, which no registry serves: only the builder the app
 * calls, Builder.fixed(n).builder(), giving a fixed-size ExecutorService.
 */
public class ThreadPoolHelp {

    public static class Builder {
        private final int size;

        private Builder(int size) {
            this.size = size;
        }

        public static Builder fixed(int size) {
            return new Builder(size);
        }

        public ExecutorService builder() {
            return Executors.newFixedThreadPool(size);
        }
    }
}
