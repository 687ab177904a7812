/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.common.util;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/** JSON text of objects, and back to a collection (List or Set) of the element class. */
public class HRJSONUtils {
    public static String toString(Object value) throws IOException {
        try {
            return JSON.toJSONString(value);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(String text, Class<?> collectionClass, Class<?> elementClass) throws IOException {
        try {
            java.util.List<?> list = JSON.parseArray(text, elementClass);
            return (T) (Set.class.isAssignableFrom(collectionClass) ? new LinkedHashSet<>(list) : list);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
