/*
 * A parameter object whose instances all compare equal, hash to 0 and print the same fixed text;
 * it has no field, so no variant ever affects equality.
 */
package app.crypto.aesgcmsiv;

public final class ChaCha20Poly1305Parameters extends KeyParameters {
    // Output prefix variants.
    public static final class ChaCha20Variant {
        public static final ChaCha20Variant TINK = new ChaCha20Variant("TINK");
        public static final ChaCha20Variant CRUNCHY = new ChaCha20Variant("CRUNCHY");
        public static final ChaCha20Variant NO_PREFIX = new ChaCha20Variant("NO_PREFIX");
        public final String value;

        /**
         * ChaCha20Variant does not override equals, so it compares by identity: a new
         * ChaCha20Variant("TINK") differs from the TINK constant although both print TINK.
         */
        public ChaCha20Variant(String variantName) {
            this.value = variantName;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChaCha20Poly1305Parameters)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChaCha20Poly1305"
                + " Parameters (variant: null)";
    }
}
