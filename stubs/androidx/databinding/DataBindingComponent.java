// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served on
// Maven Central): only the members the project's binding classes call.
package androidx.databinding;

/** The binding adapters' component; the project's bindings use none, so it has no members. */
public interface DataBindingComponent {
}
