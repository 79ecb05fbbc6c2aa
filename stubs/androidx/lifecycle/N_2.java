// Stand-in for AndroidX's ViewModelProvider.Factory: creates a model of the given class.
package androidx.lifecycle;

public interface N_2 {
    M_2 create(Class<?> modelClass, Object extras);
}
