// Written by hand in place of the data-binding compiler's output (the build runs no annotation processors).
package androidx.databinding;

/**
 * Empty: every binding adapter the layouts use is static, so no adapter instance is needed.
 */
public interface DataBindingComponent {
}
