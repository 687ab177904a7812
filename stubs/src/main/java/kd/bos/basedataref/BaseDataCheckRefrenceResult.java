/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.basedataref;

/** Whether a base data record is referenced by other data. */
public class BaseDataCheckRefrenceResult {
    private final boolean refence;

    public BaseDataCheckRefrenceResult(boolean refence) {
        this.refence = refence;
    }

    public boolean isRefence() {
        return refence;
    }
}
