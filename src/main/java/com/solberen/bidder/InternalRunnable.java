package com.solberen.bidder;

/**
 * A Runnable whose exceptions go to catchException instead of the thread.
 */
abstract class InternalRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            runInternal();
        } catch (Exception e) {
            catchException(e);
        }
    }

    abstract void runInternal();

    abstract void catchException(Exception e);
}
