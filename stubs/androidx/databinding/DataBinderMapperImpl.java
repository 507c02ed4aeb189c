// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data-binding build step
// generates for an app (androidx.databinding:databinding-runtime and that step are not available
// here): it merges the app's own mapper, com.brivalio.hdsec.LayoutBinderMapper, found by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.brivalio.hdsec.LayoutBinderMapper";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // the app has no mapper in this build: only layouts of libraries can be bound
        }
    }
}
