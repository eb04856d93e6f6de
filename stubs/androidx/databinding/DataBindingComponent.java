// Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime, not served): the
// component handed to bindings; this app declares no adapter getters on it.
package androidx.databinding;

public interface DataBindingComponent {
}
