// Stand-in for the platform's cache policy: the in-memory caches here have no replicas to set.
package kd.bos.cache;

public class DistributeCacheHAPolicy {
}
