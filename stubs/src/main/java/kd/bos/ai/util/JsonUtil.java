/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.ai.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static <T> T decodeFromString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
