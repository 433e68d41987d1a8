// Stand-in for the platform's data entity: the fields of one row of table "t_" + entity name,
// by field name; "id" is the primary key.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values;

    public DynamicObject(String entityName, Map<String, Object> values) {
        this.entityName = entityName;
        this.values = values;
    }

    public DynamicObject(String entityName) {
        this(entityName, new LinkedHashMap<>());
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    public int getInt(String name) {
        Object value = values.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }
}
