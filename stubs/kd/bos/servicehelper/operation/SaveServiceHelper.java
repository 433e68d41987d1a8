// Stand-in for the platform's save service: inserts each new data entity into its table and
// fills in the Long id the database gave it.
package kd.bos.servicehelper.operation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class SaveServiceHelper {

    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            List<String> columns = new ArrayList<>();
            List<SqlParameter> params = new ArrayList<>();
            dataEntity.getValues().forEach((name, value) -> {
                columns.add("f" + name);
                params.add(new SqlParameter("f" + name, Types.OTHER, value));
            });
            // Each entity is inserted as a new row, even one that already has an id; the
            // platform's save writes a loaded entity back as an update.
            String sql = "select fid from final table (insert into t_" + dataEntity.getEntityName() + " ("
                    + String.join(", ", columns) + ") values (" + String.join(", ", Collections.nCopies(columns.size(), "?")) + "))";
            dataEntity.set("id", DB.query(DBRoute.meta, sql, params.toArray(new SqlParameter[0]), rs -> {
                rs.next();
                return rs.getLong(1);
            }));
        }
        return dataEntities;
    }
}
