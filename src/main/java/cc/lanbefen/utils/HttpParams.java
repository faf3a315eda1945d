/*
 * Builds a query string from key/value pairs kept in insertion order, and keeps a running count of
 * how long that string will be. Each pair is written as "&key=value" with only the value UTF-8
 * URL-encoded, so the result starts with "&". For example, addParam("a", "b c") gives "&a=b+c" and
 * a size of 1+1+1+3 = 6.
 */
package cc.lanbefen.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpParams {
    private List<Param> params = new ArrayList<Param>();
    private int size = 0;
	public void addParam(String key, String val) {
		Param param = new Param();
		param.name = key;
		// "&"
        size++;
        // key.size
        size += key.length();
        // "="
        size++;
		param.value = val;
		if (val != null) {
            try {
                // Counts the encoded length, not the raw length, so that size matches what
                // toString writes for the value; a null value adds nothing and is written as an
                // empty value after "=".
                size += URLEncoder.encode(val, "utf-8").length();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
		params.add(param);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<params.size(); ++i) {
			sb.append("&");
			sb.append(params.get(i).name);
			sb.append("=");
			if (params.get(i).value != null) {
                try {
                    sb.append(URLEncoder.encode(params.get(i).value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
		}
		return sb.toString();
	}

    public int getSize() {
        return size;
    }

    class Param {
		String name;
		String value;
	} 
}
