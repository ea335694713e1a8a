package au.com.belnebex.api.model;

import java.util.ArrayList;

/**
 * The panels of one screen, in order.
 */
public class PanelList {
    public ArrayList<Panel> panels;
}
