// Stand-in for com.assaabloy.mobilekeys.api.hce.NfcConfiguration (the mobile keys SDK, not served):
// when the SDK answers a reader over NFC, set through its Builder.
package com.assaabloy.mobilekeys.api.hce;

public final class NfcConfiguration {
    private final Builder builder;

    private NfcConfiguration(Builder builder) {
        this.builder = builder;
    }

    public AttemptNfcPredicate attemptNfcPredicate() {
        return builder.attemptNfcPredicate;
    }

    public boolean attemptNfcWithScreenOff() {
        return builder.attemptNfcWithScreenOff;
    }

    public int numberOfNfcTransactionsNeeded() {
        return builder.numberOfNfcTransactionsNeeded;
    }

    public int transactionBackOff() {
        return builder.transactionBackOff;
    }

    public static final class Builder {
        private AttemptNfcPredicate attemptNfcPredicate;
        private boolean attemptNfcWithScreenOff;
        private int numberOfNfcTransactionsNeeded;
        private int transactionBackOff;

        public Builder setAttemptNfcPredicate(AttemptNfcPredicate attemptNfcPredicate) {
            this.attemptNfcPredicate = attemptNfcPredicate;
            return this;
        }

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded) {
            this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
            return this;
        }

        public Builder setTransactionBackOff(int transactionBackOff) {
            this.transactionBackOff = transactionBackOff;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(this);
        }
    }
}
