/*
 * Single fact string, listed in Player.FunFacts and filled by Gson.
 */
package au.com.belnebex.api.model.azure;

public class FunFact{
    public String Fact;
}
