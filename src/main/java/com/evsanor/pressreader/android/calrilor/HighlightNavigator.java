/*
 * Geometry for moving a highlight between rectangles on a page: it measures gaps between
 * rectangles and picks which item to select first or next. findClosest picks the item nearest the
 * unit rectangle (0,0)-(1,1). findNeighbor keeps items lying in the requested direction from the
 * current one. It then prefers those sharing its column or row, then the smaller gap, then the
 * better aligned. Both rely on the static distance and overlapsOnAxis helpers and on each item's
 * getRect.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class HighlightNavigator {
    /**
     * Candidates for navigation; findNeighbor iterates it directly, so it must be non-null there,
     * while findClosest returns null for null or empty.
     */
    public final List<PageDrawable> items;

    public HighlightNavigator(ArrayList<PageDrawable> items) {
        this.items = items;
    }

    /**
     * Gap between two rectangles: 0 when they touch or overlap, the straight gap when they share a
     * column or row, otherwise the shortest corner-to-corner length. For (0,0,10,10) and
     * (20,20,30,30) no range is shared, so the result is the diagonal from (10,10) to (20,20),
     * about 14.14.
     */
    public static double distance(RectF rect1, RectF rect2) {
        if (RectF.intersects(rect1, rect2)) {
            return 0;
        }

        // Catches rectangles meeting at rect1's left or top edge, which the strict intersects test
        // does not count.
        for (PointF p : corners(rect2)) {
            if (rect1.contains(p.x, p.y)) {
                return 0;
            }
        }

        // A shared horizontal extent (vertical=true) means the gap is measured along y, rect1
        // below rect2 here and the reverse in the next test.
        if (overlapsOnAxis(true, rect1, rect2) && (rect1.top > rect2.bottom)) {
            return rect1.top - rect2.bottom;
        }
        if (overlapsOnAxis(true, rect1, rect2) && (rect2.top > rect1.bottom)) {
            return rect2.top - rect1.bottom;
        }
        if (overlapsOnAxis(false, rect1, rect2) && (rect1.left > rect2.right)) {
            return rect1.left - rect2.right;
        }
        if (overlapsOnAxis(false, rect1, rect2) && (rect2.left > rect1.right)) {
            return rect2.left - rect1.right;
        }

        // No shared range: keep the smallest positive corner distance, with 0 meaning not set yet;
        // coincident corners return 0 at once.
        double result = 0;
        for (PointF p1 : corners(rect1)) {
            for (PointF p2 : corners(rect2)) {
                double len = Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
                if (len > 0) {
                    result = result == 0 ? len : Math.min(len, result);
                } else {
                    return 0;
                }
            }
        }
        return result;
    }

    public static PointF[] corners(RectF rect) {
        return new PointF[]{
                new PointF(rect.left, rect.top),
                new PointF(rect.right, rect.top),
                new PointF(rect.left, rect.bottom),
                new PointF(rect.right, rect.bottom),
        };
    }

    /**
     * True when the ranges overlap on one axis, vertical=true comparing left/right and false
     * comparing top/bottom. Both overlaps must be non-negative and either differ by at most 1 or
     * lie on the same side of 1. For [0,10] against [10,20] they are 0 and 20, so the test fails.
     */
    public static boolean overlapsOnAxis(boolean vertical, RectF rect1, RectF rect2) {
        float xy1 = vertical ? rect1.right - rect2.left : rect1.bottom - rect2.top;
        float xy2 = vertical ? rect2.right - rect1.left : rect2.bottom - rect1.top;
        return xy1 >= 0 && xy2 >= 0 && (
                Math.abs(xy1 - xy2) <= 1 ||
                .0 + xy1 <= 1 == .0 + xy2 <= 1
        );
    }

    /**
     * Ties keep the earlier item because the comparison is strict.
     */
    public PageDrawable findClosest() {
        PageDrawable result = null;
        double distance1 = 0;
        if (items != null && !items.isEmpty()) {
            for (PageDrawable item : items) {
                double distance2 = distance(item.getRect(), new RectF(0f, 0f, 1f, 1f));
                if (result == null || distance1 > distance2) {
                    result = item;
                    distance1 = distance2;
                }
            }
        }
        return result;
    }

    /**
     * Direction flags combine with OR in the filter; up or down switch the overlap and tie checks
     * to columns, otherwise rows are used.
     */
    public PageDrawable findNeighbor(PageDrawable link, boolean left, boolean right, boolean up, boolean down) {
        // Keeps items other than link, compared by reference, that lie in a requested direction.
        // For right, an item's right edge must not be left of link's and its left edge must be
        // strictly right of link's.
        ArrayList<PageDrawable> nearby = new ArrayList<>();
        for (PageDrawable item : items) {
            if (item == link) {
                continue;
            }
            boolean isNear = false;
            if (right && item.getRect().right >= link.getRect().right && item.getRect().left > link.getRect().left) {
                isNear = true;
            }
            if (left && item.getRect().right < link.getRect().right && item.getRect().left <= link.getRect().left) {
                isNear = true;
            }
            if (up && link.getRect().bottom >= item.getRect().bottom && link.getRect().top > item.getRect().top) {
                isNear = true;
            }
            if (down && link.getRect().bottom <= item.getRect().bottom && link.getRect().top < item.getRect().top) {
                isNear = true;
            }
            if (isNear) {
                nearby.add(item);
            }
        }

        PageDrawable closest = null;
        for (PageDrawable candidate : nearby) {
            boolean vertical = up || down;
            if (closest == null) {
                closest = candidate;
            } else {
                // An item sharing link's column (up/down) or row (left/right) beats one that does
                // not, whatever their gaps.
                if (overlapsOnAxis(vertical, closest.getRect(), link.getRect()) !=
                        overlapsOnAxis(vertical, candidate.getRect(), link.getRect())) {
                    if (overlapsOnAxis(vertical, closest.getRect(), link.getRect())) {
                        continue;
                    }
                } else {
                    double distance1 = distance(candidate.getRect(), link.getRect());
                    double distance2 = distance(closest.getRect(), link.getRect());
                    // Gaps within 1 count as equal. A candidate whose left edge (vertical) or top
                    // edge (horizontal) is within 1 of link's wins; otherwise the earlier pick
                    // stays unless the candidate is strictly better aligned.
                    if (Math.abs(distance1 - distance2) <= 1) {
                        if (vertical && Math.abs(link.getRect().left - candidate.getRect().left) <= 1) {
                        } else if (!vertical && Math.abs(link.getRect().top - candidate.getRect().top) <= 1) {
                        } else if (vertical && Math.abs(link.getRect().left - candidate.getRect().left) <= 1 ||
                                !vertical && Math.abs(link.getRect().top - candidate.getRect().top) <= 1 ||
                                (vertical ?
                                        Math.abs(closest.getRect().left - link.getRect().left) <= Math.abs(candidate.getRect().left - link.getRect().left) :
                                        Math.abs(closest.getRect().top - link.getRect().top) <= Math.abs(candidate.getRect().top - link.getRect().top))) {
                            continue;
                        }
                    } else if (distance1 != 0 && (distance2 == 0 || distance1 > distance2)) {
                        continue;
                    }
                }
                closest = candidate;
            }
        }

        return closest;
    }
}
