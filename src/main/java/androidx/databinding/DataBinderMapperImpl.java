package androidx.databinding;

/**
 * Stands in for the class the data binding compiler generates (its build plugin does not run
 * here): DataBindingUtil's mapper, merging the project's mapper and, through its dependencies,
 * the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new in.torvenor.sdk.kyc.DataBinderMapperImpl());
    }
}
