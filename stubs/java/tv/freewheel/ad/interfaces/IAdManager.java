// Stand-in for the FreeWheel AdManager SDK's interfaces.IAdManager (not served here).
package tv.freewheel.ad.interfaces;

public interface IAdManager {

    void setNetwork(int networkId);

    IAdContext newContext();
}
