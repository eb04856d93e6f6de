/*
 * Attaches exception to cause as a suppressed throwable, deferring to the parent class only when
 * the Android SDK level reads below 19.
 */
package app.compat.throwable

@Suppress("DEPRECATION")
open class ThrowableSuppressor : errors.ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkIntHolder.sdkInt
        if (sdkInt != null && sdkInt < 19) super.addSuppressed(cause, exception)
        else cause.addSuppressed(exception)
    }

    private object SdkIntHolder {

        /**
         * Reflection lets this run off Android; any failure or a non-positive level gives null,
         * which selects the platform addSuppressed.
         */
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null).let { it as? Int }?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}
