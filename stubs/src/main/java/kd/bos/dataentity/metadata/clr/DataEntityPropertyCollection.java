/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.metadata.clr;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection {
    private final Map<String, IDataEntityProperty> byName = new LinkedHashMap<>();

    public void add(IDataEntityProperty property) {
        byName.put(property.getName(), property);
    }

    public boolean containsKey(String name) {
        return byName.containsKey(name);
    }

    public IDataEntityProperty get(String name) {
        return byName.get(name);
    }

    public Collection<IDataEntityProperty> values() {
        return byName.values();
    }

    public int size() {
        return byName.size();
    }

    public Stream<IDataEntityProperty> stream() {
        return byName.values().stream();
    }
}
