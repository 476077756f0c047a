/*
 * Hears a tap on a shown ad. BannerAdLoader forwards its view's clicks here.
 */
package click;

public interface AdClickListener {
    void onClicked();
}
