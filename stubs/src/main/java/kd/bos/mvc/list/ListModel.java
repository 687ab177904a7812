/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.mvc.list;

/** A list's model: the entity it lists. */
public class ListModel {
    private final String entityId;

    public ListModel(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }
}
