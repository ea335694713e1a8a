/*
 * Feedback screen variant that reports its toolbar as hidden.
 */
package au.com.belnebex.ui;

public class FeedbackActivityTablet  extends FeedbackActivity {

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

}
