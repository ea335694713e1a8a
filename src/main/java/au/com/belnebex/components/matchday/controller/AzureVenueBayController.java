/*
 * Loads a venue by id and answers PlayerBayData queries by combining that venue's bay list with a
 * Firebase-backed PlayerBayData. The Firebase source is fetched from
 * PlayerBayDataControllerFactory in the constructor, so it must be registered before construction;
 * otherwise the close-time and enabled calls dereference null. Bay lookups come from the venue
 * response, while the registration close time comes from the Firebase source, which also shares
 * the enabled check.
 */
package au.com.belnebex.components.matchday.controller;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.controller.ErrorListener;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.SuccessListener;
import au.com.belnebex.api.model.azure.VenueBay;
import au.com.belnebex.api.model.azure.VenueResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class AzureVenueBayController extends RequestController implements PlayerBayData {

    /**
     * Looked up once in the constructor, so a source registered or replaced later is not seen by
     * this instance.
     */
    private PlayerBayData firebaseSource;
    private String venueId;

    @Override
    protected void processResponse(Object response) {
        // Because the base class is used raw, the response arrives as an Object and is cast here,
        // so any other type throws ClassCastException. It then goes through handleVenueResponse,
        // which a subclass can override to see the typed response before the base class stores it.
        handleVenueResponse((VenueResponse) response);
    }

    public AzureVenueBayController(Context context, SuccessListener successListener, ErrorListener errorListener, String venueId) {
        super(context, successListener, errorListener);
        this.venueId = venueId;

        firebaseSource = PlayerBayDataControllerFactory.getInstance().getSource(PlayerBayDataControllerFactory.DataSource.FIREBASE);
    }

    protected void handleVenueResponse(VenueResponse response) {
        super.processResponse(response);
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.venueResponse(this, this, venueId);
    }

    /**
     * True only when the venue holds at least one bay.
     */
    private boolean hasVenueBays() {
        return (getResponse() != null && ((VenueResponse) getResponse()).Venue != null
                && ((VenueResponse) getResponse()).Venue.VenueBay != null
                && ((VenueResponse) getResponse()).Venue.VenueBay.size() > 0);
    }

    private VenueBay findBay(String bayName) {
        // A null or empty bay name returns null without scanning.
        if (!TextUtils.isEmpty(bayName) && getResponse() != null && ((VenueResponse) getResponse()).Venue != null
                && ((VenueResponse) getResponse()).Venue.VenueBay != null) {
            for (VenueBay bay : ((VenueResponse) getResponse()).Venue.VenueBay) {
                // Names are compared ignoring case, and the first match wins, so a later bay with
                // a duplicate name is never returned.
                if (bay.BayName.equalsIgnoreCase(bayName)) {
                    return bay;
                }
            }
        }

        return null;
    }

    @Override
    public PlayerInfo getPlayer(String bayName) {
        VenueBay bay = findBay(bayName);

        if (bay != null) {
            // The returned view carries only the bay's player id and image; the name, style, fun
            // facts and Twitter handle are always null.
            return new PlayerInfo() {
                @Override
                public List<String> getFunFacts() {
                    return null;
                }

                @Override
                public int getPlayerId() {
                    return bay.PlayerId;
                }

                @Override
                public String getPlayerImage() {
                    return bay.PlayerBayImageUrl;
                }

                @Override
                public String getPlayerName() {
                    return null;
                }

                @Override
                public String getPlayingStyle() {
                    return null;
                }

                @Override
                public String getTwitterHandle() {
                    return null;
                }
            };
        }

        return null;
    }

    @Override
    public String getRegistrationCloseTime() {
        return firebaseSource.getRegistrationCloseTime();
    }

    @Override
    public boolean isPlayerBaysEnabled() {
        // Enabled only when this venue has bays and the Firebase source also reports bays as
        // enabled.
        return hasVenueBays() && firebaseSource.isPlayerBaysEnabled();
    }

    public String[] getBayNames() {
        if (hasVenueBays()) {
            List<String> bays = new ArrayList<>();

            for (VenueBay bay : ((VenueResponse) getResponse()).Venue.VenueBay) {
                bays.add(bay.BayName);
            }

            // This branch only runs when at least one bay exists; callers get an empty array,
            // never null.
            if (bays.size() > 0) {
                return bays.toArray(new String[bays.size()]);
            }
        }

        return new String[0];
    }
}
