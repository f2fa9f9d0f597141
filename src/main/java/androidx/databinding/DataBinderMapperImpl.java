// Written by hand in place of the data-binding compiler's output (the build runs no annotation processors).
package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates. It merges in the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.veltavan.securtimeface.DataBinderMapperImpl());
  }
}
