/*
 * Tracks the open/closed lifecycle of a message and calls a subclass hook for each state it
 * enters. Two animation configs are built up front. The open transition sets OPEN when its
 * animation ends, and the reversed close transition sets CLOSED. Subclasses get these configs
 * through the getters and drive the OPENING and CLOSING changes themselves.
 */
package au.com.belnebex.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class MessageDisplayer {

    /**
     * Starts CLOSED, so a close request made before anything has opened is rejected.
     */
    private State state = State.CLOSED;
    private AnimationHelper.AnimationConfig openTransition = new AnimationHelper.AnimationConfig();
    private AnimationHelper.AnimationConfig closeTransition;

    public MessageDisplayer() {
        openTransition.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(State.OPEN);
            }
        });
        closeTransition = new AnimationHelper.AnimationConfig();
        closeTransition.setReverse(true);
        closeTransition.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MessageDisplayer.this.changeState(State.CLOSED);
            }
        });
    }

    protected AnimationHelper.AnimationConfig getOpenTransition() {
        return openTransition;
    }

    protected AnimationHelper.AnimationConfig getCloseTransition() {
        return closeTransition;
    }

    // closing is only allowed from the open state
    private boolean canTransitionTo(State nextState) {
        switch (nextState) {
            case OPEN:
            case OPENING:
            case CLOSED:
                return true;
            case CLOSING:
                // For example, a CLOSING request made while OPENING returns false and is ignored.
                return state == State.OPEN;
        }
        return false;
    }

    protected State getState() {
        return state;
    }

    /**
     * The state is updated before the hook runs, so a hook that reads getState sees the new value.
     * A disallowed change returns silently and calls no hook. Entering the current state again,
     * such as OPEN twice, still runs its hook again.
     */
    protected void changeState(State newState) {
        if (!canTransitionTo(newState)) {
            return;
        }
        state = newState;
        switch (newState) {
            case OPENING:
                onOpening();
                break;
            case OPEN:
                onOpen();
                break;
            case CLOSING:
                onClosing();
                break;
            case CLOSED:
                onClosed();
                break;
        }
    }

    protected abstract void onOpening();
    protected abstract void onOpen();
    protected abstract void onClosing();
    protected abstract void onClosed();

    protected enum State {

        CLOSED, OPENING, OPEN, CLOSING
    }
}
