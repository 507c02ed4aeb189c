// Stand-in for lib.common's lib.common.lang.text.StringUtil (not served): the null-safe string
// helpers of commons-lang3 StringUtils (contains, isEmpty, isNotEmpty, substring, equals).
package lib.common.lang.text;

public class StringUtil extends org.apache.commons.lang3.StringUtils {
}
