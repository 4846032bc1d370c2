/*
 * Shows seventeen fixed avatar drawables in a RecyclerView and passes the drawable resource id of
 * the tapped one to a listener. The constructor fills the id array in order, onCreateViewHolder
 * inflates item_avater for each row, and onBindViewHolder sets the image and click handler for a
 * position. The item count is always the array length, so the list never changes after
 * construction.
 */
package app.games.ludo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.games.ludo.R;
import app.games.ludo.widget.CircularImageView;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {


    /**
     * The array length fixes getItemCount, so its size and the face_00 to face_16 assignments must
     * change together; an unassigned slot would stay 0.
     */
    private int[] avatarIds = new int[17];
    private Context context;

    /**
     * Called on every tap without a null check, so a non-null listener must be passed to the
     * constructor.
     */
    private OnAvatarSelectedListener listener;

    public interface OnAvatarSelectedListener {
        void onAvatarSelected(int avatarResId);
    }

    public AvatarAdapter(OnAvatarSelectedListener listener) {
        avatarIds[0] = R.drawable.face_00;
        avatarIds[1] = R.drawable.face_01;
        avatarIds[2] = R.drawable.face_02;
        avatarIds[3] = R.drawable.face_03;
        avatarIds[4] = R.drawable.face_04;
        avatarIds[5] = R.drawable.face_05;
        avatarIds[6] = R.drawable.face_06;
        avatarIds[7] = R.drawable.face_07;
        avatarIds[8] = R.drawable.face_08;
        avatarIds[9] = R.drawable.face_09;
        avatarIds[10] = R.drawable.face_10;
        avatarIds[11] = R.drawable.face_11;
        avatarIds[12] = R.drawable.face_12;
        avatarIds[13] = R.drawable.face_13;
        avatarIds[14] = R.drawable.face_14;
        avatarIds[15] = R.drawable.face_15;
        avatarIds[16] = R.drawable.face_16;

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return avatarIds.length;
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, final int position) {
        holder.avatarView.setImageResource(avatarIds[position]);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the drawable resource id, not the position; e.g. tapping position 3
                // reports R.drawable.face_03.
                listener.onAvatarSelected(avatarIds[position]);
            }
        });
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each inflation and used only to get a LayoutInflater.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_avater, parent, false);
        return new AvatarViewHolder(itemView);
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        public CircularImageView avatarView;
        public

        AvatarViewHolder(View view) {
            super(view);
            // The item layout must contain civ_avater as a CircularImageView, or this cast throws.
            avatarView = (CircularImageView) view.findViewById(R.id.civ_avater);

        }
    }
}
