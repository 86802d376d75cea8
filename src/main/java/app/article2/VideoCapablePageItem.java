/*
 * Declares no members of its own beyond those of PageElement.
 */
package app.article2;

public class VideoCapablePageItem extends PageElement {
}
