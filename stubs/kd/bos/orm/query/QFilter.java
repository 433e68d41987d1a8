// Stand-in for the platform's query filter: a condition on the column "f" + field, with the
// operators "=", "<", ">" and "in" (a collection of values).
package kd.bos.orm.query;

import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.SqlParameter;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * The condition as SQL; its values are added to params in the order of their "?".
     */
    public String toSql(List<SqlParameter> params) {
        String column = "f" + property;
        if (!"in".equals(cp)) {
            params.add(new SqlParameter(column, Types.OTHER, value));
            return column + " " + cp + " ?";
        }
        Collection<?> values = (Collection<?>) value;
        if (values.isEmpty()) {
            return "1 = 0";
        }
        for (Object item : values) {
            params.add(new SqlParameter(column, Types.OTHER, item));
        }
        return column + " in (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
    }
}
