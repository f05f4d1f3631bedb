// Data-binding glue the data-binding compiler would generate: the mapper DataBindingUtil loads,
// merging this app's mapper (which brings in the base adapters' mapper as a dependency).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quadenor.androidtdf.DataBinderMapperImpl());
    }
}
