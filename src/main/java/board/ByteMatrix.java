/*
 * Holds a grid of byte cells indexed as cells[y][x], row first, with width columns and height
 * rows. getCell, setCell and setFlag all take x before y. toString prints one text line per grid
 * row.
 */
package board;

public final class ByteMatrix {
    public final int width;
    public final int height;
    public final byte[][] cells;

    public ByteMatrix(int width, int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final byte getCell(int x, int y) {
        return cells[y][x];
    }

    public final void setCell(int x, int y, int value) {
        // The cast keeps only the low eight bits, so 256 is stored as 0 and 255 as -1.
        cells[y][x] = (byte) value;
    }

    public final void setFlag(int x, int y, boolean value) {
        cells[y][x] = value ? (byte) 1 : (byte) 0;
    }

    @Override
    public final String toString() {
        int width = this.width;
        int height = this.height;
        // The capacity allows two characters per cell plus two. With more than two rows, the
        // newlines exceed this and the builder grows.
        StringBuilder sb = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width; x++) {
                byte cell = row[x];
                switch (cell) {
                    case 0:
                        sb.append(" 0");
                        break;
                    case 1:
                        sb.append(" 1");
                        break;
                    // Any value other than 0 or 1 prints as two spaces. For example, a row of 1,
                    // 5, 0 prints as " 1   0".
                    default:
                        sb.append("  ");
                        break;
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
