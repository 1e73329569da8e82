package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it merges the mapper of each module that has data-binding
 * layouts. Each module mapper brings its own dependencies through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.soldalio.baselibrary.DataBinderMapperImpl());
    addMapper(new com.soldalio.cloudspace.DataBinderMapperImpl());
    addMapper(new com.soldalio.devices.DataBinderMapperImpl());
    addMapper(new com.soldalio.tablelampandroid.DataBinderMapperImpl());
  }
}
