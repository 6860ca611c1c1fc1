package unnamed;

public final class BuildConfig {
    public static final boolean isDemo() {
        return false;
    }

    public static final boolean hasVariantMenu() {
        return false;
    }

    public static final int defaultVariant() {
        return 2;
    }
}
