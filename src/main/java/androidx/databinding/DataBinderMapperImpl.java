package androidx.databinding;

/**
 * The application's data-binding mapper, which DataBindingUtil loads by this name: it joins the
 * library's mapper (and, through its dependencies, those of the modules it names).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cyvevo.bookshelf.DataBinderMapperImpl());
  }
}
