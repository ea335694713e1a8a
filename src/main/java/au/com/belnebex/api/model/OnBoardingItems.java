/*
 * One onboarding screen entry: its name, order and a status flag.
 */
package au.com.belnebex.api.model;

public class OnBoardingItems {
    public String screenName;
    public int order;
    public boolean status;
}
