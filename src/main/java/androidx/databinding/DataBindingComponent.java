package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates. No binding adapter of
 * this app needs an instance, so it has no members.
 */
public interface DataBindingComponent {
}
