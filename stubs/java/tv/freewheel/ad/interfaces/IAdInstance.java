// Stand-in for the FreeWheel AdManager SDK's interfaces.IAdInstance (not served here).
package tv.freewheel.ad.interfaces;

public interface IAdInstance {

    int getAdId();

    double getDuration();
}
