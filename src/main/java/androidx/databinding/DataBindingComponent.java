package androidx.databinding;

/**
 * The application's binding component, which data binding makes from the instance (non-static)
 * binding adapters the code declares. The code declares only static ones, so it has no getters.
 */
public interface DataBindingComponent {
}
