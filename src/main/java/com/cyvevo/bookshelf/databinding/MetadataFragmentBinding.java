/*
 * Holds references to the nine text views of the metadata layout and the two bindable variables,
 * book and model, that the subclass binds into them. The views are filled in once by the
 * constructor and stay fixed for the binding's life. The static inflate and bind methods turn the
 * layout or an existing view into an instance, and the abstract setters leave dirty-flag handling
 * and rebinding to the subclass.
 */
package com.cyvevo.bookshelf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import com.cyvevo.bookshelf.data.library.Book;

import com.cyvevo.bookshelf.R;

public abstract class MetadataFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvAuthors;
    @NonNull
    public final TextView tvSeries;
    @NonNull
    public final TextView tvGenres;
    @NonNull
    public final TextView tvPublisher;
    @NonNull
    public final TextView tvIsbns;
    @NonNull
    public final TextView tvFormat;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvAnnotation;
    @Bindable
    protected Book mBook;
    @Bindable
    protected ViewModel mModel;

    /**
     * The subclass casts its bindings array positionally into this parameter list, so its order
     * must match that cast order, and the local field count is passed straight on to
     * ViewDataBinding.
     */
    protected MetadataFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle, TextView tvAuthors, TextView tvSeries, TextView tvGenres, TextView tvPublisher, TextView tvIsbns, TextView tvFormat, TextView tvFileName, TextView tvAnnotation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
        this.tvAuthors = tvAuthors;
        this.tvSeries = tvSeries;
        this.tvGenres = tvGenres;
        this.tvPublisher = tvPublisher;
        this.tvIsbns = tvIsbns;
        this.tvFormat = tvFormat;
        this.tvFileName = tvFileName;
        this.tvAnnotation = tvAnnotation;
    }

    /**
     * The implementation stores the value, marks a dirty bit, notifies BR.book and requests a
     * rebind, so setting a book is enough to refresh the views.
     */
    public abstract void setBook(@Nullable Book book);

    @Nullable
    public Book getBook() {
        return mBook;
    }

    public abstract void setModel(@Nullable ViewModel model);

    @Nullable
    public ViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static MetadataFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The attachToRoot flag is passed straight to DataBindingUtil, so with false the caller
        // must add the root view itself.
        return DataBindingUtil.inflate(inflater, R.layout.metadata_fragment, root, attachToRoot);
    }

    public static MetadataFragmentBinding bind(@NonNull View view) {
        // Passing null as the binding component means no custom DataBindingComponent is used for
        // this bind.
        return (MetadataFragmentBinding) bind(null, view, R.layout.metadata_fragment);
    }
}
