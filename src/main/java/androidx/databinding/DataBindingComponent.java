package androidx.databinding;

/**
 * Stands in for the interface the data binding compiler generates (its build plugin does not run
 * here). It would list getters for the instance binding adapters; the project has none.
 */
public interface DataBindingComponent {
}
