/*
 * Decodes an Aztec symbol from a binary image by running detection and decoding first in normal
 * mode and then, on failure, in mirrored mode. Points that were found go to an optional callback.
 * The text, raw bytes and metadata are wrapped in a Result. The reader keeps no state between
 * calls.
 */
package aztec.reader;

import common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import java.util.List;
import java.util.Map;

import zxing.BinaryBitmap;
import zxing.Reader;
import zxing.Result;
import zxing.ResultPoint;
import zxing.ResultPointCallback;

import decoder.Decoder;

import detector.Detector;

public final class AztecReader implements Reader {

  @Override
  public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    return decode(image, null);
  }

  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {

    DecoderResult decoderResult;
    ResultPoint[] points;

    {
			ResultPoint[] firstpoints = null;
			DecoderResult firstdecoderResult = null;
			NotFoundException firstnfe = null;
			FormatException firstfe = null;
      Detector detector = new Detector(image.getBlackMatrix());

			try {
          AztecDetectorResult r = detector.detect(false);
          firstpoints = r.points;
          // A FormatException from the decoder after a successful detection also leaves
          // firstdecoderResult null, so the mirrored attempt still runs.
          firstdecoderResult = new Decoder().decode(r);
			} catch (NotFoundException nfe) {
					firstnfe = nfe;
			} catch (FormatException fe) {
					firstfe = fe;
			}

			if (firstdecoderResult != null) {
				decoderResult = firstdecoderResult;
				points = firstpoints;
			} else {
					// Retry in mirrored mode; an error from the first attempt takes precedence
					try {
							 AztecDetectorResult r = detector.detect(true);
							 points = r.points;
							 decoderResult = new Decoder().decode(r);
					} catch (NotFoundException | FormatException e) {
								// When both attempts fail, a NotFoundException from the first
								// attempt wins over its FormatException. The mirrored attempt's
								// exception is thrown only when the first attempt recorded
								// neither.
								if (firstnfe != null) {
									throw firstnfe;
								}
								if (firstfe != null) {
									throw firstfe;
								}
								throw e;
					}
			}
    }

    if (hints != null) {
      // Points are reported only when hints are given and include a callback.
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    System.currentTimeMillis();
    Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.AZTEC, 0);
    List<byte[]> byteSegments = decoderResult.byteSegments;
    // Byte segments and the error correction level are attached only when the decoder set them.
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.ecLevel;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public final void reset() {
    // do nothing
  }


}
