package j;

/** The popup callback of an action item view (k.h). */
public interface c_2 {
}
