package app.gms.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * Utilities for converting a result that is an instance of {@link com.google.android.gms.common.api.Status} into either
 * a successful
 * result or an exception.
 */
public final class StatusResultUtils {

  public static void completeWithStatus(Status status, Object result, n5.ResultCallback resultTaskMore) {
    // A status code of zero or below counts as success and sets the result. Positive codes fail
    // the task.
    if (status.b <= 0) {
      resultTaskMore.setResult(result);
      return;
    }
    ApiException apiException;
    // When status.d is set the failure is a ResolvableApiException, otherwise a plain
    // ApiException.
    if (status.d != null) {
      apiException = new ResolvableApiException(status);
    } else {
      apiException = new ApiException(status);
    }
    resultTaskMore.task.setException(apiException);
  }

  /**
   * Writes the int as four bytes, most significant first.
   */
  public static void writeInt(int value, zf.ByteSink sink) {
    // Example: 0x01020304 writes 01, 02, 03, 04. The byte cast keeps the low 8 bits, so the sign
    // does not matter.
    sink.writeByte((byte) (value >>> 24));
    sink.writeByte((byte) (value >>> 16));
    sink.writeByte((byte) (value >>> 8));
    sink.writeByte((byte) value);
  }
}
