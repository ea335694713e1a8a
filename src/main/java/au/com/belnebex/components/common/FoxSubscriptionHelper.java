/*
 * Wraps the OTT player SDK's authentication helper so that a lifecycle owner can check and end a
 * subscriber session. As a lifecycle observer, it fetches the helper from the SDK component on
 * ON_CREATE and releases it on ON_DESTROY. isAuthenticated and logout delegate to that helper, so
 * they belong between those two events.
 */
package au.com.belnebex.components.common;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import au.com.belnebex.CricketApp;
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper;
import au.com.fenlelix.ottplayersdk.di.OTTPlayerSDKComponentKt;

public class FoxSubscriptionHelper implements LifecycleObserver {

    private AuthenticationHelper authenticationHelper;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void initAuthHelper() {
        authenticationHelper = OTTPlayerSDKComponentKt.getSDKComponent(CricketApp.getInstance()).getAuthenticationHelper();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroyAuthHelper() {
        authenticationHelper.release();
    }

    /**
     * Before ON_CREATE has run, the field is still null.
     */
    public boolean isAuthenticated() {
        return authenticationHelper.isAuthenticated();
    }

    public void logout() {
        authenticationHelper.logout();
    }

}
