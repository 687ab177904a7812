/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.entity.property;

/** The group field of a tree list: the field and the entity its groups are kept in. */
public class GroupProp {
    private final String name;
    private final String groupEntity;

    public GroupProp(String name, String groupEntity) {
        this.name = name;
        this.groupEntity = groupEntity;
    }

    public String getName() {
        return name;
    }

    public String getGroupEntity() {
        return groupEntity;
    }
}
