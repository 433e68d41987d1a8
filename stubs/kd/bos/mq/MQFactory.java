// Stand-in for the platform's message queue factory: the consumers of the queues are read from
// mq_consumers.properties (<region>.<queue>=<consumer class>).
package kd.bos.mq;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class MQFactory {

    private static final MQFactory FACTORY = new MQFactory();
    private final Properties consumers = new Properties();

    private MQFactory() {
        try (InputStream in = MQFactory.class.getResourceAsStream("/mq_consumers.properties")) {
            consumers.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MQFactory get() {
        return FACTORY;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        String consumerClass = consumers.getProperty(region + "." + queue);
        if (consumerClass == null) {
            throw new IllegalArgumentException("no consumer registered for " + region + "." + queue);
        }
        return new MessagePublisher(consumerClass);
    }
}
