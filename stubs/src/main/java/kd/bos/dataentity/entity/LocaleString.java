/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public static LocaleString fromMap(ILocaleString other) {
        return other == null ? null : new LocaleString(other.getLocaleValue());
    }

    @Override
    public String getLocaleValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
