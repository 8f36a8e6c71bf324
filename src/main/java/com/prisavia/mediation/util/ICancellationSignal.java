package com.prisavia.mediation.util;

    /**
     * Interface that represents a signal for cancellation.
     */
    public interface ICancellationSignal {

        /**
         * Cancels the operation.
         */
        void cancel();

        /**
         * Returns true if the operation has been canceled.
         * @return True if the operation has been canceled.
         */
        boolean isCanceled();

        /**
         * Throws if the operation has been canceled.
         */
        void throwIfCanceled();
    }
