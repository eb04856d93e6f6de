/*
 * Locates four corner points of a black region in a bit image. A constructor places a small square
 * seed box around a point, by default a 10-pixel box at the image centre, and rejects any box that
 * leaves the image. findCorners then grows a working copy of that box edge by edge until no edge
 * crosses black. It then walks diagonals inward from each box corner with findBlackPointOnLine to
 * find the first black pixel near that corner. If an edge reaches the image border, or a corner
 * finds no black, the search ends in NotFoundException.
 */
package detector;

import common.BitMatrix;

import com.google.zxing.NotFoundException;

import util.MathUtils;

import barcode.ResultPoint;

public final class CornerFinder {
	public final BitMatrix image;
	public final int top;
	public final int left;
	public final int bottom;
	public final int right;
	public final int width;
	public final int height;

	public CornerFinder(BitMatrix image) throws NotFoundException {
		this(image, 10, 
			     image.width/2, 
			     image.height/2);
	}

	public CornerFinder(BitMatrix image, int side, int x, int y) 
		throws NotFoundException 
	{
		this.image = image;
		this.width = image.width;
		this.height = image.height;

		// Example: side 10 at (50, 40) gives left 45, right 55, top 35 and bottom 45, so the box
		// spans 11 pixels per side. An odd side such as 11 yields the same box, because integer
		// division drops the remainder.
		final int halfSide = side / 2;
		this.left = x - halfSide;
		this.right = x + halfSide;
		this.top = y - halfSide;
		this.bottom = y + halfSide;

		// Bottom and right must be strictly inside the image, because they are later used directly
		// as pixel indices.
		if (top < 0 || left < 0 || bottom >= height || right >= width) {
			throw NotFoundException.getNotFoundInstance();
		}
	}

	/**
	 * Returns true at the first black pixel in the inclusive range from..to. With horizontal true,
	 * i is the first argument of image.get and number the second; with horizontal false the two
	 * are swapped.
	 */
	public final boolean hasBlackInRange(boolean horizontal, int from, int to, int number) {
		if(horizontal) {
			for(int i = from; i <= to; i++) {
			    if (image.get(i, number)) {
			    	return true;
			    }
			}

			return false;
		} else {
			for(int i = from; i <= to; i++) {
			    if (image.get(number, i)) {
			    	return true;
			    }
			}

			return false;
		}
	}

	public final ResultPoint[] findCorners() throws NotFoundException {
		// Works on local copies, so the seed box fields stay unchanged and findCorners can be
		// called again from the same start.
		int left = this.left;
		int right = this.right;
		int top = this.top;
		int bottom = this.bottom;
		int width = this.width;
		int height = this.height;

		boolean change = true;
		boolean sizeExceeded = false;
		boolean rightBound = false;
		boolean bottomBound = false;
		boolean leftBound = false;
		boolean topBound = false;

	    search:
		while (change) {
			change = false;
			boolean propagate = true;
			//move step until black appears
			while ((propagate || !rightBound) && right < width) {
				propagate = hasBlackInRange(false, top, bottom, right);
				if (propagate) {
					right++;
					change = true;
					rightBound = true;
				} else if (!rightBound) {
					right++;
				}
			}

			// An edge that runs off the image means the region is not enclosed, so the search
			// stops and ends in NotFoundException.
			if (right >= width) {
				sizeExceeded = true;
				break search;
			}

			propagate = true;
			while ((propagate || !bottomBound) && bottom < height) {
				propagate = hasBlackInRange(true, left, right, bottom);
				if (propagate) {
					bottom++;
					change = true;
					bottomBound = true;
				} else if (!bottomBound) {
					bottom++;
				}
			}

			if (bottom >= height) {
				sizeExceeded = true;
				break search;
			}

			propagate = true;
			while ((propagate || !leftBound) && left >= 0) {
				propagate = hasBlackInRange(false, top, bottom, left);
				if (propagate) {
					left--;
					change = true;
					leftBound = true;
				} else if (!leftBound) {
					left--;
				}
			}

			if (left < 0) {
				sizeExceeded = true;
				break search;
			}

			propagate = true;
			while ((propagate || !topBound) && top >= 0) {
				propagate = hasBlackInRange(true, left, right, top);
				if (propagate) {
					top--;
					change = true;
					topBound = true;
				} else if (!topBound) {
					top--;
				}
			}

			if (top < 0) {
				sizeExceeded = true;
				break search;
			}
		}

		if (sizeExceeded) {
			throw NotFoundException.getNotFoundInstance();
		}

		ResultPoint topLeft = null;
		ResultPoint topRight = null;
		ResultPoint bottomRight = null;
		ResultPoint bottomLeft = null;
		// Diagonal k joins the two points that lie k pixels from a box corner along its two edges.
		// k grows from 1 until a black pixel is hit or k reaches the box width, which limits all
		// four corner searches alike.
		int boundary = right - left;

		//scan corner
		for(int scaledBoundary = 1; bottomLeft == null && scaledBoundary < boundary; scaledBoundary++) {
			// For k = 1, the diagonal from (left, bottom-1) to (left+1, bottom) has length about
			// 1.41, which rounds to one sample, so only (left, bottom-1) is tested.
			bottomLeft = findBlackPointOnLine(left, bottom - scaledBoundary, left + scaledBoundary, bottom);
		}
		if (bottomLeft == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		for(int scaledBoundary = 1; topLeft == null && scaledBoundary < boundary; scaledBoundary++) {
			topLeft = findBlackPointOnLine(left, top + scaledBoundary, left + scaledBoundary, top);
		}
		if (topLeft == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		for(int scaledBoundary = 1; topRight == null && scaledBoundary < boundary; scaledBoundary++) {
			topRight = findBlackPointOnLine(right, top + scaledBoundary, right - scaledBoundary, top);
		}
		if (topRight == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		for(int scaledBoundary = 1; bottomRight == null && scaledBoundary < boundary; scaledBoundary++) {
			bottomRight = findBlackPointOnLine(right, bottom - scaledBoundary, right - scaledBoundary, bottom);
		}
		if (bottomRight == null) {
			throw NotFoundException.getNotFoundInstance();
		}

		float maxX = bottomRight.x;
		float minX = bottomLeft.x;
		float maxY = topRight.x;
		float minY = topLeft.x;
		float maxYY = bottomRight.y;
		float minYY = bottomLeft.y;
		float maxXX = topRight.y;
		float minXX = topLeft.y;

		ResultPoint[] result;

		// Each corner is shifted by one pixel. In the else case every point moves one pixel toward
		// the box interior, since bottom has the larger y. When bottomRight lies left of the image
		// centre, topLeft moves left and down, bottomLeft moves right and down, topRight moves
		// left and up, and bottomRight moves right and up.
		if (maxX < width / 2.0f) {
			result = new ResultPoint[]{topLeft, bottomLeft, topRight, bottomRight};
			result[0] = new ResultPoint(minY - 1, minXX + 1f);
			result[1] = new ResultPoint(minX + 1, minYY + 1);
			result[2] = new ResultPoint(maxY - 1, maxXX - 1f);
			result[3] = new ResultPoint(maxX + 1f, maxYY - 1);
		} else {
			result = new ResultPoint[]{topLeft, bottomLeft, topRight, bottomRight};
			result[0] = new ResultPoint(minY + 1, minXX + 1f);
			result[1] = new ResultPoint(minX + 1, minYY - 1);
			result[2] = new ResultPoint(maxY - 1, maxXX + 1f);
			result[3] = new ResultPoint(maxX - 1, maxYY - 1);
		}

		return result;
	}

	/**
	 * Takes n samples, n being the rounded line length, stepping from the start toward the end by
	 * equal fractions. The end point itself is never sampled. Returns the first black sample, or
	 * null if none is black.
	 */
	public final ResultPoint findBlackPointOnLine(float xBegin, float yBegin, float xEnd, float yEnd) {
		int n = MathUtils.round(MathUtils.distance(xBegin, yBegin, xEnd, yEnd));
		float deltaX = (xEnd - xBegin) / (float) n;
		float deltaY = (yEnd - yBegin) / (float) n;

		for(int i = 0; i < n; i++) {
			int x = MathUtils.round(xBegin + i * deltaX);
			int y = MathUtils.round(yBegin + i * deltaY);
			if (this.image.get(x, y)) {
					return new ResultPoint(x, y);
			}
		}

		return null;
	}
}
