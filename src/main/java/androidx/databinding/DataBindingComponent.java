package androidx.databinding;

/**
 * The component interface the data-binding processor would generate. Every binding adapter of the
 * app is static, so it declares no getters.
 */
public interface DataBindingComponent {
}
