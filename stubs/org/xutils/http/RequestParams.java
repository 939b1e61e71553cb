// Stand-in for xUtils 3's RequestParams: the URL, the form body parameters and the headers of one request.
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    final String uri;
    final List<String[]> bodyParams = new ArrayList<String[]>();
    final List<String[]> headers = new ArrayList<String[]>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** Adds a form field; as in xUtils, a null value is left out. Repeated names are all sent. */
    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.add(new String[] {name, value});
        }
    }

    /** Adds a request header; as in xUtils, a null or empty value is left out. */
    public void addHeader(String name, String value) {
        if (value != null && value.length() > 0) {
            headers.add(new String[] {name, value});
        }
    }
}
