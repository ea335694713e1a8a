/*
 * Shows queued error messages in one view, one at a time. enqueue appends a message and starts the
 * cycle only when nothing is on screen. Each shown message posts the next showNext on the view
 * after displayMs. An empty queue hides the view and clears showing, so the next enqueue starts
 * the cycle again.
 */
package au.com.belnebex.util;

import android.view.View;
import android.widget.TextView;

import au.com.belnebex.api.controller.ControllerError;

import java.util.LinkedList;

/**
 * Shows controller errors one after another in an error view, each for a few seconds.
 */
public class QueuedNotification {

    private static final int displayMs = 3000;
    private final View root;
    private final LinkedList<String> messages = new LinkedList<>();
    private boolean showing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public QueuedNotification(View root) {
        this.root = root;
    }

    public void enqueue(ControllerError error) {
        messages.add(error.getMessage());
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        String message = messages.poll();
        showing = message != null;
        if (showing) {
            // Only a TextView gets the text; any other view is only shown and hidden.
            if (root instanceof TextView) {
                ((TextView) root).setText(message);
            }
            root.setVisibility(View.VISIBLE);
            root.postDelayed(next, displayMs);
        } else {
            root.setVisibility(View.GONE);
        }
    }
}
