/*
 * Base model for rows in the filter lists. Subclasses fill id, imageUrl, shortName and name from a
 * series, a team or a plain label. Callers set position, the click listener and the enabled flag.
 * getDisplayName returns name, or shortName when name is null or empty.
 */
package au.com.belnebex.filter;

import android.text.TextUtils;

public class ListItem {
    protected int id;
    protected String imageUrl;
    protected String shortName;
    protected String name;
    protected int position;


    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(){
        return TextUtils.isEmpty(name) ? shortName : name;
    }

    protected ItemClickListener clickListener;

    public ItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Items start enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean val) {
        enabled = val;

    }

}
