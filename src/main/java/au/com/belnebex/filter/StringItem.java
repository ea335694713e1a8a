/*
 * List item for a plain label. Its id is the label's hashCode, the value MatchRepository uses for
 * format types.
 */
package au.com.belnebex.filter;

public class StringItem extends ListItem {

    private String label;

    public StringItem(String label) {
        this.label = label;

        populateFields();
    }

    private void populateFields() {
        if(label != null) {
            id = label.hashCode();
            imageUrl = null;
            shortName = label;
            name = label;
        }
    }
}
