package au.com.belnebex.api.model;

/**
 * A promotion shown once per event between its UTC start and end dates.
 */
public class PromotionPopover {
    public String event;
    public String target;
    public String androidUrl;
    public String bgImgUrl;
    public String fgImgUrl;
    public String startDate;
    public String endDate;
}
