// Stand-in for the data-binding runtime's androidx.databinding.DataBindingComponent
// (androidx.databinding:databinding-runtime is not served): the app declares no binding adapters
// that need an instance, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
