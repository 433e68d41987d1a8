// Stand-in for the platform's transaction handle: each statement of DB commits on its own, which
// is what a new transaction of one statement does, so closing has nothing left to do.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
