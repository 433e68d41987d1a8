// Stand-in for the platform's SQL parameter: a value bound by position to one "?" of a statement;
// the database finds the column's type itself, so the name and type are not kept.
package kd.bos.dataentity;

public class SqlParameter {

    private final Object value;

    public SqlParameter(String name, int sqlType, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
