/*
 * A tune's url, plus the fileName that TuneListAdapter shows in its row.
 */
package model;

public class TuneItem {
    public String url;
    public String fileName;
}
