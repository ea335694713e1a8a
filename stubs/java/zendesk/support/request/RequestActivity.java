// Stand-in for the Zendesk Support SDK (zendesk.support), which no registry serves. No request screen is shown.
package zendesk.support.request;

public class RequestActivity {
    public static RequestUiConfig.Builder builder() {
        return new RequestUiConfig.Builder();
    }
}
