// Stand-in for the platform's message acknowledgement.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String messageId);
}
