/*
 * Snaps a pixel size to the nearest entry of one of two fixed ascending tables, clamping values
 * past either end; both methods use the same search.
 */
package app.imageloader;

public final class SizeSnapper {
  public static final int[] sizeBuckets = {
    40, 60, 80, 100, 120, 140, 160, 200, 240, 280, 320, 360, 400, 480, 560, 640, 800, 960, 1200
  };

  // The widths (px) a thumbnail is asked for: 17 steps, ascending, as snapToScaleStep reads them.
  public static final int[] scaleSteps = {
    50, 75, 100, 125, 150, 175, 200, 250, 300, 350, 400, 500, 600, 700, 800, 1000, 1200
  };

  // Returns the nearest bucket, clamped to the table's range.
  public static int snapToSizeBucket(int size) {
    int min = sizeBuckets[0];
    if (size <= min)
      return min;

    int max = sizeBuckets[18];
    if (size >= max)
      return max;

    // The first entry not below size and the entry before it bracket size: 55 lies between 40 and
    // 60, with left 5 and right 15, so the result is 60.
    for (int i = 0; i < 19; i++) {
      int value = sizeBuckets[i];
      if (value >= size) {
        if (i <= 0)
          continue;

        int left = value - size;
        int right = size - sizeBuckets[i - 1];

        // Ties go to the smaller entry: 50 is 10 from both 40 and 60, so it gives 40.
        int bucketSize = (left < right ? value : sizeBuckets[i - 1]);

        return bucketSize;
      }
    }
    return sizeBuckets[0];
  }

  public static int snapToScaleStep(int scale) {
    final int min = scaleSteps[0];
    if (scale <= min)
      return min;

    int max = scaleSteps[16];
    if (scale >= max)
      return max;

    // Same search: 230 lies between 200 and 250, with left 20 and right 30, giving 250; 225 is 25
    // from each and gives 200.
    for (int i = 0; i < 17; i++) {
      int value = scaleSteps[i];
      if (value >= scale) {
        if (i <= 0)
          continue;

        int left = value - scale;
        int right = scale - scaleSteps[i - 1];

        int largeScale = (left < right ? value : scaleSteps[i - 1]);

        return largeScale;
      }
    }
    return scaleSteps[0];
  }
}
