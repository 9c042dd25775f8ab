package androidx.databinding;

/**
 * In an Android Gradle build the data-binding compiler generates this interface; this build has no
 * such compiler, and DataBinderMapperImpl names it, so it stands here, empty as the compiler makes
 * it for a module with no binding adapters.
 */
public interface DataBindingComponent {
}
