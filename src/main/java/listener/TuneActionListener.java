package listener;

import android.view.View;
import android.widget.ImageView;

/**
 * Row actions of the tune list.
 */
public interface TuneActionListener {

    void onMenuClick(View view, int position);

    /**
     * type is -1 when the row's tune is playing (pause it), any other value to play it.
     */
    void onPlayClick(int position, int type, ImageView imageView);
}
