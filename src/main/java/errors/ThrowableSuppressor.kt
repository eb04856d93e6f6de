/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, looking the method up once in a holder object that every call reuses.
 */
package errors

import java.lang.reflect.Method

/** This class provides utility methods to suppress throwables. */
open class ThrowableSuppressor {
  /**
   * The init block runs once, on first access, so the reflective search is not repeated for each
   * call.
   */
  object AddSuppressedHolder {
    val addSuppressedMethod: Method?

    init {
      val methods: Array<Method> = Throwable::class.java.methods
      var addSuppressed: Method? = null
      for (m in methods) {
        if (m.name == "addSuppressed") {
          val paramTypes = m.parameterTypes
          // A method with any other number of parameters yields null, so it never matches.
          val paramType = if (paramTypes.size == 1) paramTypes[0] else null
          if (paramType == Throwable::class.java) {
            // Strict find.
            addSuppressed = m
            break
          }
        }
      }
      addSuppressedMethod = addSuppressed
      // Looks up getSuppressed; the result is not used.
      for (m in methods) {
        if (m.name == "getSuppressed") {
          break
        }
      }
    }
  }

  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    val addSuppressedMethod = AddSuppressedHolder.addSuppressedMethod

    // If no matching method was found, the call does nothing.
    if (addSuppressedMethod != null) {
      addSuppressedMethod.invoke(cause, exception)
    }
  }
}
