// Stand-in for the platform's data service: SQL on DB. Entity "bos_x" is table "t_bos_x", field
// "f" is column "ff", and the key "id" is "fid", always loaded.
package kd.bos.servicehelper;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return select(entityName, selectProperties, filters, null, 0).stream()
                .map(values -> new DynamicObject(entityName, values)).toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        List<Map<String, Object>> rows = select(entityName, null, filters, null, 1);
        return rows.isEmpty() ? null : new DynamicObject(entityName, rows.get(0));
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /**
     * The rows of the entity that meet all filters, sorted by the field orderBy (none: unsorted), at
     * most top of them (0: all), each by field name; null fields: all of them.
     */
    public static List<Map<String, Object>> select(String entityName, String fields, QFilter[] filters, String orderBy, int top) {
        StringBuilder sql = new StringBuilder("select ");
        if (fields == null) {
            sql.append("*");
        } else {
            sql.append("fid");
            for (String field : fields.split(",")) {
                sql.append(", f").append(field.trim());
            }
        }
        sql.append(" from t_").append(entityName);
        List<SqlParameter> params = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].toSql(params));
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" order by f").append(orderBy);
        }
        if (top > 0) {
            sql.append(" limit ").append(top);
        }
        return DB.query(DBRoute.meta, sql.toString(), params.toArray(new SqlParameter[0]), rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase().substring(1), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        });
    }
}
