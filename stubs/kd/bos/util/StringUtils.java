// Stand-in for the platform's string helpers: those of commons-lang3.
package kd.bos.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
