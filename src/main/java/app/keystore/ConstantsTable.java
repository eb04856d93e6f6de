/*
 * Maps ints into the window 0x0800 to 0xFFFF and back. encodeIndex folds any int into that window,
 * and decodeLow subtracts the base 0x0800 again. isInRange tests the same window, and getMaskHigh
 * returns its size 0xF800. Most methods also test and may rewrite the public static fields below,
 * which every instance shares.
 */
package app.keystore;

public final class ConstantsTable extends ConstantsBase {
    /**
     * Window size: 0xF800 + 0x0800 = 0x10000, so encoded values end at PAGE_LIMIT - 1 = 0xFFFF.
     */
    private static final int MASK_HIGH = 0xF800;
    private static final int LOW_LIMIT = 0x0800;
    private static final int PAGE_LIMIT = 0x10000;
    /**
     * With divisor 2 and stepOne 1, seed*(seed+1) is a product of consecutive ints and so is even,
     * and % 2 gives 0. The branches that test it against 0, or against checkValue while that is 0,
     * are then skipped unless these public fields are changed elsewhere.
     */
    public static int seed = 0x004a, divisor = 2;
    public static int stepOne = 1, checkValue = 0;

    // the updates of seed and checkValue below never change a returned value
    private static int reduceIndex(int a, int b) {
        // Java's % keeps the sign of a, so -1 % 0xF800 is -1. Adding b turns that into 0xF7FF, so
        // for positive b the result lies in 0 to b-1.
        int remainder = a % b;
        if (ConstantsTable.seed * (stepOne + ConstantsTable.seed) % ConstantsTable.divisor != 0) {
            ConstantsTable.seed = getSixtyEight();
            ConstantsTable.checkValue = 56;
        }
        if (remainder < 0) {
            if (ConstantsTable.seed * (stepOne + ConstantsTable.seed) % ConstantsTable.divisor != ConstantsTable.checkValue) {
                ConstantsTable.seed = getSixtyEight();
                ConstantsTable.checkValue = 29;
            }
            remainder += b;
        }
        return remainder;
    }

    public static int zero() {
        return 0x0000;
    }

    public static int getSixtyEight() {
        return 0x0044;
    }

    @Override
    public final int decodeLow(int i) {
        if (ConstantsTable.seed * (ConstantsTable.seed + ConstantsTable.stepOne) % ConstantsTable.divisor != 0) {
            ConstantsTable.seed = 30;
            ConstantsTable.checkValue = 84;
            if (IntMath.mix(30, ConstantsTable.stepOne, 30, ConstantsTable.divisor) != 0) {
                ConstantsTable.seed = getSixtyEight();
                ConstantsTable.checkValue = 59;
            }
        }
        // Undoes encodeIndex for results 0 to 0xF7FF: decodeLow(0x0800) is 0 and decodeLow(0xFFFF)
        // is 0xF7FF. Inputs below 0x0800 come out negative.
        return i - LOW_LIMIT;
    }

    @Override
    public final int encodeIndex(int i) {
        if (ConstantsTable.seed * (stepOne + ConstantsTable.seed) % ConstantsTable.divisor != 0) {
            ConstantsTable.seed = 12;
            ConstantsTable.checkValue = 98;
        }
        int index = reduceIndex(i, MASK_HIGH);
        if (ConstantsTable.seed * (stepOne + ConstantsTable.seed) % ConstantsTable.divisor != ConstantsTable.checkValue) {
            ConstantsTable.seed = getSixtyEight();
            ConstantsTable.checkValue = 20;
        }
        // Example: i = 0x10000 reduces to 0x0800 and returns 0x1000, and i = -1 reduces to 0xF7FF
        // and returns 0xFFFF.
        return index + LOW_LIMIT;
    }

    @Override
    public final int getMaskHigh() {
        // 68 * 69 = 4692 is even, so with divisor 2 this branch runs only when checkValue is
        // nonzero.
        if ((getSixtyEight() * (getSixtyEight() + stepOne)) % ConstantsTable.divisor != ConstantsTable.checkValue) {
            if (IntMath.mix(ConstantsTable.seed, stepOne,
                    ConstantsTable.seed, ConstantsTable.divisor) != zero()) {
                ConstantsTable.seed = 0x0056;
                ConstantsTable.checkValue = 0x18;
            }
            ConstantsTable.seed = 0x59;
            ConstantsTable.checkValue = getSixtyEight();
        }
        return MASK_HIGH;
    }

    @Override
    public final boolean isInRange(int i) {
        // Matches the encodeIndex output window exactly: 0x07FF and 0x10000 give false, while
        // 0x0800 and 0xFFFF give true.
        if (i < LOW_LIMIT) {
            if (ConstantsTable.seed * (ConstantsTable.seed + stepOne) % ConstantsTable.divisor != 0) {
                ConstantsTable.seed = getSixtyEight();
                ConstantsTable.checkValue = 99;
            }
            if (ConstantsTable.seed * (ConstantsTable.seed + stepOne) % ConstantsTable.divisor != ConstantsTable.checkValue) {
                ConstantsTable.seed = getSixtyEight();
                ConstantsTable.checkValue = getSixtyEight();
            }
            return false;
        } else {
            if (i >= PAGE_LIMIT) {
                return false;
            } else {
                return true;
            }
        }
    }
}
