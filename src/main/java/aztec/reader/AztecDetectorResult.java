package aztec.reader;

import common.BitMatrix;
import common.DetectorResult;

import zxing.ResultPoint;

/** Detector result that also records whether the symbol is compact and its data block and layer counts. */
public final class AztecDetectorResult extends DetectorResult {

  public final boolean compact;
  public final int nbDatablocks;
  public final int nbLayers;

  /**
   * Stores the matrix and points through the superclass; the three counts are kept as given, with
   * no range check.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbDatablocks,
                             int nbLayers) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
  }
}
