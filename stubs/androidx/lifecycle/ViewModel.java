// Stand-in for AndroidX's ViewModel: the base class of the models a ViewModelStore keeps.
package androidx.lifecycle;

public class ViewModel {
}
