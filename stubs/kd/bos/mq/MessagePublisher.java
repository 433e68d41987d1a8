// Stand-in for the platform's message queue: each published message goes, on a thread of its own,
// to a new instance of the consumer class that mq_consumers.properties names for the region and
// queue, with a message id and an acker.
package kd.bos.mq;

import java.util.UUID;

import kd.bos.dataentity.TypesContainer;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MessagePublisher {

    private static final Log LOG = LogFactory.getLog(MessagePublisher.class);
    private final String consumerClass;

    MessagePublisher(String consumerClass) {
        this.consumerClass = consumerClass;
    }

    public void publish(Object message) {
        MessageConsumer consumer = TypesContainer.createInstance(consumerClass);
        String messageId = UUID.randomUUID().toString();
        Thread thread = new Thread(() -> consumer.onMessage(message, messageId, false,
                id -> LOG.info("acked " + id)), "mq-" + messageId);
        thread.setDaemon(true);
        thread.start();
    }
}
