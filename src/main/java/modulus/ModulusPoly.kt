/*
 * Represents a polynomial whose coefficients are reduced modulo 929 and stored highest power
 * first, with coefficient products taken from a ClassLookup. The same class can instead carry a
 * provision event flow and a ScreenState, and kind tells the two apart. The polynomial constructor
 * trims leading zeros, so degree and isZero read straight from the array. Each arithmetic member
 * casts field and coefficients back to ClassLookup and IntArray, so calling one on a kind 1
 * instance throws ClassCastException. Operands must share an equal field, and results are new
 * instances except where a shortcut returns this, other or field.zero.
 */
package modulus

import com.welbemex.touchnet.ScreenState
import kotlinx.coroutines.flow.Flow

/**
 * Either a polynomial over a [ClassLookup] field with coefficients taken modulo 929, or a holder
 * of a provision event flow and a TouchNet UI initializer, as told by [kind].
 */
class ModulusPoly {
    /** 0 for a polynomial, 1 for a provision event holder. */
    val kind: Int

    /** The [ClassLookup] field, or the provision event flow. */
    val field: Any

    /** The coefficients as an [IntArray], or the TouchNet UI initializer. */
    val coefficients: Any

    /**
     * This builds a kind 1 instance that stores the flow and screen state in the shared fields,
     * and none of the polynomial members can be used on it.
     */
    constructor(provisionEvent: Flow<*>, touchNetUiInitializer: ScreenState) {
        kind = 1
        field = provisionEvent
        coefficients = touchNetUiInitializer
    }

    /**
     * Rejects an empty array, then drops leading zeros so the first stored value is the
     * highest-degree term; for example, [0, 0, 3, 5] becomes [3, 5], which has degree 1.
     */
    constructor(field: ClassLookup, coefficients: IntArray) {
        kind = 0
        if (coefficients.isEmpty()) {
            throw IllegalArgumentException()
        }
        this.field = field
        val coefficientsLength = coefficients.size
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            // An all-zero array collapses to [0], the single form that isZero recognizes.
            if (firstNonZero == coefficientsLength) {
                this.coefficients = intArrayOf(0)
            } else {
                val trimmed = IntArray(coefficientsLength - firstNonZero)
                System.arraycopy(
                    coefficients,
                    firstNonZero,
                    trimmed,
                    0,
                    trimmed.size
                )
                this.coefficients = trimmed
            }
        } else {
            // The caller's array is kept, not copied, so writing to it later changes this
            // polynomial.
            this.coefficients = coefficients
        }
    }

    /**
     * Computes the sum of this polynomial and [other].
     */
    fun add(other: ModulusPoly): ModulusPoly {
        val field = this.field as ClassLookup
        // The fields are compared with !=, which uses ClassLookup's equals.
        if (field != other.field as ClassLookup) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        // When one operand is zero, add returns the other operand itself rather than a copy.
        if (isZero) {
            return other
        }
        if (other.isZero) {
            return this
        }

        var smallerCoefficients = coefficients as IntArray
        var largerCoefficients = other.coefficients as IntArray
        // After this swap, smallerCoefficients is the shorter array, and both arrays are aligned
        // at their last element, the constant term.
        if (smallerCoefficients.size > largerCoefficients.size) {
            val temp = smallerCoefficients
            smallerCoefficients = largerCoefficients
            largerCoefficients = temp
        }
        val sumDiff = IntArray(largerCoefficients.size)
        val lengthDiff = largerCoefficients.size - smallerCoefficients.size
        // Leading terms that exist only in the longer polynomial are copied unchanged, and the
        // rest are summed mod 929; for example, [5, 900] + [100] gives [5, 71] because 1000 % 929
        // = 71.
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff)
        for (i in lengthDiff until largerCoefficients.size) {
            sumDiff[i] = (smallerCoefficients[i - lengthDiff] + largerCoefficients[i]) % 929
        }

        return ModulusPoly(field, sumDiff)
    }

    /**
     * Computes this polynomial minus [field].
     */
    fun subtract(field: ModulusPoly): ModulusPoly {
        if (this.field as ClassLookup != field.field as ClassLookup) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (field.isZero) {
            return this
        }
        // Subtraction is done as addition of the negation.
        return add(field.negate())
    }

    fun multiply(modulusPoly: ModulusPoly): ModulusPoly {
        val field = this.field as ClassLookup
        if (field != modulusPoly.field as ClassLookup) {
            throw IllegalArgumentException("ModulusPolys do not have same ModulusGF field")
        }
        if (this.isZero || modulusPoly.isZero) {
            // A zero operand returns field.zero without reading any coefficients.
            return field.zero
        }
        val aCoefficients = coefficients as IntArray
        val aLength = aCoefficients.size
        val bCoefficients = modulusPoly.coefficients as IntArray
        val bLength = bCoefficients.size
        // Degrees add, so the product needs the two lengths summed minus one; lengths 2 and 3 give
        // length 4.
        val product = IntArray(aLength + bLength - 1)
        for (i in 0 until aLength) {
            val aCoeff = aCoefficients[i]
            for (j in 0 until bLength) {
                // Each pair's field.multiply product is added into slot i + j, the slot for the
                // combined power, and reduced mod 929 each time, so every entry stays in 0..928.
                product[i + j] = (field.multiply(aCoeff, bCoefficients[j]) + product[i + j]) % 929
            }
        }
        return ModulusPoly(field, product)
    }

    /**
     * @return negative of this modulus polynomial
     */
    fun negate(): ModulusPoly {
        val coefficients = this.coefficients as IntArray
        val size = coefficients.size
        val result = IntArray(size)
        for (i in 0 until size) {
            // Each coefficient c becomes 929 - c, and the outer % 929 maps 0 to 0 rather than 929;
            // for example, 5 becomes 924.
            result[i] = (929 - coefficients[i]) % 929
        }
        return ModulusPoly(field as ClassLookup, result)
    }

    /**
     * @param degree counting backwards from 0/the lowest power
     * @return coefficient of x^degree term in this modulus polynomial
     */
    fun getCoefficient(degree: Int): Int {
        val coefficients = this.coefficients as IntArray
        // Because the highest power is stored first, degree 0 reads the last element, so for [3,
        // 5] getCoefficient(1) is 3. A negative degree, or one above the stored degree, throws
        // ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.size - 1 - degree]
    }

    /**
     * @return degree of this modulus polynomial
     */
    val degree: Int
        get() = (coefficients as IntArray).size - 1

    /**
     * @return true iff this modulus polynomial is the monomial "0"
     */
    val isZero: Boolean
        get() = (coefficients as IntArray)[0] == 0

    /**
     * @return evaluation of this modulus polynomial at a given point
     */
    fun evaluateAt(a: Int): Int {
        // At 0, only the constant term remains.
        if (a == 0) {
            return getCoefficient(0)
        }
        val coefficients = this.coefficients as IntArray
        // At 1, the value is the sum of the coefficients mod 929, with no multiplications.
        if (a == 1) {
            var result = 0
            for (coefficient in coefficients) {
                result = (result + coefficient) % 929
            }
            return result
        }
        val field = this.field as ClassLookup
        // Horner's rule is applied from the highest coefficient: each step multiplies the running
        // result by a through field.multiply, adds the next coefficient and reduces mod 929.
        var result = coefficients[0]
        val size = coefficients.size
        for (i in 1 until size) {
            result = (field.multiply(a, result) + coefficients[i]) % 929
        }
        return result
    }

    fun multiplyInt(scalar: Int): ModulusPoly {
        val field = this.field as ClassLookup
        // Scalars 0 and 1 return field.zero or this without allocating.
        if (scalar == 0) {
            return field.zero
        }
        if (scalar == 1) {
            return this
        }
        val coefficients = this.coefficients as IntArray
        val size = coefficients.size
        val product = IntArray(size)
        for (i in 0 until size) {
            // Each coefficient is scaled by field.multiply alone with no extra % 929, and the
            // constructor trims any leading zeros in the result.
            product[i] = field.multiply(coefficients[i], scalar)
        }
        return ModulusPoly(field, product)
    }

    override fun toString(): String {
        // Only kind 0 gets the polynomial text; kind 1 falls back to Any's toString.
        return when (kind) {
            0 -> {
                // Terms are written from the highest power down, zero coefficients are skipped,
                // and a coefficient of 1 is dropped except on the constant; for example, [1, 0, 7]
                // prints as x^2 + 7.
                val result = StringBuilder(8 * degree)
                var degree = this.degree
                while (degree >= 0) {
                    var coefficient = getCoefficient(degree)
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            result.append(" - ")
                            coefficient = -coefficient
                        } else {
                            if (result.isNotEmpty()) {
                                result.append(" + ")
                            }
                        }
                        if (degree == 0 || coefficient != 1) {
                            result.append(coefficient)
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                result.append('x')
                            } else {
                                result.append("x^")
                                result.append(degree)
                            }
                        }
                    }
                    degree--
                }
                result.toString()
            }
            else -> super.toString()
        }
    }
}
