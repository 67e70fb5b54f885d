/*
 * Shows a list of speaker models as RecyclerView rows, each labelled with the model's style, with
 * a single checked row whose position is held in lastCheck. While isPlay is set, binding the
 * checked row starts its playing-icon animation and remembers that view so setPlaying and
 * setVoiseCancel can control it later. A debounced tap moves the check, redraws the old and new
 * rows and passes the position and font name to the item click listener.
 */
package com.dalrivio.publik.tts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.RoundRectDraweeView;
import com.dalrivio.publik.ui.VoisePlayingIcon;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends BaseRVAdapter<SpeakerAdapter.SpeakerHolder> {
    private ArrayList<SpeakerModel> speakerModels = new ArrayList<>();
    private VoisePlayingIcon voisePlayingIcon;
    private boolean isPlay;
    private long lastTime;

    @Override
    public SpeakerHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vepub_speaker_item, viewGroup, false);
        // One listener per row view, kept in the tag so each bind only updates its position.
        BaseItemClickListener itemListener = new ViewClickListener();
        holderView.setOnClickListener(itemListener);
        holderView.setTag(itemListener);
        return new SpeakerHolder(holderView);
    }


    @Override
    public void onBindViewHolder(SpeakerHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public void onBindViewHolder(SpeakerHolder speakerHolder, int i) {
        BaseItemClickListener viewClickListener = (BaseItemClickListener) speakerHolder.itemView.getTag();
        viewClickListener.setPosition(i);
        // Text and image share the row listener, so a tap on either counts as a tap on the row.
        speakerHolder.speaker_voic.setOnClickListener(viewClickListener);
        speakerHolder.speaker_no.setOnClickListener(viewClickListener);
        speakerHolder.speaker_voic.setVisibility(View.VISIBLE);
        speakerHolder.speaker_no.setVisibility(View.GONE);
        speakerHolder.speaker_voic.setText(speakerModels.get(i).getStyle());

        // Non-checked rows are hidden and unchecked here as well, which clears state left on a
        // recycled view.
        if (lastCheck == i) {
            if (isPlay) {
                // Remembered as the view of the checked row most recently bound while playing.
                voisePlayingIcon = speakerHolder.voise_playint_icon;
                speakerHolder.voise_playint_icon.setVisibility(View.VISIBLE);
                speakerHolder.voise_playint_icon.start();
                speakerHolder.voise_playint_icon.setVisibility(true);
                speakerHolder.speaker_drawe.setChecked(true);
            } else {
                speakerHolder.voise_playint_icon.setVisibility(View.GONE);
            }
            speakerHolder.speaker_drawe.setChecked(true);
        } else {
            speakerHolder.voise_playint_icon.setVisibility(View.GONE);
            speakerHolder.speaker_drawe.setChecked(false);
        }
    }



    public void addAll(ArrayList<SpeakerModel> icon) {
        speakerModels.clear();
        // Null or empty input leaves the list empty.
        if (icon != null && icon.size() > 0) {
            speakerModels.addAll(icon);
        }
        notifyDataSetChanged();
    }

    public void setPlaying(boolean flag) {
        // Only false has an effect; the icon shows again on a later bind with isPlay set.
        if (!flag) {
            voisePlayingIcon.setVisibility(false);
            voisePlayingIcon.stop();
        }
    }

    public void setVoiseCancel() {
        if (voisePlayingIcon != null) {
            voisePlayingIcon.cancel();
        }
    }

    public int getLastCheck() {
        return lastCheck;
    }

    public void setCurrent(boolean is) {
        isPlay = is;
    }

    @Override
    public int getItemCount() {
        return speakerModels.size();
    }

    class SpeakerHolder extends RecyclerView.ViewHolder {
        private RoundRectDraweeView speaker_drawe;
        private VoisePlayingIcon voise_playint_icon;
        private TextView speaker_voic;
        private ImageView speaker_no;

        SpeakerHolder(View itemView) {
            super(itemView);
            speaker_drawe = itemView.findViewById(R.id.speaker_drawe);
            voise_playint_icon = itemView.findViewById(R.id.voise_playint_icon);
            speaker_voic = itemView.findViewById(R.id.speaker_voic);
            speaker_no = itemView.findViewById(R.id.speaker_no);
        }

    }


    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // lastTime updates on every tap, accepted or not, so taps must be spaced more than 300
            // ms apart: taps at t, t+200 and t+450 ms accept only the first, since the later gaps
            // are 200 and 250 ms.
            if (System.currentTimeMillis() - lastTime > 300) {
                isPlay = true;
                int lastPosition = lastCheck;
                lastCheck = position;
                // Passing a payload sends both redraws through the payload overload of
                // onBindViewHolder.
                notifyItemChanged(position, position + "");
                // A negative value means no row was checked before.
                if (lastPosition >= 0) {
                    notifyItemChanged(lastPosition, position + "");
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, speakerModels.get(position).getFont_name());
                }
            }
            lastTime = System.currentTimeMillis();
        }
    }

}
