/*
 * Binds tunes to rows and turns row taps into TuneActionListener calls. onBindViewHolder picks
 * each row's icon from playingPosition and the static media player in SetCallerTuneAct, and a play
 * tap records its row in playingPosition before calling onPlayClick. The adapter never calls a
 * notify method itself, so a row's icon changes only when that row is bound again.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.videocall.newsetcallertune.R;
import com.zenlavex.videocall.newsetcallertune.activity.SetCallerTuneAct;

import java.util.ArrayList;

import listener.TuneActionListener;
import model.TuneItem;

/**
 * One row a tune: its file name, a play control (a pause icon on the row that is playing) and a
 * menu control.
 */
public class TuneListAdapter extends RecyclerView.Adapter<TuneListAdapter.TuneViewHolder> {
    public Context context;
    public ArrayList<TuneItem> tunes;
    public TuneActionListener listener;
    /**
     * The row whose play control was last pressed to play.
     */
    public int playingPosition = -1;

    public TuneListAdapter(Context context, ArrayList<TuneItem> tunes, TuneActionListener listener) {
        this.context = context;
        this.tunes = tunes;
        this.listener = listener;
    }

    @Override
    public TuneViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        return new TuneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tune, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final TuneViewHolder holder, final int position) {
        holder.name.setText(tunes.get(position).fileName);
        // Pause shows only when this row is playingPosition and the shared player exists and is
        // playing, so once playback stops the same row shows play again on its next bind.
        final boolean playing = position == playingPosition && SetCallerTuneAct.mediaPlayer != null
                && SetCallerTuneAct.mediaPlayer.isPlaying();
        holder.play.setImageResource(playing ? R.mipmap.ic_pause : R.mipmap.ic_play);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a play tap moves playingPosition; a pause tap leaves it on the row that was
                // playing.
                if (!playing) {
                    playingPosition = position;
                }
                // playing was captured at bind time, so the tap acts on the state of the last
                // bind. For example, if row 3 was bound while playing, a tap sends (3, -1, icon)
                // to pause, and otherwise (3, 0, icon) to play.
                listener.onPlayClick(position, playing ? -1 : 0, holder.play);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tunes.size();
    }

    public class TuneViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView play;
        public ImageView menu;

        public TuneViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.tvTuneName);
            this.play = (ImageView) view.findViewById(R.id.ivPlay);
            this.menu = (ImageView) view.findViewById(R.id.ivMenu);
        }
    }
}
