package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates, as the data-binding processor would generate it:
 * it hands on to the app's own generated mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.obvaria.social.DataBinderMapperImpl());
    }
}
