// Data-binding glue the data-binding compiler would generate: this app's bindings use only static
// binding adapters, so the component has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
