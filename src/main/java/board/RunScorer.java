/*
 * Scores a ByteMatrix by finding long runs of equal cells along its rows or its columns.
 */
package board;

public final class RunScorer {
    /**
     * Adds (run length - 2) for every run of five or more equal cells along rows or columns.
     */
    public static int scoreRuns(ByteMatrix matrix, boolean horizontal) {
        int width = matrix.width;
        int height = matrix.height;
        // When horizontal is true, each row is scanned left to right; otherwise each column is
        // scanned top to bottom.
        int outerCount = horizontal ? height : width;
        int innerCount = horizontal ? width : height;
        int totalScore = 0;
        byte previous;
        for (int outer = 0; outer < outerCount; outer++) {
            int runLength = 0;
            // previous is reset at the start of every line, so a run never continues from one line
            // into the next.
            previous = -1;
            for (int inner = 0; inner < innerCount; inner++) {
                byte current = horizontal ? matrix.cells[outer][inner] : matrix.cells[inner][outer];
                if (current == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        totalScore += runLength - 2;
                    }

                    runLength = 1;
                    previous = current;
                }
            }
            // This flushes a run that reaches the end of its line. For example, the row
            // 1,1,1,1,1,1,0 scores 6-2 = 4, and a row of seven 0s scores 5.
            if (runLength >= 5) totalScore += runLength - 2;

        }
        return totalScore;
    }
}
