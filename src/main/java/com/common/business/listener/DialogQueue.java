package com.common.business.listener;

import java.util.LinkedList;

/**
 * Shows queued dialogs one at a time: showNext shows the head of the queue only while no queued
 * dialog is on screen, and a queued dialog that closes (see BaseQueueDialog.dismiss) lets the next
 * one show.
 */
public class DialogQueue {

    private static final DialogQueue INSTANCE = new DialogQueue();

    private final LinkedList<SuspendListener> queue = new LinkedList<>();
    /**
     * The queued dialog on screen, or null.
     */
    private SuspendListener current;
    private boolean interrupted;

    private DialogQueue() {
    }

    public static DialogQueue getInstance() {
        return INSTANCE;
    }

    public void add(SuspendListener dialog) {
        queue.add(dialog);
    }

    public void showNext() {
        if (interrupted || current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        current.showSuspend();
    }

    /**
     * While interrupted, showNext shows nothing.
     */
    public void interuptShow(boolean interrupt) {
        this.interrupted = interrupt;
    }

    /**
     * Called when a queued dialog closes: if it was the one on screen, the next one shows.
     */
    public void onDismiss(SuspendListener dialog) {
        if (dialog == current) {
            current = null;
            showNext();
        }
    }

    /**
     * Drops every waiting dialog and forgets the one on screen.
     */
    public void clear() {
        queue.clear();
        current = null;
    }
}
