// Stand-in for AndroidX's ViewModelProvider: its Factory creates a model of the given class.
package androidx.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        ViewModel create(Class<?> modelClass, Object extras);
    }
}
