// Stand-in for xUtils 2 (com.lidroid.xutils): form fields and file parts for HttpUtils.send.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Body parameters in the order they were added. Any File part makes the body
 * multipart/form-data; otherwise it is url-encoded.
 */
public class RequestParams {

    private final List<String[]> stringParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        stringParams.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[] {name, file});
    }

    /** Name/value pairs of the text fields. */
    public List<String[]> getStringParams() {
        return Collections.unmodifiableList(stringParams);
    }

    /** Name/File pairs of the file parts. */
    public List<Object[]> getFileParams() {
        return Collections.unmodifiableList(fileParams);
    }
}
