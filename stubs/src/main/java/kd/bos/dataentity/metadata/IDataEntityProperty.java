/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    int getOrdinal();
}
