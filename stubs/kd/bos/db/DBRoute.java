// Stand-in for the platform's database routes: there is one database, the one DB connects to.
package kd.bos.db;

public class DBRoute {

    public static final DBRoute meta = new DBRoute();
}
