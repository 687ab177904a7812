/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
