// Stand-in for the Zendesk Support SDK (zendesk.support), which no registry serves. No request screen is shown.
package zendesk.support.request;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import zendesk.support.CustomField;

/** What a new support request starts with: ticket form, subject and tags. */
public class RequestUiConfig {

    public static class Builder {
        private long ticketFormId;
        private List<CustomField> fields;
        private String subject;
        private List<String> tags;

        public Builder withTicketForm(long ticketFormId, List<CustomField> fields) {
            this.ticketFormId = ticketFormId;
            this.fields = fields;
            return this;
        }

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withTags(String... tags) {
            this.tags = Arrays.asList(tags);
            return this;
        }

        public void show(Context context) {
        }
    }
}
