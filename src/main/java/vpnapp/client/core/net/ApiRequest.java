/*
 * Builds a URL-encoded form body, plus the host and path that ApiClient joins into the request
 * URL.
 */
package vpnapp.client.core.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiRequest {

    public String host;
    public String path;
    private final StringBuilder body = new StringBuilder();

    public void addParam(String name, String value) {
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            // Only values are encoded, and null becomes empty: addParam("a","x y") then
            // addParam("b",null) gives a=x+y&b=.
            body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBody() {
        return body.toString();
    }
}
