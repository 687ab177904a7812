/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
