package D1;

/** The one value a function returns when it has nothing to return. */
public final class h {
    public static final h a = new h();

    private h() {
    }
}
