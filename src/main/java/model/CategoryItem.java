/*
 * A category name with a flag that marks whether it is selected.
 */
package model;

public class CategoryItem {
    public String name;
    public boolean selected;
}
