// Stand-in for the Zendesk Support SDK (zendesk.support), which no registry serves. No request screen is shown.
package zendesk.support;

/** A ticket field id and its value. */
public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
