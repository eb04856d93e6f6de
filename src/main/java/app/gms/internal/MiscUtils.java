/*
 * Static helpers with no shared state: an int binomial coefficient, a counting routine built on
 * it, a SimpleDateFormat factory that maps DateFormat style constants to fixed US-locale patterns,
 * and a helper that pads an AnimatorSet so it runs as long as its longest child.
 */
package app.gms.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Miscellaneous utility methods.
 */
public final class MiscUtils {

  /**
   * Returns the number of {@code k}-element subsets of an {@code n} element set, the binomial
   * coefficient.
   */
  public static int binomial(int n, int k) {
    // km becomes min(n-k, k) and k the larger value, so the fewest factors are multiplied. Example
    // binomial(5, 2): km is 2 and k is 3, then the result goes 5/1 = 5, then 20/2 = 10, which is
    // returned.
    int km = n - k;
    if (km > k) {
      int t = km;
      km = k;
      k = t;
    }

    int result = 1;
    int divisor = 1;
    while (n > k) {
      // Dividing along the way stays exact because a product of j consecutive integers is
      // divisible by j!; all of this is int arithmetic with no overflow check.
      result *= n--;
      if (divisor <= km) {
        result /= divisor++;
      }
    }
    // Divides by any divisors still left when fewer than km factors were multiplied.
    while (divisor <= km) {
      result /= divisor++;
    }
    return result;
  }

  /**
   * Sums binomial counts over the given group sizes.
   *
   * @param groupSizes sizes of the groups
   * @param minPeople lower bound used when discounting configurations
   * @param putEmptyAtEnd whether the extra discount applies while no earlier bit is set
   * @return the summed count
   */
  public static int countArrangements(int[] groupSizes, int minPeople, boolean putEmptyAtEnd) {
    int totalPeople = 0;
    for (int i : groupSizes) {
      totalPeople += i;
    }

    int result = 0;
    int numSeats = groupSizes.length;
    // The bit for index is set before each inner loop and cleared after its first pass. So the
    // zero test holds only from value 2 on, and only while no earlier index kept its bit because
    // its size was 1 or less.
    int occupancyVector = 0x00000000;

    for (int index = 0; index < numSeats - 1; ++index) {
      int indexBit = 1 << index;
      occupancyVector |= indexBit;

      int value;
      for (value = 1; value < groupSizes[index]; ++value) {
        int remainingPeople = totalPeople - value;

        // Example: groupSizes {2, 2} with minPeople 3 runs only index 0 and value 1, with
        // remainingPeople 3 and configs = binomial(2, 0) = 1. Nothing is subtracted because 3 is
        // not above 3, so the result is 1.
        int configs = MiscUtils.binomial(remainingPeople - 1, numSeats - index - 2);
        if (putEmptyAtEnd && occupancyVector == 0) {
          int maxEmptyGroups = numSeats - index - 1;
          int maxEnd = remainingPeople - maxEmptyGroups;
          if (maxEnd >= maxEmptyGroups) {
            configs -= MiscUtils.binomial(remainingPeople - numSeats + index, numSeats - index - 2);
          }
        }

        // With two or more later groups, the sum runs over bounds above minPeople, weighted by the
        // group count; with one group left, a single configuration is dropped when remainingPeople
        // exceeds minPeople.
        if (numSeats - index - 1 > 1) {
          int distributionSum = 0;
          for (int bound = remainingPeople - numSeats + index + 2; bound > minPeople; --bound) {
            distributionSum += binomial(remainingPeople - bound - 1, numSeats - index - 3);
          }
          configs -= (numSeats - index - 1) * distributionSum;
        } else {
          if (remainingPeople > minPeople) {
            --configs;
          }
        }
        result += configs;
        occupancyVector &= occupancyVector ^ indexBit;
      }

      // value now equals groupSizes[index], or 1 if that size is below 1, and later indices see
      // the reduced total.
      totalPeople -= value;
    }
    return result;
  }

  public static SimpleDateFormat getDateFormat(int dateStyle, int timeStyle) {
    String dateStyleStr;
    // An unknown dateStyle or timeStyle throws IllegalArgumentException; the FULL and LONG time
    // styles share one pattern that includes the zone.
    switch (dateStyle) {
      case DateFormat.FULL:
        dateStyleStr = "EEEE, MMMM d, yyyy";
        break;

      case DateFormat.LONG:
        dateStyleStr = "MMMM d, yyyy";
        break;

      case DateFormat.MEDIUM:
        dateStyleStr = "MMM d, yyyy";
        break;

      case DateFormat.SHORT:
        dateStyleStr = "M/d/yy";
        break;

      default:
        throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
    }

    String timeStyleStr;
    switch (timeStyle) {
      case DateFormat.FULL:
      case DateFormat.LONG:
        timeStyleStr = "h:mm:ss a z";
        break;

      case DateFormat.MEDIUM:
        timeStyleStr = "h:mm:ss a";
        break;

      case DateFormat.SHORT:
        timeStyleStr = "h:mm a";
        break;

      default:
        throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
    }
    return new SimpleDateFormat(dateStyleStr + " " + timeStyleStr, Locale.US);
  }

  public static void playAllTogether(final AnimatorSet animatorSet, final ArrayList<Animator> animators) {
    long maxDuration = 0;
    for (int i = 0, n = animators.size(); i < n; ++i) {
      Animator animator = animators.get(i);
      maxDuration = Math.max(maxDuration, animator.getStartDelay() + animator.getDuration());
    }

    // Adds a do-nothing animator at index 0 that lasts the longest startDelay + duration. For
    // example, children of 100+300 and 0+500 give 500 ms. The caller's list is modified.
    ValueAnimator endAnimation = ValueAnimator.ofInt(0, 0);
    endAnimation.setDuration(maxDuration);
    animators.add(0, endAnimation);
    animatorSet.playTogether(animators);
  }
}
