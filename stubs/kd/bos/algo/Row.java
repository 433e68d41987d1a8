// Stand-in for the platform's data set row: the fields of one row by name.
package kd.bos.algo;

import java.util.Date;
import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public Long getLong(String name) {
        Object value = values.get(name);
        return value == null ? null : ((Number) value).longValue();
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }
}
