package androidx.databinding;

/**
 * Supplies instances for binding adapters declared as instance methods. No layout of the app
 * uses one, so the interface has no members.
 */
public interface DataBindingComponent {
}
